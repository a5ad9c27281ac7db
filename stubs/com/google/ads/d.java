// Stand-in for the ad SDK's ad request (obfuscated name `d`). There is no ad network here, so the
// request carries nothing. Written from this app's callers; not the real library.
package com.google.ads;

public class d {
	/** Prepares the request; the stand-in's request needs nothing. */
	public void a() {
	}
}
