/*
 * A neutral dialog button listener for registration with an empty onClick, so a press only closes
 * the dialog.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class PendingDialogNeutralListener implements DialogInterface.OnClickListener {
	private RegisterClickListener host;

	PendingDialogNeutralListener(RegisterClickListener host) {
		this.host = host;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
