package fr.MileRix;

/**
 * Background job: asks the server to resend the registration email, then notifies the UI thread.
 */
final class EmailFetchRunnable implements Runnable {
  private MileRix city;

  EmailFetchRunnable(final MileRix city) {
    this.city = city;
  }

  public final void run() {
    final String email = city.readTextFile("email");
    ServerApi.getInstance().resendRegistrationEmail(email);
    // The empty message lets refreshHandler react on the UI thread once the server call has
    // returned.
    city.refreshHandler.sendEmptyMessage(0);
  }
}
