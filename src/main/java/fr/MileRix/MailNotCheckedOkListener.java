package fr.MileRix;

import android.content.DialogInterface;

/**
 * OK on the dialogs saying that no mail can be sent, because the user's own mail address is not checked yet or the
 * target does not accept mails: closes the Mail screen.
 */
final class MailNotCheckedOkListener implements DialogInterface.OnClickListener {
  private MailErrorHandler handler;

  MailNotCheckedOkListener(final MailErrorHandler handler) {
    this.handler = handler;
  }

  public final void onClick(final DialogInterface dialog, final int which) {
    handler.mail.finish();
  }
}
