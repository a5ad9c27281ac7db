/*
 * Scrolls a ScrollView to its top each time it runs, keeping the HistoryMoreListener it was built
 * for next to the view.
 */
package fr.MileRix;

import android.widget.ScrollView;

/**
 * Same scroll-to-top job as ScrollToTopRunnable, for HistoryMoreListener.
 */
final class ParentScrollToTopRunnable implements Runnable {
  private final ScrollView scrollView;
  private HistoryMoreListener owner;

  ParentScrollToTopRunnable(final HistoryMoreListener activity, final ScrollView scrollView) {
    this.owner = activity;
    this.scrollView = scrollView;
  }

  public final void run() {
    // FOCUS_UP makes fullScroll jump to the very top rather than moving by one page.
    scrollView.fullScroll(ScrollView.FOCUS_UP);
  }
}
