/*
 * Runnable that opens the options menu of the given MileRix activity, swallowing any exception the
 * call throws.
 */
package fr.MileRix;

//thread en charge d'ouvrir le menu
final class OpenMenuTask1 implements Runnable
{
    private MileRix activity = null;

    OpenMenuTask1( MileRix activity )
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
