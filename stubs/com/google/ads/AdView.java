// Stand-in for the ad SDK's AdView: a plain banner box of the ad size, with no network. Loading a
// request shows the box and tells the listener an ad was received (b()); a tap on the box tells it
// the ad was opened (a()). Written from this app's callers; not the real library.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private final g size;
	private e listener;

	public AdView(Activity activity, g size, String publisherId) {
		super(activity);
		this.size = size;
		setVisibility(GONE);
	}

	public void a(e listener) {
		this.listener = listener;
	}

	/** Loads the request: the box appears and the listener hears that an ad was received. */
	public void a(d request) {
		setBackgroundColor(Color.LTGRAY);
		setClickable(true);
		setVisibility(VISIBLE);
		if (listener != null)
			listener.b();
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (listener != null)
			listener.a();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.widthDp * density + 0.5f), widthMeasureSpec),
				resolveSize((int) (size.heightDp * density + 0.5f), heightMeasureSpec));
	}
}
