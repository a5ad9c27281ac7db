package fr.MileRix;

import android.content.DialogInterface;

//OnClickListener of one dialog in Invitation received Activity
final class ViewProfileDialogListener implements DialogInterface.OnClickListener {

	private InvitationReceived_DisplayFullProfile profile;

	ViewProfileDialogListener(InvitationReceived_DisplayFullProfile profile) {
		this.profile = profile;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Any button of this dialog opens the private messages with the sender.
		profile.openPrivateMessages();
	}
}
