// Stand-in for the ad SDK's AdRequest. There is no ad network here, so the request carries
// nothing. Written from this app's callers; not the real library.
package com.google.ads;

public class AdRequest {
	/** Prepares the request; the stand-in's request needs nothing. */
	public void a() {
	}
}
