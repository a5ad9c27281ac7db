// Stand-in for the ad SDK's AdListener: the two callbacks this app implements. Written from this
// app's callers; not the real library.
package com.google.ads;

public interface AdListener {
	/** The user opened the ad (tapped the banner). */
	void onPresentScreen(Ad ad);

	/** An ad was received and is shown in the banner. */
	void onReceiveAd(Ad ad);
}
