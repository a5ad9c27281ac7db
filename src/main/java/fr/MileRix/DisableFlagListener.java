/*
 * Handles a dialog button only by setting the static MileRix.canRegister flag to true; the dialog
 * then closes on its own.
 */
package fr.MileRix;

import android.content.DialogInterface;

//OnClickListener of one dialog
final class DisableFlagListener implements DialogInterface.OnClickListener {
	private RegisterClickListener host;

	DisableFlagListener(RegisterClickListener register) {
		this.host = register;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MileRix.canRegister = true;
	}
}
