package fr.MileRix;

//thread en charge d'ouvrir le menu
final class OpenFilterMenuTask implements Runnable
{
    private AgeCheckBoxListener activity = null;

    OpenFilterMenuTask( AgeCheckBoxListener filter )
    {
    	this.activity = filter;
    }

    /**
     * The exception is swallowed, so a failure to open the filter menu is ignored.
     */
    public final void run()
    {
        try 
        {
        	activity.filter.openOptionsMenu();
        } 
        catch( Exception e )
        {
        }
    }

}
