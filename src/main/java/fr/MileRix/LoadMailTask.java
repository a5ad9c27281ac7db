package fr.MileRix;

/**
 * Asks the server whether this user may mail the target, then hands the code to the Mail
 * screen's loadResultHandler (MailErrorHandler), which closes the progress dialog.
 */
final class LoadMailTask implements Runnable {
  private Mail mail;

  LoadMailTask(final Mail mail) {
    this.mail = mail;
  }

  public final void run() {
    mail.errorCode = ServerApi.canSendMail(mail.userId, mail.password, mail.targetId);
    mail.loadResultHandler.sendEmptyMessage(0);
  }
}
