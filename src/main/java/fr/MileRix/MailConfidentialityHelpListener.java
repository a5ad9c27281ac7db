/*
 * Help button on the Mail screen. It shows an alert with the app name as title, the
 * confidentiality help text, and one OK button handled by MailConfidentialityOkListener.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class MailConfidentialityHelpListener implements View.OnClickListener {
  private Mail mail;

  MailConfidentialityHelpListener(final Mail mail) {
    this.mail = mail;
  }

  public final void onClick(final View v) {
    // setCancelable is applied to the dialog that show() returns, so the back key can close it.
    new AlertDialog.Builder(mail).setTitle(mail.getString(R.string.app_name)).setMessage(mail.getString(R.string.MailConfidentialityHelp))
      .setPositiveButton(mail.getString(R.string.ok), new MailConfidentialityOkListener(this)).show().setCancelable(true);
  }
}
