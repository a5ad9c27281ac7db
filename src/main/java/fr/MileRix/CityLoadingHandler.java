package fr.MileRix;

import android.os.Handler;
import android.os.Message;

/**
 * Ends a loading dialog and starts the next loading thread.
 */
final class CityLoadingHandler extends Handler
{
    private MileRix city;


    // For while the data is loading
    CityLoadingHandler(final MileRix city_p)
    {
        super();

        this.city = city_p;
    }

    /**
     * loadDialog must be non-null. A second message would run the next step twice.
     */
    @Override
    public final void handleMessage(final Message msg_p)
    {
        // The loading dialog will be closed
        this.city.loadDialog.dismiss();
        // Performs the next loading thread
        MileRix.removeAccount(this.city);
    }
}
