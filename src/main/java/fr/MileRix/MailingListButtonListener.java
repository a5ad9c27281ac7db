package fr.MileRix;

import android.view.View;

/**
 * Mailing list button: reads the contacts to let the user pick recipients (not a send).
 */
final class MailingListButtonListener implements View.OnClickListener {
  private TellYourFriends friends;

  MailingListButtonListener(final TellYourFriends friends) {
    this.friends = friends;
  }

  public final void onClick(final View v) {
    TellYourFriends.stopSending();
    friends.sendInvitations();
  }
}
