// Stand-in for the ad SDK's AdSize. Written from this app's callers; not the real library.
package com.google.ads;

public class AdSize {
	/** The banner: 320 x 50 dp. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int widthDp;
	final int heightDp;

	private AdSize(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
