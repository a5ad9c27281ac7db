/*
 * Dialog button bound to one history entry. Its index is fixed at construction and passed to
 * History.blockEntry on click, whichever button was pressed.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class HistoryItemListener implements DialogInterface.OnClickListener {
  private History history;
  private final int index;

  HistoryItemListener(final History history, final int index) {
    this.history = history;
    this.index = index;
  }

  public final void onClick(final DialogInterface dialog, final int which) {
    history.blockEntry(index);
  }
}
