package fr.MileRix;

/**
 * Background job: fetches history info for the current login, then notifies historyHandler.
 */
final class ProfileUpdateRunnable implements Runnable {
  private UpdateProfile profile;

  ProfileUpdateRunnable(final UpdateProfile profile) {
    this.profile = profile;
  }

  public final void run() {
    profile.historyInfo = ServerApi.getInstance().getHistoryInfo(profile.getLogin(), profile.getPassword(), profile.historyRequest);
    // historyInfo is assigned before the message is sent, so the handler reads the new value.
    profile.historyHandler.sendEmptyMessage(0);
  }
}
