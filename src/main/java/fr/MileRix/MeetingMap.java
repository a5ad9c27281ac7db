/*
 * Shows a map centred on a bar, with the user's own position used only to pick a zoom level. The
 * user position comes from LocationService, then from MileRix, and without either the
 * activity closes. Bar coordinates and details arrive as intent extras and are stored in static
 * fields. A great-circle distance from user to bar sets the zoom before MeetingMapOverlay is
 * added, and a one-time Street View hint is shown unless a saved preference says it was already
 * seen.
 */
package fr.MileRix;

import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class MeetingMap extends MapActivity
{
	/**
	 * Static, so these values outlive the activity instance and are visible to other classes in
	 * the package, such as the overlay built below from this activity.
	 */
	static int userLatitude = 0, userLongitude = 0;
	static int barLatitude = 0, barLongitude = 0;
	static String barName = "";
	static String barStreetAddress = "";
	static String barPhoneNumbers = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // Coordinates are in microdegrees (E6); a value of 0 is treated the same as no fix, so a
	    // user exactly on the equator would fall through to the next source.
	    if ( LocationService.latitudeE6 != null && LocationService.latitudeE6 != 0 )
	    {
	    	userLatitude = LocationService.latitudeE6;
	    	userLongitude = LocationService.longitudeE6;
	    }
	    else if ( MileRix.latitudeE6 != null && MileRix.latitudeE6 != 0 )
		{
	    	userLatitude = MileRix.latitudeE6;
	    	userLongitude = MileRix.longitudeE6;
		}
	    else
	    {
			// No position available for the user
	    	Toast.makeText(this, getString(R.string.pbMap), Toast.LENGTH_LONG).show();
	    	// The return is needed because finish() does not stop onCreate, and the map code below
	    	// would otherwise run with no user position.
	    	this.finish();
	    	
	    	return;
	    }
	   
	    // The extras are read without a null check, so the launching intent must always supply
	    // them.
	    Bundle extras = this.getIntent().getExtras();
	    barLatitude = extras.getInt("barTargetLat");
	    barLongitude = extras.getInt("barTargetLong");
	    barName = extras.getString("barName");
	    barStreetAddress = extras.getString("barStreetAddress");
	    barPhoneNumbers = extras.getString("barPhoneNumbers");   
	    
	    this.setContentView(R.layout.meetingmap);
		Button btnDone = (Button) findViewById(R.id.done_map);
		btnDone.setOnClickListener(new DoneMapClickListener(this));
		Button btnStreet = (Button) findViewById(R.id.street_map);
		btnStreet.setOnClickListener(new StreetViewLauncher(this));
		
	    MapView mapView = (MapView) findViewById(R.id.basic_map);
	    mapView.setSatellite(false);
	    MapController mapController = mapView.getController();
	    // Dividing by 1,000,000 turns E6 integers into decimal degrees, e.g. 48856613 becomes
	    // 48.856613.
	    double userLat = (double)userLatitude / 1000000;
	    double targetLat = (double)barLatitude / 1000000;
	    double userLong = (double)userLongitude / 1000000;
	    double targetLong = (double)barLongitude / 1000000;
	    double dLat = Math.toRadians(targetLat-userLat);
	    double dLon = Math.toRadians(targetLong-userLong);
	    // Haversine formula: a is the squared half-chord between the two points and c the central
	    // angle in radians, and multiplying by the mean Earth radius of 6371000 gives metres.
	    double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.cos(Math.toRadians(userLat)) * Math.cos(Math.toRadians(targetLat)) * Math.sin(dLon/2) * Math.sin(dLon/2);
	    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a)); 
	    double d = 6371000 * c;
	    String strDistFloat = Double.toString(d);
	    // Truncates the distance to whole metres by cutting the decimal string at its point, e.g.
	    // "350.82..." becomes "350".
	    String strDist = strDistFloat.substring(0, strDistFloat.indexOf("."));
	    int dist = Integer.parseInt(strDist);
	    // Nearer targets get closer zoom, e.g. 350 m falls in the 200 to 400 band and gives 16,
	    // while anything over 2000 m gives 13.
	    int zoomLevel = 18;
	    if ( dist <= 100 )
	    	zoomLevel = 18;
	    else if (dist > 100 && dist <= 200 )
	    	zoomLevel = 17;
	    else if (dist > 200 && dist <= 400 )
	    	zoomLevel = 16;
	    else if (dist > 400 && dist <= 1000 )
	    	zoomLevel = 15;
	    else if (dist > 1000 && dist <= 2000 )
	    	zoomLevel = 14;
	    else
	    	zoomLevel = 13;
	    mapController.setZoom(zoomLevel);
	    // The map is centred on the bar, not on the user; the distance only decides how far out to
	    // zoom.
	    mapController.animateTo(new GeoPoint(barLatitude, barLongitude));
	    MeetingMapOverlay mapOverlay = new MeetingMapOverlay(this, mapView);
	    List<Overlay> listOfOverlays = mapView.getOverlays();
	    listOfOverlays.add(mapOverlay);
	    
	    mapView.setClickable(true);
	    mapView.setBuiltInZoomControls(true);
	    
	    // The static flag avoids reading preferences on every visit; once the stored flag is true
	    // the dialog never appears again.
	    if ( LocationService.streetViewAlertShown == false )
	    {
			SharedPreferences prefs = this.getSharedPreferences("SAVED", Context.MODE_PRIVATE); 
	    	LocationService.streetViewAlertShown = prefs.getBoolean("streetViewAlert", false);
	    	if ( LocationService.streetViewAlertShown == false )
	    	{
				new AlertDialog.Builder(this)
				.setTitle(this.getString(R.string.app_name))
				.setMessage(this.getString(R.string.streetViewAlert))
				.setNegativeButton(this.getString(R.string.cancel), new StreetViewCancelListener(this))
				.setPositiveButton(this.getString(R.string.ok), new StreetViewOkListener(this, prefs))
				.show()
				.setCancelable(true);
	    	}
	    }
	}

	protected boolean isRouteDisplayed()
	{
		return(false);
	}

}
