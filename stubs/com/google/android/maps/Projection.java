// Stand-in for the Google Maps add-on's Projection: turns map points into screen pixels of a
// MapView and back. A plain linear mapping around the view's centre: the whole world is 256 px wide
// at zoom 0, twice as wide at each further level. Written from this app's callers; not the real
// library.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Pixels per microdegree at the current zoom. */
	private double scale() {
		return 256.0 * (1 << mapView.getController().zoom) / 360e6;
	}

	/** Brings a longitude in microdegrees into [-180°, 180°). */
	private static long wrap(long longitudeE6) {
		return ((longitudeE6 + 180000000L) % 360000000L + 360000000L) % 360000000L - 180000000L;
	}

	/** Fills out, or a new Point when out is null, with the pixel of the point in the view. */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		GeoPoint center = mapView.getController().center;
		double scale = scale();
		out.x = (int) Math.round(mapView.getWidth() / 2.0
				+ wrap((long) in.getLongitudeE6() - center.getLongitudeE6()) * scale);
		out.y = (int) Math.round(mapView.getHeight() / 2.0
				- ((long) in.getLatitudeE6() - center.getLatitudeE6()) * scale);
		return out;
	}

	/** The map point at a pixel of the view: the inverse of toPixels. */
	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getController().center;
		double scale = scale();
		long latitudeE6 = Math.round(center.getLatitudeE6() + (mapView.getHeight() / 2.0 - y) / scale);
		long longitudeE6 = wrap(Math.round(center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / scale));
		return new GeoPoint((int) latitudeE6, (int) longitudeE6);
	}
}
