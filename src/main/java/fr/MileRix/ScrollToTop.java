/*
 * A Runnable that scrolls the given ScrollView to its top with fullScroll(FOCUS_UP). This also
 * moves focus to the top-most focusable child when there is one.
 */
package fr.MileRix;

import android.widget.ScrollView;

//Force ScrollView to scroll to top
final class ScrollToTop implements Runnable {

	private ChatActivity activity;
	private final ScrollView scrollView;

	ScrollToTop(ChatActivity activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	public final void run() {
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
}
