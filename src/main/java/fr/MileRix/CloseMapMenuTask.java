package fr.MileRix;

//thread en charge de fermer le menu
final class CloseMapMenuTask implements Runnable
{
	private FullMapOverlay overlay;
	
	CloseMapMenuTask( FullMapOverlay overlay )
	{ 
		this.overlay = overlay;				
	}

	/**
	 * The exception is swallowed, so a failure to close the map menu is ignored.
	 */
	public final void run()
	{
		try 
		{
			overlay.map.closeOptionsMenu();
		} 
		catch( Exception e )
		{
		}
	}
    
}
