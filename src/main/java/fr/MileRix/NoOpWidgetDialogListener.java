/*
 * A widget dialog button listener with an empty onClick, used where pressing OK only needs to
 * close the dialog.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class NoOpWidgetDialogListener implements DialogInterface.OnClickListener {
	private HistoryWidget widget;

	NoOpWidgetDialogListener(HistoryWidget widget) {
		this.widget = widget;
	}

	public final void onClick(DialogInterface dialog, int which) {}
}
