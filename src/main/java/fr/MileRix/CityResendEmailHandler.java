package fr.MileRix;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the loading dialog shown while the check e-mail is sent again, then asks the user to check it.
 */
final class CityResendEmailHandler extends Handler
{
    private MileRix city;


    // For while the check e-mail is sent again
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
        // Asks the user to check the e-mail
        MileRix.showCheckEmailDialog(this.city);
    }
}
