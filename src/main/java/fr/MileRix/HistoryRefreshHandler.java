/*
 * On each message, closes the loading dialog and then redraws the list with displayHistory.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;

final class HistoryRefreshHandler extends Handler {
  private History history;

  HistoryRefreshHandler(final History history) {
    this.history = history;
  }

  public final void handleMessage(final Message response) {
    history.loadingDialog.dismiss();
    history.displayHistory();
  }
}
