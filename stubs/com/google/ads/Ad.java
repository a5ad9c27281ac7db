// Stand-in for the ad SDK's Ad: what the listener's callbacks are handed (here, the AdView).
// Written from this app's callers; not the real library.
package com.google.ads;

public interface Ad {
}
