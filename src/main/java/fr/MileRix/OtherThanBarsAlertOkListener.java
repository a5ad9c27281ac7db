package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores that the "other than bars" hint was confirmed so it is skipped later.
 */
final class OtherThanBarsAlertOkListener implements DialogInterface.OnClickListener
{
    private InvitationToSend send;
    private final SharedPreferences preferences;

    OtherThanBarsAlertOkListener(final InvitationToSend send, final SharedPreferences preferences)
    {
        this.send = send;
        this.preferences = preferences;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        final SharedPreferences.Editor e = this.preferences.edit();
        e.putBoolean("otherThanBarsAlert", true);
        e.commit();
    }
}
