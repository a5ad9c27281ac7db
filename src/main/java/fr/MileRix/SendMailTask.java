package fr.MileRix;

import java.net.URLEncoder;
import java.util.Locale;

/**
 * Sends the mail text, URL-encoded, with the confidentiality choice, then hands the result to the
 * Mail screen's sendResultHandler (MailSendResultHandler).
 */
final class SendMailTask implements Runnable {
  private Mail mail;
  private final boolean confidential;
  private final String text;

  SendMailTask(final Mail mail, final boolean confidential, final String text) {
    this.mail = mail;
    this.confidential = confidential;
    this.text = text;
  }

  public final void run() {
    mail.sendSucceeded = ServerApi.sendMailMessage(mail.userId, mail.password, mail.targetId, confidential,
        URLEncoder.encode(text), Locale.getDefault().getLanguage());
    mail.sendResultHandler.sendEmptyMessage(0);
  }
}
