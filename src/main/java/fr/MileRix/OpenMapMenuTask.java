/*
 * Runnable that opens the options menu of overlay.map and silently ignores any exception thrown.
 */
package fr.MileRix;

//thread en charge d'ouvrir le menu
final class OpenMapMenuTask implements Runnable
{
	private FullMapOverlay overlay;
	
	OpenMapMenuTask( FullMapOverlay overlay  )
	{ 
		this.overlay = overlay;				
	}

	public final void run()
	{
		try 
		{
			overlay.map.openOptionsMenu();
		} 
		catch( Exception e )
		{
		}
	}
	
}
