// Stand-in for the ad SDK's ad size (obfuscated name `g`). Written from this app's callers; not
// the real library.
package com.google.ads;

public class g {
	/** The banner: 320 x 50 dp. */
	public static final g a = new g(320, 50);

	final int widthDp;
	final int heightDp;

	private g(int widthDp, int heightDp) {
		this.widthDp = widthDp;
		this.heightDp = heightDp;
	}
}
