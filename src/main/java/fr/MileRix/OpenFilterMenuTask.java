/*
 * Runnable that opens the options menu of listener.filter, catching and dropping any exception the
 * call raises.
 */
package fr.MileRix;

//thread en charge d'ouvrir le menu
final class OpenFilterMenuTask implements Runnable
{
    private AgeCheckBoxListener listener = null;

    OpenFilterMenuTask( AgeCheckBoxListener listener )
    {
    	this.listener = listener;
    }

    public final void run()
    {
        try 
        {
        	listener.filter.openOptionsMenu();
        } 
        catch( Exception e )
        {
        }
    }

}
