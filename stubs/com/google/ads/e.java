// Stand-in for the ad SDK's listener interface (obfuscated name `e`). Written from this app's
// callers; not the real library.
package com.google.ads;

public interface e {
	/** The user opened the ad (tapped the banner). */
	void a();

	/** An ad was received and is shown in the banner. */
	void b();
}
