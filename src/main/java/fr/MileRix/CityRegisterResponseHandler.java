package fr.MileRix;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the start dialog and activates the main screen once the first load signals.
 */
final class CityRegisterResponseHandler extends Handler
{
    private MileRix city;


    // For the first dialog (just after the loading)
    CityRegisterResponseHandler(final MileRix city_p)
    {
        super();

        this.city = city_p;
    }

    /**
     * waitDialog must be non-null. Every message received dismisses it and runs the next step
     * again.
     */
    @Override
    public final void handleMessage(final Message msg_p)
    {
        // The loading dialog will be closed
        this.city.waitDialog.dismiss();
        // Time to activate the code
        MileRix.handleRegisterResponse(this.city);
    }
}
