/*
 * A dialog button listener tied to a RegisterClickListener, with an empty onClick, so a press only
 * closes the dialog.
 */
package fr.MileRix;

import android.content.DialogInterface;

//OnClickListener of one dialog
final class PendingDialogCancelListener implements DialogInterface.OnClickListener {
	private RegisterClickListener host;

	PendingDialogCancelListener(RegisterClickListener register) {
		this.host = register;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
