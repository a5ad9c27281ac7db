/*
 * Send button on the Mail screen; each click passes its activity to the static Mail.sendMail.
 */
package fr.MileRix;

import android.view.View;

final class MailSendClickListener implements View.OnClickListener {
  private Mail mail;

  MailSendClickListener(final Mail mail) {
    this.mail = mail;
  }

  public final void onClick(final View v) {
    Mail.sendMail(mail);
  }
}
