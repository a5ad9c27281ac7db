/*
 * Handler that ignores message contents: on each message it dismisses the loading dialog, displays
 * the bar results, and then shows the other-than-bar alert, in that order.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;

final class InvitationSendHandler extends Handler
	{
	private InvitationToSend invitationSend;

	InvitationSendHandler(InvitationToSend invitationSend)
		{
		this.invitationSend = invitationSend;
		}

	@Override
	public final void handleMessage(final Message msg)
		{
		invitationSend.loadingDialog.dismiss();
		InvitationToSend.displayBarResults(invitationSend);
		InvitationToSend.showOtherThanBarsAlert(invitationSend);
		}
	}
