/*
 * Runnable that closes the MileRix activity's options menu; any exception from closeOptionsMenu is
 * caught and dropped without logging.
 */
package fr.MileRix;

//thread en charge de fermer le menu
final class CloseMenuTask2 implements Runnable
{
    private MileRix activity = null;

    CloseMenuTask2( MileRix activity )
    {
    	this.activity = activity;
    }

    public final void run()
    {
        try
        {
        	activity.closeOptionsMenu();
        }
        catch( Exception e )
        {
        }
    }

}
