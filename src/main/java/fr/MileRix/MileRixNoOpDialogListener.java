/*
 * Dialog button handler with an empty body; AlertDialog still dismisses the dialog when the button
 * is pressed.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class MileRixNoOpDialogListener implements DialogInterface.OnClickListener {
    private MileRix city;

    MileRixNoOpDialogListener(final MileRix city){
        this.city = city;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        return;
    }
}
