// Stand-in for the Google Maps add-on's Overlay: what a MapView draws over the map and hands taps
// to. Written from this app's callers; not the real library.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public Overlay() {
	}

	/** Called twice per frame by the MapView: first with shadow true, then with shadow false. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Called with the map point that was tapped; returns whether the tap was handled. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
