package fr.MileRix;

/**
 * Shows the result of the invitation send; posted to the UI thread once SendThread is done.
 */
final class InvitationSendRunnable implements Runnable {
  private InvitationToSend invitation;

  InvitationSendRunnable(final InvitationToSend invitation) {
    this.invitation = invitation;
  }

  public final void run() {
    InvitationToSend.showSendResult(invitation);
  }
}
