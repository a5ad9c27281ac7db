/*
 * Dialog OK handler that writes a single preference flag and does nothing else.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores that the Street View hint was confirmed so it is skipped later.
 */
final class StreetViewOkListener implements DialogInterface.OnClickListener
{
    private MeetingMap map;
    private final SharedPreferences preferences;

    StreetViewOkListener(final MeetingMap map, final SharedPreferences preferences)
    {
        this.map = map;
        this.preferences = preferences;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        final SharedPreferences.Editor e = this.preferences.edit();
        // Whatever decides to skip the hint must read this same key; commit writes it before
        // onClick returns.
        e.putBoolean("streetViewAlert", true);
        e.commit();
    }
}
