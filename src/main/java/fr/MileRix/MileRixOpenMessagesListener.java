package fr.MileRix;

import android.content.DialogInterface;

/**
 * Dialog button handler that opens the user's private messages on the wall.
 */
final class MileRixOpenMessagesListener implements DialogInterface.OnClickListener {
    private MileRix city;

    MileRixOpenMessagesListener(final MileRix city){
        this.city = city;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        city.openWallMessages();
    }
}
