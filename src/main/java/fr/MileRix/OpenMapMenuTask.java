package fr.MileRix;

//thread en charge d'ouvrir le menu
final class OpenMapMenuTask implements Runnable
{
	private FullMapOverlay activity;
	
	OpenMapMenuTask( FullMapOverlay activity  )
	{ 
		this.activity = activity;				
	}

	/**
	 * The exception is swallowed, so a failure to open the menu is ignored.
	 */
	public final void run()
	{
		try 
		{
			activity.map.openOptionsMenu();
		} 
		catch( Exception e )
		{
		}
	}
	
}
