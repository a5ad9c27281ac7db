package fr.MileRix;

/**
 * Background job: sends mailContent to the entry given by query, then notifies sendMailHandler.
 */
final class HistoryLoadRunnable implements Runnable {
  private History history;
  private final String query;

  HistoryLoadRunnable(final History history, final String query) {
    this.history = history;
    this.query = query;
  }

  public final void run() {
    history.sendMailResult = ServerApi.getInstance().sendMailWithId(history.getLogin(), history.getPassword(), query, history.mailContent);
    history.sendMailHandler.sendEmptyMessage(0);
  }
}
