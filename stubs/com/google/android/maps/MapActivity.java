// Stand-in for the Google Maps add-on's MapActivity: an Activity that holds a MapView. Written from
// this app's callers; not the real library.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/** Whether the activity shows a route (directions). */
	protected abstract boolean isRouteDisplayed();
}
