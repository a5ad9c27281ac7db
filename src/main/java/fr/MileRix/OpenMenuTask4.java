/*
 * Runnable that opens the options menu of the held MileRix activity, catching every exception
 * without logging it.
 */
package fr.MileRix;

//thread en charge d'ouvrir le menu
final class OpenMenuTask4 implements Runnable
{
    private MileRix activity = null;

    OpenMenuTask4( MileRix activity )
    {
    	this.activity = activity;
    }

    public final void run()
    {
        try 
        {
        	activity.openOptionsMenu();
        } 
        catch( Exception e )
        {
        }
    }

}
