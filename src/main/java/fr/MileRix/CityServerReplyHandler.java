package fr.MileRix;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the second loading dialog and runs the step that follows.
 */
final class CityServerReplyHandler extends Handler
{
    private MileRix city;


    // For while the rest of the data is loaded
    CityServerReplyHandler(final MileRix city_p)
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
        // Execute the task
        MileRix.handleServerReply(this.city);
    }
}
