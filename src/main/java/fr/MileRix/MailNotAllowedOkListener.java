package fr.MileRix;

import android.content.DialogInterface;

/**
 * OK on the dialog saying that no mail can be sent because the target does not accept mails: closes the Mail screen.
 */
final class MailNotAllowedOkListener implements DialogInterface.OnClickListener {
  private MailErrorHandler handler;

  MailNotAllowedOkListener(final MailErrorHandler handler) {
    this.handler = handler;
  }

  public final void onClick(final DialogInterface dialog, final int which) {
    handler.mail.finish();
  }
}
