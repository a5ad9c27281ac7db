package fr.MileRix;

//thread en charge de fermer le menu
final class CloseMapMenuTask implements Runnable
{
	private FullMapOverlay activity;
	
	CloseMapMenuTask( FullMapOverlay activity )
	{ 
		this.activity = activity;				
	}

	/**
	 * The exception is swallowed, so a failure to close the map menu is ignored.
	 */
	public final void run()
	{
		try 
		{
			activity.map.closeOptionsMenu();
		} 
		catch( Exception e )
		{
		}
	}
    
}
