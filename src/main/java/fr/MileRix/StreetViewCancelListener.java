package fr.MileRix;

import android.content.DialogInterface;

/**
 * Clicking only closes the Street View hint; it shows again on the next visit.
 */
final class StreetViewCancelListener implements DialogInterface.OnClickListener
{
    private MeetingMap map;

    StreetViewCancelListener(final MeetingMap map)
    {
        this.map = map;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
    }
}
