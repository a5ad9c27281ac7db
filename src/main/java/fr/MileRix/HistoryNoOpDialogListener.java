/*
 * Dialog button handler with an empty body; AlertDialog still dismisses the dialog on the button
 * press.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class HistoryNoOpDialogListener implements DialogInterface.OnClickListener {
    private History history;

    HistoryNoOpDialogListener(final History history){
        this.history = history;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        return;
    }
}
