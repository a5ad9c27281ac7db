/*
 * Shows a map centred on the device's last known position and fills it with entries fetched
 * through ServerApi.getPositions. onCreate resolves the sex value and a position in E6 integer
 * units, wires the three buttons and calls initMap, which centres the map, shows loadingDialog and
 * starts a Loader. loadBullets parses the response into the static people array and builds
 * bulletOverlay, and displayBullets then attaches that overlay and shows one-time hints. The
 * static fields are shared with the handler and listener classes created here, so onCreate resets
 * them, and onResume rebuilds the map when reloadOnResume has been set.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FullMap extends MapActivity {
	/**
	 * Parsed entries from the last fetched or saved response; a slot whose parsing threw stays
	 * null, and onCreate and onDestroy both clear the array.
	 */
	static EntryInfo people[];
	static FullMapOverlay bulletOverlay;
	/**
	 * Entry the options menu acts on; while it is null onPrepareOptionsMenu adds no items and
	 * onOptionsItemSelected only shows a toast.
	 */
	static EntryInfo selectedPerson = null;
	/**
	 * Raw response of the last getPositions call, or the saved copy when that call returned null,
	 * holding entries separated by "##".
	 */
	static String bulletsData = null;
	static String cachedData = null;
	/**
	 * The list for History, entries sorted by distance and each followed by "##"; written by
	 * FullMapSearchTask.
	 */
	static String sortedUsers = "";
	static ProgressDialog loadingDialog = null;
	static ProgressDialog bulletsDialog = null;
	/**
	 * Map centre in E6 units (degrees times 1,000,000); -1 marks that no position was found, which
	 * onCreate checks before building the layout.
	 */
	static int latitude = -1;
	static int longitude = -1;
	/**
	 * Public so it can be set from outside; onResume clears it after doing one reload.
	 */
	public static boolean reloadOnResume = false;
	/**
	 * Passed to getPositions and compared with "1" in onPrepareOptionsMenu to pick the profile icon.
	 */
	String sex = "1";
	MapView mapView = null;
	boolean invisibleRequestSucceeded = false;
	Handler handler = new FullMapHistoryHandler(this);
	Handler invisibleHandler = new FullMapInvisibleHandler(this);

	/**
	 * Needs latitude and longitude already set; after centring at zoom 12, the Loader is given a
	 * fresh Handler and a RefreshHandler and started while loadingDialog stays on screen.
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.basic_map);
		mapView.setSatellite(false);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		MapController mc = mapView.getController();
		mc.setZoom(12);
		// GeoPoint takes microdegrees, so the E6 values pass through unchanged.
		GeoPoint point = new GeoPoint(latitude, longitude);
		mc.animateTo(point);
		loadingDialog = ProgressDialog.show(FullMap.this, "", getString(R.string.loading), true);
		FullMapLoaderThread loader = new FullMapLoaderThread(FullMap.this, new Handler(), new FullMapRefreshRunnable(FullMap.this));
		loader.start();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the people array is released here; the other static fields keep their values until
		// the next onCreate resets them.
		people = null;
	}

	// adds the loaded bullets to the map and shows the map hints
	static void displayBullets(FullMap map) {
		// A null bulletOverlay means loadBullets found neither a fresh nor a saved response, so
		// alert type 2 is shown instead of adding an overlay.
		if(bulletOverlay != null) {
			// A list of 30 or fewer entries also triggers alert type 1, e.g. 12 entries shows it
			// and 31 does not; the overlay is added in both cases.
			if(people != null && people.length <= 30) {
				map.showAlert(1);
			}
			map.mapView.getOverlays().add(bulletOverlay);
		} else {
			map.showAlert(2);
		}
		// The flag in LocationService avoids reading preferences again; the stored "mapAlert"
		// value is copied into it first, and the dialog shows only when both are false. settings
		// goes to FullMapAlertOkListener; this method never writes "mapAlert" itself.
		if(!LocationService.mapAlertShown) {
			SharedPreferences settings = map.getSharedPreferences("SAVED", Context.MODE_PRIVATE);
			LocationService.mapAlertShown = settings.getBoolean("mapAlert", false);
			if(!LocationService.mapAlertShown) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(map).setTitle(map.getString(R.string.app_name));
				dialog.setMessage(map.getString(R.string.mapAlert));
				dialog.setNegativeButton(map.getString(R.string.cancel), new FullMapNoOpListenerA(map));
				dialog.setPositiveButton(map.getString(R.string.ok), new FullMapAlertAcceptListener(map, settings));
				dialog.show().setCancelable(true);
			}
		}
		if(!LocationService.invisibleOnMapAlertShown) {
			SharedPreferences settings = map.getSharedPreferences("SAVED", Context.MODE_PRIVATE);
			LocationService.invisibleOnMapAlertShown = settings.getBoolean("invisibleOnMapAlert", false);
			if(!LocationService.invisibleOnMapAlertShown) {
				// readFile never returns null, so no null check is needed; the dialog is skipped
				// when the file holds "true".
				if(!map.readFile("invisibleOnMap").equals("true")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(map).setTitle(map.getString(R.string.app_name));
					dialog.setMessage(map.getString(R.string.invisibleOnMapAlert));
					dialog.setNegativeButton(map.getString(R.string.invisible), new FullMapRetryListener(map));
					dialog.setPositiveButton(map.getString(R.string.ok), new FullMapNoOpListenerB(map));
					dialog.show().setCancelable(false);
				}
				// The stored flag is set whether or not the dialog was shown, so later calls read
				// true from preferences even though the static field was not updated here.
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("invisibleOnMapAlert", true);
				editor.commit();
			}
		}
	}

	// fetches the bullets around the current position, falling back to the last saved ones
	static void loadBullets(FullMap map) {
		// Defaults are 18 to 70, changed below by the saved settings.
		int maxAge = 70;
		int minAge = 18;
		String filter = map.readFile("filterSaved");
		String filterStr = filter != null && !filter.equals("") ? filter : "";
		// The saved check-age choice is read once per process; an empty file leaves
		// LocationService.checkAgeForMap unchanged, and any value other than "true" sets it false.
		if(!LocationService.checkAgeForMapLoaded) {
			LocationService.checkAgeForMapLoaded = true;
			String checkAge = map.readFile("checkAgeForMapSaved.txt");
			if(!checkAge.equals("")) {
				if(checkAge.equals("true")) {
					LocationService.checkAgeForMap = true;
				} else {
					LocationService.checkAgeForMap = false;
				}
			}
		}
		String ageRange = map.readFile("age2MinMax");
		int savedMin;
		int savedMax;
		// age2MinMax holds "min##max", e.g. "25##40" gives savedMin 25 and savedMax 40; without
		// "##" the defaults 18 and 70 are used.
		if(ageRange.contains("##")) {
			String ages[] = ageRange.split("##");
			savedMin = Integer.parseInt(ages[0]);
			savedMax = Integer.parseInt(ages[1]);
		} else {
			savedMax = 70;
			savedMin = 18;
		}
		// With age checking on, the saved range is used as is; with it off, a saved minimum under
		// 18 switches to the fixed range 14 to 17, otherwise 18 to 70 stays. E.g. saved "16##20"
		// with checking off gives 14 to 17.
		if(LocationService.checkAgeForMap) {
			maxAge = savedMax;
			minAge = savedMin;
		} else if(savedMin < 18) {
			maxAge = 17;
			minAge = 14;
		}
		SharedPreferences settings = map.getSharedPreferences("SAVEDBULLETSMAP", Context.MODE_PRIVATE);
		ServerApi.getInstance();
		// A non-null response is stored under SAVEDBULLETS; a null one falls back to that stored
		// copy, and with no copy the overlays are cleared and bulletOverlay is set to null so
		// displayBullets shows alert type 2.
		if((bulletsData = ServerApi.getPositions(latitude, longitude, map.sex, filterStr, false, 0, minAge, maxAge, "")) == null) {
			String saved = settings.getString("SAVEDBULLETS", null);
			if(saved == null) {
				map.mapView.getOverlays().clear();
				bulletOverlay = null;
				return;
			}
			bulletsData = saved;
		} else {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("SAVEDBULLETS", bulletsData);
			editor.commit();
		}
		String data = bulletsData;
		if(data != null) {
			// Each "##"-separated entry goes to EntryInfo; one that throws leaves a null slot
			// instead of stopping the loop, so the array length always equals the entry count.
			String entries[] = data.split("##");
			people = new EntryInfo[entries.length];
			for(int i = 0; i < people.length; i++) {
				try {
					people[i] = new EntryInfo(entries[i]);
				} catch(Exception e) {
					people[i] = null;
				}
			}
		}
		// Built even when some slots are null, from this activity and its MapView.
		bulletOverlay = new FullMapOverlay(map, map.mapView);
	}

	/**
	 * Both task starters show the same non-cancelable progress dialog in bulletsDialog, then run
	 * the task on a new thread; this class never dismisses bulletsDialog itself.
	 */
	static void startActionTask(FullMap map) {
		bulletsDialog = ProgressDialog.show(map, "", map.getString(R.string.loading), true);
		new Thread(new FullMapLoadRunnable(map)).start();
	}

	static void startLoadTask(FullMap map) {
		bulletsDialog = ProgressDialog.show(map, "", map.getString(R.string.loading), true);
		new Thread(new FullMapSearchTask(map)).start();
	}
	
	/**
	 * Both getters read the SAVEDIDPWD preferences and return "" instead of null, so the result
	 * can be passed straight to ServerApi.
	 */
	final String getSavedPassword() {
		SharedPreferences settings = getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE);
	    String pwdstr = settings.getString("SAVEDPWD", null);
	    if(pwdstr == null || pwdstr.equals("")) { return ""; }
	    return pwdstr; 
	}
	
	final String getSavedId() {
		SharedPreferences settings = getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE);
	    String idstr = settings.getString("SAVEDID", null);
	    if(idstr == null || idstr.equals("")) { return ""; }
	    return idstr;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static state is reset because it outlives any earlier instance of this activity.
		reloadOnResume = false;
		selectedPerson = null;
		people = null;
		bulletOverlay = null;
		bulletsData = null;
		
		// The local file is tried first; when empty, the profile is fetched on the calling thread,
		// and if parsing it throws, sex becomes "2" without being saved, so the fetch is tried
		// again on the next start.
		sex = readFile("sexe2");
		if(sex == null || sex.equals("")) {
			// try to download sex info
			ServerApi.getInstance();
			String profileStr = ServerApi.getFullProfile(getSavedId(), getSavedPassword(), getSavedId(), true);
			try {
				sex = Integer.toString(new FullProfile(profileStr).getSex2());
				writeFile("sexe2", sex);
			} catch(Exception e) {
				sex = "2";
			}
		}

		// Sources are tried in order: network last-known fix, GPS last-known fix,
		// LocationService's E6 values, then MileRix's values, where null or zero counts as
		// missing. With none found, latitude and longitude keep whatever values they already held.
		Location myPosition = null;
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		myPosition = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if(myPosition == null) { myPosition = null; }
		if(myPosition == null) {
			myPosition = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if(myPosition == null) {
			if(LocationService.latitudeE6 != null && LocationService.latitudeE6 != 0) {
				latitude = (LocationService.latitudeE6);
				longitude = (LocationService.longitudeE6);
			} else if(MileRix.latitudeE6 != null && MileRix.latitudeE6 != 0) {
				latitude = (MileRix.latitudeE6);
				longitude = (MileRix.longitudeE6);
			}
		} else {
			// Degrees become E6 by multiplying and truncating, e.g. 48.8566 becomes 48856600.
			latitude = (int)(myPosition.getLatitude() * 1000000);
			longitude = (int)(myPosition.getLongitude() * 1000000);
		}
		if(latitude != -1 && longitude != -1) {
			setContentView(R.layout.fullmap);
		    Button doneButton = (Button) findViewById(R.id.done_map);
			doneButton.setOnClickListener(new FullMapCloseListener(FullMap.this));
			Button filterButton = (Button) findViewById(R.id.filter);
			filterButton.setOnClickListener(new FullMapFilterListener(FullMap.this));
			Button historyButton = (Button) findViewById(R.id.list);
			historyButton.setOnClickListener(new FullMapHistoryClickListener(FullMap.this));
			showAlert(0);
			initMap();
		} else {
			Toast.makeText(this, getString(R.string.noPositionForInvite), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens; ids 0, 1 and 2 are the cases handled in
		// onOptionsItemSelected.
		menu.clear();
		super.onPrepareOptionsMenu(menu);
		if(selectedPerson != null) {
			int id = R.drawable.profile_womanmiddle;
			// The woman icon is used when sex is "1" and the man icon for any other value.
			if(sex != null && !sex.equals("1")) { id = R.drawable.profile_manmiddle; }
			menu.add(0, 0, 0, getString(R.string.btnprofile)).setIcon(id);
			menu.add(0, 1, 0, getString(R.string.btnRDV)).setIcon(R.drawable.seeonmapmiddle);
			menu.add(0, 2, 0, getString(R.string.btnChat)).setIcon(R.drawable.chat);
		}
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if(selectedPerson == null) {
			Toast.makeText(this, getString(R.string.selectBulletAgain), Toast.LENGTH_LONG).show();
			return super.onOptionsItemSelected(item);
		}
		switch(item.getItemId()) {
	        case 0:
	        {
				// The selected entry's id serves as the target id for all three actions.
				String targetId = selectedPerson.getId();
				String msg = "";
				Intent selectIntent = new Intent(FullMap.this, InvitationReceived_DisplayFullProfile.class);
				selectIntent.putExtra("message", msg);
				selectIntent.putExtra("targetid", targetId);
				selectIntent.putExtra("calledFromInvitation", false);
				startActivity(selectIntent);
	        }
	        break;
	        case 1:
	        {
	        	String key = selectedPerson.getId();
				double lat = selectedPerson.getLatitudeE6(); // e6
				double lng = selectedPerson.getLongitudeE6(); // e6
				// The entry's E6 coordinates are turned back into degrees as text, e.g. 48856600
				// becomes "48.8566".
				String latStr = Double.toString(lat / 1000000.0);
				String lngStr = Double.toString(lng / 1000000.0);
				Intent intent = new Intent(FullMap.this, InvitationToSend.class);
				intent.putExtra("idOfReceiver", key);
				intent.putExtra("peopleTargetLat", latStr);
				intent.putExtra("peopleTargetLong", lngStr);
				startActivity(intent);
	        }
	        break;
	        case 2:
	        {
	        	String key = selectedPerson.getId();
				Intent intent = new Intent(FullMap.this, PrivateMessages.class);
				intent.putExtra("idOfReceiver", key);
				startActivity(intent);
	        }
	        break;
	      }
	      return super.onOptionsItemSelected(item);
    }
	
	/**
	 * Type 1 shows the too-few-entries hint unless LocationService.filterAlertShown or the stored
	 * filterAlert1 flag is set; type 2 shows the load-problem message every time. Any other type
	 * shows nothing, and filterAlert1 is not written here.
	 */
	private void showAlert(int type) {
			if(type == 1 && !(LocationService.filterAlertShown)) {
				SharedPreferences settings = getSharedPreferences("SAVED", Context.MODE_PRIVATE);
		  		boolean already = settings.getBoolean("filterAlert1", false);
		  		LocationService.filterAlertShown = already;
		  		if(!already) {
		  			AlertDialog.Builder dialog = new AlertDialog.Builder(FullMap.this).setTitle(getString(R.string.app_name));
			  		dialog.setMessage(getString(R.string.pbMapTooFew));
			  		dialog.setNegativeButton(getString(R.string.cancel), new FullMapDialogIgnoreListener(FullMap.this));
			  		dialog.setPositiveButton(getString(R.string.ok), new FullMapFilterAlertListener(FullMap.this, settings));
			  		dialog.show().setCancelable(true);
		  		}
		    }  else if(type == 2) {
		  		AlertDialog.Builder dialog = new AlertDialog.Builder(FullMap.this).setTitle(getString(R.string.app_name));
		  		dialog.setMessage(getString(R.string.pbMap));
		  		dialog.setPositiveButton(getString(R.string.ok), new FullMapNoOpListenerC(FullMap.this));
		  		dialog.show().setCancelable(true);
		    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A requested reload drops the old overlay reference and runs initMap again, which starts
		// a new Loader; cachedData is cleared on every resume.
		if(reloadOnResume) {
			reloadOnResume = false;
			bulletOverlay = null;
			initMap();
		}
		cachedData = null;
	}
	
	/**
	 * Replaces the private file with str written one byte per char; an IOException is ignored.
	 */
	void writeFile(String name, String str) {
		try {
			BufferedOutputStream bw = new BufferedOutputStream(openFileOutput(name, Context.MODE_PRIVATE), 8192);
			DataOutputStream out = new DataOutputStream(bw);
			try {
				out.writeBytes(str);
			} finally {
				out.close();
			}
		} catch (IOException e) { }
	}
	
    /**
     * Returns only the first line, or "" when the file is missing, empty or unreadable, so callers
     * compare against "" rather than null.
     */
    String readFile(String name) {
    	String text = "";
    	DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(openFileInput(name), 8192));
			try {
				text = in.readLine();
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	    if(text == null) { text = ""; }
		return text;
    }

    /**
     * Haversine distance in whole metres between LocationService's position and the given point in
     * degrees, or -1 when that position is null or parsing fails. E.g. points 0.01 degrees of
     * latitude apart give about 1111.
     */
    static int distanceMeters(double lt2, double ln2) {
    	int dist = -1;
    	if(LocationService.latitude != null && LocationService.longitude != null) {
    		try {
    			int R = 6371000; // m
    			double l1 = Math.toRadians(LocationService.latitude);
    			double l2 = Math.toRadians(lt2);
    			double latvar = Math.toRadians(lt2 - LocationService.latitude);
    			double lngvar = Math.toRadians(ln2 - LocationService.longitude);
    			double a = Math.sin(latvar/2) * Math.sin(latvar/2) +
                        Math.cos(l1) * Math.cos(l2) *
                        Math.sin(lngvar/2) * Math.sin(lngvar/2);
    			double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
    			double d = c * R;
    			String str = Double.toString(d);
    			// Cutting at the decimal point truncates instead of rounding.
    			str = str.substring(0,str.indexOf("."));
    			dist = Integer.parseInt(str);
			} catch(Exception e) {
				dist = -1;
			}
    	}
    	return dist;
    }
	
	/**
	 * The ids of the "##"-separated records, each followed by separator, e.g. "a--1##b--2##" with
	 * "--" gives "a--b--".
	 */
	static String join(String records, String separator) {
		String ids = "";
		String entries[] = records.split("##");
		for(int i = 0; i < entries.length; i++) {
			ids += entries[i].split("--")[0] + separator;
		}
		return ids;
	}

	/**
	 * Counts non-overlapping literal matches; Pattern.quote makes regex characters in needle
	 * plain, e.g. "##" in "a##b##c" gives 2.
	 */
	public static final int countOccurrences(String haystack, String needle) {
		Pattern p = Pattern.compile(Pattern.quote(needle));
		Matcher m = p.matcher(haystack);
		int count = 0;
		while (m.find()) {
		    count++;
		}
		return count;
	}
}
