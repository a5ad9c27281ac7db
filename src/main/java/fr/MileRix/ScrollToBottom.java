/*
 * A Runnable that scrolls the given ScrollView to its bottom with fullScroll(FOCUS_DOWN). This
 * also moves focus to the bottom-most focusable child when there is one.
 */
package fr.MileRix;

import android.widget.ScrollView;

//Force ScrollView to scroll to bottom
final class ScrollToBottom implements Runnable {

	private ChatActivity activity;
	private final ScrollView scrollView;

	ScrollToBottom(ChatActivity activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	public final void run() {
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
