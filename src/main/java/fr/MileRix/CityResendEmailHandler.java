package fr.MileRix;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the loading dialog shown while match info loads, then starts the next loading thread.
 */
final class CityResendEmailHandler extends Handler
{
    private MileRix city;


    // For while the match info is loading
    CityResendEmailHandler(final MileRix city_p)
    {
        super();

        this.city = city_p;
    }

    /**
     * loadDialog must be non-null, and each message advances one step.
     */
    @Override
    public final void handleMessage(final Message msg_p)
    {
        // The loading dialog will be closed
        this.city.loadDialog.dismiss();
        // Performs the next loading thread
        MileRix.showCheckEmailDialog(this.city);
    }
}
