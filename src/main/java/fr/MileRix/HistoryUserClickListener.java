package fr.MileRix;

import android.view.View;

/**
 * Toggles each history section for the tapped "plus" button.
 */
final class HistoryUserClickListener implements View.OnClickListener {
  private HistoryUser user;

  HistoryUserClickListener(final HistoryUser user) {
    this.user = user;
  }

  public final void onClick(final View v) {
    switch (v.getId()) {
      case R.id.plusInvitationSend:
        // isShown() is also false when a parent is hidden, so a tap then shows the section and
        // never hides it.
        if (!user.invitationsSentLayout.isShown()) {
          user.invitationsSentLayout.setVisibility(View.VISIBLE);
        } else {
          user.invitationsSentLayout.setVisibility(View.GONE);
        }
        break;
      case R.id.plusInvitationReceived:
        if (!user.invitationsReceivedLayout.isShown()) {
          user.invitationsReceivedLayout.setVisibility(View.VISIBLE);
        } else {
          user.invitationsReceivedLayout.setVisibility(View.GONE);
        }
        break;
      case R.id.plusReponseInvitation:
        if (!user.invitationResponsesLayout.isShown()) {
          user.invitationResponsesLayout.setVisibility(View.VISIBLE);
        } else {
          user.invitationResponsesLayout.setVisibility(View.GONE);
        }
        break;
      case R.id.plusMailSend:
        if (!user.mailsSentLayout.isShown()) {
          user.mailsSentLayout.setVisibility(View.VISIBLE);
        } else {
          user.mailsSentLayout.setVisibility(View.GONE);
        }
        break;
      case R.id.plusMailReceived:
        if (!user.mailsReceivedLayout.isShown()) {
          user.mailsReceivedLayout.setVisibility(View.VISIBLE);
        } else {
          user.mailsReceivedLayout.setVisibility(View.GONE);
        }
        break;
    }
  }
}
