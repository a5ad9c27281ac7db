/*
 * A dialog button listener tied to an UpdateProfileHelpClickListener, with an empty onClick, so a
 * press only closes the dialog.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class BlockDialogCancelListener implements DialogInterface.OnClickListener {
	private UpdateProfileHelpClickListener owner;

	BlockDialogCancelListener(UpdateProfileHelpClickListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
