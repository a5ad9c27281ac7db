package fr.MileRix;

/**
 * Runs the invitation send off the UI thread.
 */
final class InvitationSendRunnable implements Runnable {
  private InvitationToSend invitation;

  InvitationSendRunnable(final InvitationToSend invitation) {
    this.invitation = invitation;
  }

  public final void run() {
    InvitationToSend.access$500(invitation);
  }
}
