/*
 * Reports a failed mail send using mail.errorCode, after first dismissing the progress dialog.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class MailErrorHandler extends Handler {
  final Mail mail;

  MailErrorHandler(final Mail mail) {
    this.mail = mail;
  }

  public final void handleMessage(final Message response) {
    mail.progressDialog.dismiss();
    // Code 1 gets the not-checked message, and codes 3 and 4 share the not-allowed one. Any other
    // code only closes the progress dialog. Both alerts use MailNotCheckedOkListener.
    if (mail.errorCode == 1) {
      new AlertDialog.Builder(mail).setTitle(mail.getString(R.string.app_name)).setMessage(mail.getString(R.string.canNotSendMailBecauseNotChecked))
        .setPositiveButton(mail.getString(R.string.ok), new MailNotCheckedOkListener(this)).show().setCancelable(true);
    } else if (mail.errorCode == 3 || mail.errorCode == 4) {
      new AlertDialog.Builder(mail).setTitle(mail.getString(R.string.app_name)).setMessage(mail.getString(R.string.canNotSendMailBecauseNotAllowed))
        .setPositiveButton(mail.getString(R.string.ok), new MailNotCheckedOkListener(this)).show().setCancelable(true);
    }
  }
}
