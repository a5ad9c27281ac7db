// Stand-in for the Google Maps add-on's MapController: sets the centre and zoom level of a MapView,
// which its Projection uses. It moves at once. Written from this app's callers; not the real library.
package com.google.android.maps;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel) {
		zoom = zoomLevel;
		mapView.postInvalidate();
	}

	public void animateTo(GeoPoint point) {
		center = point;
		mapView.postInvalidate();
	}
}
