/*
 * Dialog button listener that performs no action, leaving the dialog to close when its button is
 * pressed.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class InvitationSendCancelListener implements DialogInterface.OnClickListener
	{
	private InvitationToSend invitationSend;

	InvitationSendCancelListener(InvitationToSend invitationSend)
		{
		this.invitationSend = invitationSend;
		}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton)
		{
		}
	}
