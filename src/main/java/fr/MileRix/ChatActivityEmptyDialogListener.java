/*
 * The onClick is empty, so pressing this button only dismisses the dialog, which AlertDialog
 * buttons do by default.
 */
package fr.MileRix;

import android.content.DialogInterface;

//OnClickListener of one dialog in Chat Activity
final class ChatActivityEmptyDialogListener implements DialogInterface.OnClickListener {
	private ChatActivity activity;

	ChatActivityEmptyDialogListener(ChatActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
