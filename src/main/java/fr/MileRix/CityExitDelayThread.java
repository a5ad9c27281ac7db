/*
 * Finishes the given MileRix activity from a background thread after an eight-second sleep.
 */
package fr.MileRix;

final class CityExitDelayThread extends Thread
{
    private MileRix city;


    CityExitDelayThread(final MileRix city_p)
    {
        super();

        this.city = city_p;
    }

    @Override
    public final void run()
    {
        // If interrupted, the rest of the wait is skipped and the activity still finishes.
        try
        {
            // Wait 8 seconds
            Thread.sleep(8000);
        }
        catch (final InterruptedException ie)
        {
            // Nothing
        }

        // Then leave
        this.city.finish();
    }
}
