package fr.MileRix;

/**
 * Background job: turns the star of the entry given by entryId on or off on the server, as
 * History.starOn says, then notifies reloadHandler.
 */
final class HistoryLoadRunnable implements Runnable {
  private History history;
  private final String entryId;

  HistoryLoadRunnable(final History history, final String entryId) {
    this.history = history;
    this.entryId = entryId;
  }

  public final void run() {
    history.starUpdateSuccess = ServerApi.getInstance().manageStars(history.getSavedId(), history.getSavedPassword(), entryId, history.starOn);
    history.reloadHandler.sendEmptyMessage(0);
  }
}
