package fr.MileRix;

//thread en charge d'ouvrir le menu
final class OpenProfileMenuTask implements Runnable
{
    private ProfileLoadHandler activity = null;

    OpenProfileMenuTask( ProfileLoadHandler activity  )
    {
    	this.activity = activity;
    }

    /**
     * The exception is swallowed, so a failure to open the profile menu is ignored.
     */
    public final void run()
    {
        try 
        {
        	activity.profile.openOptionsMenu();
        } 
        catch( Exception e )
        {
        }
    }

    
}
