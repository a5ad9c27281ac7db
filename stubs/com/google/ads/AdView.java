// Stand-in for the ad SDK's AdView: a plain banner box of the ad size, with no network. Loading a
// request shows the box and tells the listener an ad was received (onReceiveAd); a tap on the box
// tells it the ad was opened (onPresentScreen). Written from this app's callers; not the real library.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View implements Ad {
	private final AdSize size;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.size = size;
		setVisibility(GONE);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads the request: the box appears and the listener hears that an ad was received. */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		setClickable(true);
		setVisibility(VISIBLE);
		if (listener != null)
			listener.onReceiveAd(this);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (listener != null)
			listener.onPresentScreen(this);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.widthDp * density + 0.5f), widthMeasureSpec),
				resolveSize((int) (size.heightDp * density + 0.5f), heightMeasureSpec));
	}
}
