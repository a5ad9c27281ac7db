/*
 * Runnable that opens the options menu of handler.profile, swallowing any exception so a failed
 * call is silently skipped.
 */
package fr.MileRix;

//thread en charge d'ouvrir le menu
final class OpenProfileMenuTask implements Runnable
{
    private ProfileLoadHandler handler = null;

    OpenProfileMenuTask( ProfileLoadHandler handler  )
    {
    	this.handler = handler;
    }

    public final void run()
    {
        try 
        {
        	handler.profile.openOptionsMenu();
        } 
        catch( Exception e )
        {
        }
    }

    
}
