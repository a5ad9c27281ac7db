package fr.MileRix;

import android.view.View;

/**
 * Listener that leaves the meeting map when the user clicks on "Done"
 */
final class DoneMapClickListener implements View.OnClickListener
{
    private MeetingMap map;

    DoneMapClickListener(final MeetingMap map)
    {
        this.map = map;
    }

    @Override
    public final void onClick(final View v)
    {
        this.map.finish();
    }
}
