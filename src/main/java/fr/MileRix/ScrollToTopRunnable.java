/*
 * Scrolls the given ScrollView to its top with fullScroll(FOCUS_UP) each time it runs; the
 * HostActivity is kept alongside it.
 */
package fr.MileRix;

import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {
  private final ScrollView scrollView;
  private HostActivity owner;

  ScrollToTopRunnable(final HostActivity activity, final ScrollView scrollView) {
    this.owner = activity;
    this.scrollView = scrollView;
  }

  public final void run() {
    scrollView.fullScroll(ScrollView.FOCUS_UP);
  }
}
