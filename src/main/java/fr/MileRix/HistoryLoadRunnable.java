package fr.MileRix;

/**
 * Background job: turns the star of the entry given by query on or off on the server, as
 * History.starOn says, then notifies reloadHandler.
 */
final class HistoryLoadRunnable implements Runnable {
  private History history;
  private final String query;

  HistoryLoadRunnable(final History history, final String query) {
    this.history = history;
    this.query = query;
  }

  public final void run() {
    history.starUpdateSuccess = ServerApi.getInstance().manageStars(history.getSavedId(), history.getSavedPassword(), query, history.starOn);
    history.reloadHandler.sendEmptyMessage(0);
  }
}
