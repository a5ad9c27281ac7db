/*
 * Handles the plus buttons on a HistoryUser screen. Each one shows or hides one of five sections:
 * invitations sent, invitations received, invitation responses, mails sent and mails received. A
 * click flips its section between VISIBLE and GONE.
 */
package fr.MileRix;

import android.view.View;

final class HistoryUserClickListener implements View.OnClickListener {
  private HistoryUser user;

  HistoryUserClickListener(final HistoryUser user) {
    this.user = user;
  }

  public final void onClick(final View v) {
    switch (v.getId()) {
      case R.id.plusInvitationSend:
        // isShown() is also false when an ancestor is hidden, so a tap in that case sets the view
        // VISIBLE instead of hiding it.
        if (!user.invitationSendView.isShown()) {
          user.invitationSendView.setVisibility(View.VISIBLE);
        } else {
          // GONE rather than INVISIBLE, so a hidden section takes no space in the layout.
          user.invitationSendView.setVisibility(View.GONE);
        }
        break;
      case R.id.plusInvitationReceived:
        if (!user.invitationReceivedView.isShown()) {
          user.invitationReceivedView.setVisibility(View.VISIBLE);
        } else {
          user.invitationReceivedView.setVisibility(View.GONE);
        }
        break;
      case R.id.plusReponseInvitation:
        if (!user.invitationResponseView.isShown()) {
          user.invitationResponseView.setVisibility(View.VISIBLE);
        } else {
          user.invitationResponseView.setVisibility(View.GONE);
        }
        break;
      case R.id.plusMailSend:
        if (!user.mailSendView.isShown()) {
          user.mailSendView.setVisibility(View.VISIBLE);
        } else {
          user.mailSendView.setVisibility(View.GONE);
        }
        break;
      case R.id.plusMailReceived:
        if (!user.mailReceivedView.isShown()) {
          user.mailReceivedView.setVisibility(View.VISIBLE);
        } else {
          user.mailReceivedView.setVisibility(View.GONE);
        }
        break;
    }
  }
}
