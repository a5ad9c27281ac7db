/*
 * Dialog button handler that does nothing, so a press only dismisses the dialog as AlertDialog
 * does by default.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class HistoryNoOpClickListener implements DialogInterface.OnClickListener {
    private History history;

    HistoryNoOpClickListener(final History history){
        this.history = history;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        return;
    }
}
