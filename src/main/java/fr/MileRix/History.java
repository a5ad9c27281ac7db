/*
 * Shows a paged list of earlier encounters, ten rows per page, and lets the user star, invite,
 * chat with, block or review any of them. setupLayout resets the shared static state, shows a
 * blocking progress dialog and starts run on a worker thread. run fills historyEntries from stored
 * preferences, the server, or an intent extra, depending on the active, favorite or map mode, then
 * signals uiHandler. Row filling happens in displayHistory, which reads pageStart and starredIds
 * and records each slot's star in starred1 to starred10. Each entry is a "--"-separated string of
 * six fields: id, latitude and longitude times one million, name, date and gender.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Implements Runnable so that the same instance is the body of the loading thread started in
 * setupLayout, and OnTouchListener so that touching the top area clears the selection.
 */
public class History extends Activity implements View.OnTouchListener, Runnable {
	/**
	 * loadingDialog covers the whole load started in setupLayout; actionDialog is shown by
	 * toggleStar and blockEntry while their worker threads run.
	 */
	ProgressDialog loadingDialog, actionDialog;
	boolean firstLoad = true;
	/**
	 * Static, so it outlives this instance; onResume finishes the activity when it is set, and
	 * setupLayout clears it.
	 */
	static boolean finishRequested = false;
	/**
	 * Index of the first entry on the current page; the entry at index i is drawn in row slot i %
	 * 10.
	 */
	static int pageStart = 0;
	/**
	 * -1 means no row is selected; onPrepareOptionsMenu builds the general menu for -1 and the
	 * per-user menu otherwise.
	 */
	static int selectedIndex = -1;
	boolean pendingFlag = false;
	boolean starOn = false;
	int starViewId = 0;
	// Results of the star and block requests, read by reloadHandler and dialogHandler
	boolean starUpdateSuccess = false;
	boolean blockSuccess = false;
	/**
	 * Split on "##" from the stored history. Only entries with exactly six "--" fields are drawn
	 * or acted on.
	 */
	static String[] historyEntries;
	boolean activeMode = false;
	boolean mapMode = false;
	boolean favoriteMode = false;
	/**
	 * Set by checkUserHistory; decides whether menu item 7 is enabled and which label it gets.
	 */
	static boolean hasHistory = true;
	static String selectedId = null;
	static String selectedName = null;
	static String selectedGender = null;
	/**
	 * Cleared at the start of every displayHistory, before HistoryBitmapLoader is started for the new
	 * page.
	 */
	Bitmap photo1 = null;
	Bitmap photo2 = null;
	Bitmap photo3 = null;
	Bitmap photo4 = null;
	Bitmap photo5 = null;
	Bitmap photo6 = null;
	Bitmap photo7 = null;
	Bitmap photo8 = null;
	Bitmap photo9 = null;
	Bitmap photo10 = null;
	/**
	 * While set, run waits in active and favorite modes, at most five times 500 ms, before
	 * signalling the UI.
	 */
	boolean busy = false;
	boolean paused = false;
	/**
	 * Star state of each visible slot on the current page; all ten are reset whenever a page is
	 * drawn.
	 */
	static boolean starred1 = false;
	static boolean starred2 = false;
	static boolean starred3 = false;
	static boolean starred4 = false;
	static boolean starred5 = false;
	static boolean starred6 = false;
	static boolean starred7 = false;
	static boolean starred8 = false;
	static boolean starred9 = false;
	static boolean starred10 = false;
	/**
	 * Contents of starsOn.txt, a run of "id##" tokens; reloaded at the start of every run.
	 */
	static String starredIds = "";
	/**
	 * Static timestamp of the last server refresh in active mode; a cached sorted list is reused
	 * for one hour after it.
	 */
	private static long lastLoadTime = 0;
	/**
	 * Raw list passed as the "historyMapList" extra; a non-null value switches the activity to map
	 * mode.
	 */
	private static String mapListExtra = null;

	// Handler called at the end of loading
	private Handler uiHandler = new HistoryRefreshHandler(this);

	// Listener shared by the star, plus and profile views of each row
	View.OnClickListener clickListener = new HistoryClickListener(this);

	Handler viewHandler = new HistoryPhotoHandler(this);

	Handler reloadHandler = new HistoryStarHandler(this);

	Handler dialogHandler = new HistoryBlockHandler(this);

	// Return the distance in meters between the given position and the current position, or -1
	private static int distanceMeters(double clatitude, double clongitude) {
		// Haversine distance on a sphere of radius 6,371 km. It stays -1 when LocationService has
		// no position or when any step throws. For example, two points on the equator 0.01 degree
		// of longitude apart give about 1111 m.
		int output = -1;

		if (LocationService.latitude != null && LocationService.longitude != null) {
			try {
				double dLat = Math.toRadians(clatitude - LocationService.latitude);
				double dLon = Math.toRadians(clongitude - LocationService.longitude);
				double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(LocationService.latitude)) * Math.cos(Math.toRadians(clatitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
				double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
				// Earth radius in meters
				double result = 6.371E06 * c;
				// Whole meters, the fraction dropped.
				output = (int) result;

			} catch (Exception exp) {
			}
		}

		return output;
	}

	// Read a file
	final String readFile(String fileName) {
		// Returns only the first line of the file; a missing file, a read error or an empty file
		// all give "".
		String text = "";

		try {
			BufferedInputStream bs = new BufferedInputStream(openFileInput(fileName), 8192);
			DataInputStream ds = new DataInputStream(bs);
			text = ds.readLine();
			ds.close();
			if (text == null) {
				text = "";
			}

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return (text == null || text.equals("") ? "" : text);
	}

	// Turn the star of the selected entry on or off on the server
	synchronized void toggleStar(int viewId, boolean starred) {
		// The star view id goes to starViewId for HistoryStarHandler; starOn, the inverse of
		// starred, is the new star state that HistoryLoadRunnable sends.
		starViewId = viewId;

		if (starred) {
			starOn = false;

		} else {
			starOn = true;
		}

		// The id sent to the loader comes from selectedIndex, not from the viewId argument.
		String myid = historyEntries[selectedIndex].split("--")[0];
		actionDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
		new Thread(new HistoryLoadRunnable(this, myid)).start();
	}

	// Open the full profile of the given entry
	void showFullProfile(int index) {
		String[] parts = historyEntries[index].split("--");
		// Malformed entries are ignored silently, and no activity is started for them.
		if (parts.length == 6) {
			String targetId = parts[0];
			Intent fullProfile = new Intent(History.this, InvitationReceived_DisplayFullProfile.class);
			fullProfile.putExtra("message", "");
			fullProfile.putExtra("targetid", targetId);
			fullProfile.putExtra("calledFromInvitation", false);
			startActivity(fullProfile);
		}
	}

	// Write a file
	void writeFile(String fileName, String text) {
		try {
			// MODE_PRIVATE replaces any earlier contents; null is written as an empty file, and
			// I/O errors are swallowed, the file being closed in any case.
			BufferedOutputStream bs = new BufferedOutputStream(openFileOutput(fileName, MODE_PRIVATE), 8192);
			DataOutputStream ds = new DataOutputStream(bs);
			try {
				ds.writeBytes(text == null ? "" : text);
			} finally {
				ds.close();
			}

		} catch (IOException e) {
		}
	}

	// Fill the ten rows of the current page
	void displayHistory() {
		// Bitmaps of the previous page are dropped before the new page's rows are filled.
		photo1 = null;
		photo2 = null;
		photo3 = null;
		photo4 = null;
		photo5 = null;
		photo6 = null;
		photo7 = null;
		photo8 = null;
		photo9 = null;
		photo10 = null;

		if (historyEntries != null) {
			TextView next = (TextView) findViewById(R.id.nextHistory);
			// "Next" is shown only when entries remain beyond this page. With 23 entries, offset
			// 10 shows it (23 > 20) and offset 20 hides it.
			if (historyEntries.length > pageStart + 10) {
				next.setVisibility(View.VISIBLE);
			} else {
				next.setVisibility(View.GONE);
			}

			// Resetting the flags means that slots left empty on this page keep no star from the
			// previous page.
			starred1 = false;
			starred2 = false;
			starred3 = false;
			starred4 = false;
			starred5 = false;
			starred6 = false;
			starred7 = false;
			starred8 = false;
			starred9 = false;
			starred10 = false;

			// Always walks ten indexes. Indexes past the end hide their row, so a last page with
			// offset 20 and 23 entries fills slots 0 to 2 and hides slots 3 to 9.
			for (int i = pageStart; i < pageStart + 10; i++) {
				int slot = i % 10;

				if (i >= historyEntries.length) {
					// Hide rows without entry
					View row;
					switch (slot) {
					case 0:
						row = findViewById(R.id.history1);
						break;
					case 1:
						row = findViewById(R.id.history2);
						break;
					case 2:
						row = findViewById(R.id.history3);
						break;
					case 3:
						row = findViewById(R.id.history4);
						break;
					case 4:
						row = findViewById(R.id.history5);
						break;
					case 5:
						row = findViewById(R.id.history6);
						break;
					case 6:
						row = findViewById(R.id.history7);
						break;
					case 7:
						row = findViewById(R.id.history8);
						break;
					case 8:
						row = findViewById(R.id.history9);
						break;
					case 9:
						row = findViewById(R.id.history10);
						break;
					default:
						row = null;
						break;
					}
					// Rows past the end of the list are hidden rather than cleared.
					row.setVisibility(View.GONE);

				} else {
					String[] parts = historyEntries[i].split("--");

					if (parts.length == 6) {
						String entryId = parts[0];
						String name = parts[3];
						// The stored coordinates are integers times one million; for example,
						// 48856600 becomes 48.8566 degrees.
						int distance = History.distanceMeters(Integer.parseInt(parts[1]) / 1E6d, Integer.parseInt(parts[2]) / 1E6d);
						String date = parts[4];
						// Any text from the first dash onward is dropped, so only the part before
						// it is displayed.
						int dash = date.indexOf("-");
						if (dash != -1) {
							date = date.substring(0, dash);
						}
						// Gender "0" selects the male placeholder picture; any other value selects
						// the female one.
						boolean isMan = parts[5].equals("0");

						View row;
						TextView nameView;
						TextView dateView;
						TextView distanceView;
						View star;
						View plus;
						ImageView profile;

						switch (slot) {
						case 0:
							row = findViewById(R.id.history1);
							nameView = (TextView) findViewById(R.id.name1);
							dateView = (TextView) findViewById(R.id.date1);
							distanceView = (TextView) findViewById(R.id.distance1);
							star = findViewById(R.id.star1);
							plus = findViewById(R.id.plus1);
							profile = (ImageView) findViewById(R.id.profile1);
							break;
						case 1:
							row = findViewById(R.id.history2);
							nameView = (TextView) findViewById(R.id.name2);
							dateView = (TextView) findViewById(R.id.date2);
							distanceView = (TextView) findViewById(R.id.distance2);
							star = findViewById(R.id.star2);
							plus = findViewById(R.id.plus2);
							profile = (ImageView) findViewById(R.id.profile2);
							break;
						case 2:
							row = findViewById(R.id.history3);
							nameView = (TextView) findViewById(R.id.name3);
							dateView = (TextView) findViewById(R.id.date3);
							distanceView = (TextView) findViewById(R.id.distance3);
							star = findViewById(R.id.star3);
							plus = findViewById(R.id.plus3);
							profile = (ImageView) findViewById(R.id.profile3);
							break;
						case 3:
							row = findViewById(R.id.history4);
							nameView = (TextView) findViewById(R.id.name4);
							dateView = (TextView) findViewById(R.id.date4);
							distanceView = (TextView) findViewById(R.id.distance4);
							star = findViewById(R.id.star4);
							plus = findViewById(R.id.plus4);
							profile = (ImageView) findViewById(R.id.profile4);
							break;
						case 4:
							row = findViewById(R.id.history5);
							nameView = (TextView) findViewById(R.id.name5);
							dateView = (TextView) findViewById(R.id.date5);
							distanceView = (TextView) findViewById(R.id.distance5);
							star = findViewById(R.id.star5);
							plus = findViewById(R.id.plus5);
							profile = (ImageView) findViewById(R.id.profile5);
							break;
						case 5:
							row = findViewById(R.id.history6);
							nameView = (TextView) findViewById(R.id.name6);
							dateView = (TextView) findViewById(R.id.date6);
							distanceView = (TextView) findViewById(R.id.distance6);
							star = findViewById(R.id.star6);
							plus = findViewById(R.id.plus6);
							profile = (ImageView) findViewById(R.id.profile6);
							break;
						case 6:
							row = findViewById(R.id.history7);
							nameView = (TextView) findViewById(R.id.name7);
							dateView = (TextView) findViewById(R.id.date7);
							distanceView = (TextView) findViewById(R.id.distance7);
							star = findViewById(R.id.star7);
							plus = findViewById(R.id.plus7);
							profile = (ImageView) findViewById(R.id.profile7);
							break;
						case 7:
							row = findViewById(R.id.history8);
							nameView = (TextView) findViewById(R.id.name8);
							dateView = (TextView) findViewById(R.id.date8);
							distanceView = (TextView) findViewById(R.id.distance8);
							star = findViewById(R.id.star8);
							plus = findViewById(R.id.plus8);
							profile = (ImageView) findViewById(R.id.profile8);
							break;
						case 8:
							row = findViewById(R.id.history9);
							nameView = (TextView) findViewById(R.id.name9);
							dateView = (TextView) findViewById(R.id.date9);
							distanceView = (TextView) findViewById(R.id.distance9);
							star = findViewById(R.id.star9);
							plus = findViewById(R.id.plus9);
							profile = (ImageView) findViewById(R.id.profile9);
							break;
						case 9:
							row = findViewById(R.id.history10);
							nameView = (TextView) findViewById(R.id.name10);
							dateView = (TextView) findViewById(R.id.date10);
							distanceView = (TextView) findViewById(R.id.distance10);
							star = findViewById(R.id.star10);
							plus = findViewById(R.id.plus10);
							profile = (ImageView) findViewById(R.id.profile10);
							break;
						default:
							row = null;
							nameView = null;
							dateView = null;
							distanceView = null;
							star = null;
							plus = null;
							profile = null;
							break;
						}

						// Star state comes from the favorites file
						star.setOnClickListener(clickListener);
						// Matching the whole "id##" token keeps id "1" from matching inside a
						// token such as "11##".
						boolean starred = ("#" + starredIds).contains("#" + entryId + "##");
						if (starred) {
							star.setBackgroundResource(R.drawable.staron);
						} else {
							star.setBackgroundResource(R.drawable.staroff);
						}

						// Stores the slot's star state where the shared click listener can read
						// it, since the same listener serves all ten rows.
						switch (slot) {
						case 0:
							starred1 = starred;
							break;
						case 1:
							starred2 = starred;
							break;
						case 2:
							starred3 = starred;
							break;
						case 3:
							starred4 = starred;
							break;
						case 4:
							starred5 = starred;
							break;
						case 5:
							starred6 = starred;
							break;
						case 6:
							starred7 = starred;
							break;
						case 7:
							starred8 = starred;
							break;
						case 8:
							starred9 = starred;
							break;
						case 9:
							starred10 = starred;
							break;
						}

						plus.setOnClickListener(clickListener);
						profile.setOnClickListener(clickListener);

						Bitmap bitmap = null;
						// Photos come from LocationService's cache keyed by entry id and are
						// scaled against 70% of the screen height, for example 560 for an
						// 800-pixel display.
						if (LocationService.bitmapCache != null) {
							Bitmap cached = LocationService.bitmapCache.get(entryId);
							ServerApi api = ServerApi.getInstance();
							bitmap = api.scaleBitmap(cached, (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7), 0);
						}

						// Default picture when no photo is available
						if (bitmap == null) {
							if (isMan) {
								profile.setImageDrawable(getResources().getDrawable(R.drawable.profile_manlittle));
							} else {
								profile.setImageDrawable(getResources().getDrawable(R.drawable.profile_womanlittle));
							}
						} else {
							profile.setImageBitmap(bitmap);
						}

						nameView.setText(name);
						dateView.setText(date);

						// Buckets the distance in meters: -1 shows "?", below 1000 really close,
						// below 10000 close, below 20000 not too close, and anything else far. For
						// example, 15000 shows "not too close".
						if (distance == -1) {
							distanceView.setText("?");
						} else if (distance < 1000) {
							distanceView.setText(getString(R.string.reallyClose));
						} else if (distance < 10000) {
							distanceView.setText(getString(R.string.close));
						} else if (distance < 20000) {
							distanceView.setText(getString(R.string.notTooClose));
						} else {
							distanceView.setText(getString(R.string.far));
						}

						row.setVisibility(View.VISIBLE);
					}
				}
			}

			// Show the explanation alert until the user confirms it
			if (activeMode) {
				if (!LocationService.historyActiveAlertShown) {
					SharedPreferences settings = getSharedPreferences("SAVED", MODE_PRIVATE);
					LocationService.historyActiveAlertShown = settings.getBoolean("historyActiveAlert", false);
					if (!LocationService.historyActiveAlertShown) {
						AlertDialog ad = new AlertDialog.Builder(History.this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.historyActiveAlert)).setNegativeButton(getString(R.string.cancel), new HistoryNoOpClickListener(this)).setPositiveButton(getString(R.string.ok), new HistoryAlertListener(this, settings)).show();
						ad.setCancelable(true);
					}
				}

			} else if (!activeMode && !favoriteMode && !LocationService.historyAlertShown) {
				SharedPreferences settings = getSharedPreferences("SAVED", MODE_PRIVATE);
				LocationService.historyAlertShown = settings.getBoolean("historyAlert", false);
				if (!LocationService.historyAlertShown) {
					AlertDialog ad = new AlertDialog.Builder(History.this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.historyAlert)).setNegativeButton(getString(R.string.cancel), new HistoryNoOpDialogListener(this)).setPositiveButton(getString(R.string.ok), new HistoryAlertAcceptListener(this, settings)).show();
					ad.setCancelable(true);
				}
			}

			// Photos are loaded off the UI thread only after every visible row has been
			// configured.
			new Thread(new HistoryBitmapLoader(this)).start();
			return;
		}

		// Nothing to display
		String message = getString(R.string.noHistory);
		if (activeMode || mapMode) {
			message = getString(R.string.noHistoryActive);
		}
		if (favoriteMode) {
			message = getString(R.string.noHistoryFavorite);
		}

		AlertDialog ad = new AlertDialog.Builder(History.this).setTitle(getString(R.string.app_name)).setMessage(message).setPositiveButton(getString(R.string.ok), new FinishHistoryListener(this)).show();
		// Not cancelable, so the user must press OK and go through FinishHistoryListener.
		ad.setCancelable(false);
	}

	// Block the given entry: drop its star, then reject it on the server
	void blockEntry(int index) {
		String[] parts = historyEntries[index].split("--");
		if (parts.length == 6) {
			// An id already present in starsOn.txt is removed from the file before HistoryLoadTask
			// runs; the selected id, name and gender are kept in static fields for that task.
			String stars = readFile("starsOn.txt");
			actionDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
			selectedId = parts[0];
			selectedName = parts[3];
			selectedGender = parts[5];

			if (("#" + stars).contains("#" + selectedId + "##")) {
				writeFile("starsOn.txt", ("#" + stars).replace("#" + selectedId + "##", "#").substring(1));
			}

			new Thread(new HistoryLoadTask(this)).start();
		}
	}

	// Prepare history layout
	private void setupLayout() {
		// Clearing these static fields first means a mode switch from the menu starts from page
		// one with no selection and no stale list.
		pageStart = 0;
		selectedIndex = -1;
		historyEntries = null;
		finishRequested = false;

		setContentView(R.layout.history);
		TextView label = (TextView) findViewById(R.id.lmcLabel);
		label.setTypeface(MileRix.labelFont);

		// Touching the top area resets the selection
		findViewById(R.id.top).setOnTouchListener(this);

		TextView next = (TextView) findViewById(R.id.nextHistory);
		next.setOnClickListener(new HistoryMoreListener(this));

		// Ask to wait for loading
		loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);

		// Launch loading
		new Thread(this).start();
	}

	// Check whether anything was exchanged with the selected user
	void checkUserHistory() {
		String[] parts = historyEntries[selectedIndex].split("--");
		if (parts.length == 6) {
			// Each user has a preference file named after their id; the user counts as having
			// history if any of the six chat, invitation or mail keys exists.
			SharedPreferences userSettings = getSharedPreferences(parts[0], MODE_PRIVATE);
			String chat = userSettings.getString("chat", null);
			String invitationReceived = userSettings.getString("invitationReceived", null);
			String invitationResponse = userSettings.getString("invitationResponse", null);
			String invitationSend = userSettings.getString("invitationSend", null);
			String mailSend = userSettings.getString("mailSend", null);
			String mailReceived = userSettings.getString("mailReceived", null);

			if (chat == null && invitationReceived == null && invitationResponse == null && invitationSend == null && mailSend == null && mailReceived == null) {
				hasHistory = false;
			} else {
				hasHistory = true;
			}

			// Both tasks are posted with the same 500 ms delay on the UI thread's handler.
			new Handler().postDelayed(new HistoryCloseMenuTask(this), 500);
			new Handler().postDelayed(new HistoryOpenMenuTask(this), 500);
		}
	}

	// Return password or empty string
	final String getSavedPassword() {
		// Saved credentials live in the "SAVEDIDPWD" preferences; a missing value is returned as
		// "" and never as null.
		SharedPreferences settings = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
		String pwd = settings.getString("SAVEDPWD", null);
		if (pwd == null || pwd.equals("")) {
			pwd = "";
		}

		return pwd;
	}

	// Return id or empty string
	final String getSavedId() {
		SharedPreferences settings = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
		String id = settings.getString("SAVEDID", null);
		if (id == null || id.equals("")) {
			id = "";
		}

		return id;
	}

	// Prepare activity
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		activeMode = false;
		mapMode = false;
		favoriteMode = false;
		busy = false;
		// mapListExtra is static, so it is cleared here to stop a previous launch's map list from
		// forcing map mode.
		mapListExtra = null;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mapListExtra = extras.getString("historyMapList");
		}

		if (mapListExtra != null) {
			mapMode = true;
		}

		paused = false;
		setupLayout();
	}

	// Manage option menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids: 0 close, 1 help page, 2 rejected list, 3 invitation, 4 chat, 5 block, 6 cancel
		// selection, 7 general history with the user, 8 active mode, 9 favorite mode.
		switch (item.getItemId()) {
		case 0:
			finish();
			break;

		case 1:
			Intent goToHelp = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example/help/closeOrFar.php"));
			startActivity(goToHelp);
			break;

		case 2:
			Intent rejectList = new Intent(History.this, HistoryReject.class);
			startActivity(rejectList);

			break;

		case 3:
			int id = selectedIndex;
			boolean noLocation = false;
			// An invitation needs a known nonzero latitude, in LocationService or in MileRix;
			// otherwise only a toast is shown.
			if (LocationService.latitudeE6 != null && LocationService.latitudeE6 != 0) {
				noLocation = false;

			} else {
				if (MileRix.latitudeE6 != null && MileRix.latitudeE6 != 0) {
					noLocation = false;

				} else {
					noLocation = true;
				}
			}

			if (noLocation) {
				Toast.makeText(History.this, getString(R.string.noPositionForInvite), Toast.LENGTH_LONG).show();
			} else {
				String[] parts = historyEntries[id].split("--");
				if (parts.length == 6) {
					final String idOfReceiver = parts[0];
					// Target coordinates are passed as degree strings, for example "48856600"
					// becomes "48.8566".
					String targetLat = Double.toString((Double.parseDouble(parts[1])) / 1E6);
					String targetLong = Double.toString((Double.parseDouble(parts[2])) / 1E6);
					Intent invitation = new Intent(History.this, InvitationToSend.class);
					invitation.putExtra("idOfReceiver", idOfReceiver);
					invitation.putExtra("peopleTargetLat", targetLat);
					invitation.putExtra("peopleTargetLong", targetLong);
					startActivity(invitation);
				}
			}
			// Each per-user action clears the selection, so the next menu shown is the general
			// one.
			selectedIndex = -1;
			break;

		case 4:
			id = selectedIndex;
			String[] words = historyEntries[id].split("--");
			if (words.length == 6) {
				final String idOfReceiver = words[0];
				Intent privateMessages = new Intent(History.this, PrivateMessages.class);
				privateMessages.putExtra("idOfReceiver", idOfReceiver);
				startActivity(privateMessages);
			}
			selectedIndex = -1;
			break;

		case 5:
			id = selectedIndex;
			// The index is captured into the delete listener before selectedIndex is cleared just
			// below.
			AlertDialog ad = new AlertDialog.Builder(History.this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.confirmDelete)).setNegativeButton(getString(R.string.cancel), new NoOpClickListenerHistory(this)).setPositiveButton(getString(R.string.ok), new HistoryItemListener(this, id)).show();
			ad.setCancelable(true);
			selectedIndex = -1;
			break;

		case 6:
			// Used to cancel the menu
			new Handler().postDelayed(new HistoryCloseMenuRetryTask(this), 500);
			selectedIndex = -1;
			break;

		case 7:
			id = selectedIndex;
			words = historyEntries[id].split("--");
			if (words.length == 6) {
				String targetId = words[0];
				Intent historyuser = new Intent(History.this, HistoryUser.class);
				historyuser.putExtra("targetid", targetId);
				startActivity(historyuser);
			}
			selectedIndex = -1;
			break;

		case 8:
			// Switching mode reruns setupLayout, which resets the paging and reloads the list on a
			// new thread.
			paused = true;
			activeMode = true;
			setupLayout();
			break;

		case 9:
			paused = true;
			favoriteMode = true;
			setupLayout();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	// Prepare option menu
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		super.onPrepareOptionsMenu(menu);

		// The general menu has close, plus favorites, rejected list and help outside active and
		// favorite modes. The per-user menu has cancel, invite, chat, block and history.
		if (selectedIndex == -1) {
			if (!activeMode && !favoriteMode) {

				MenuItem fav = menu.add(0, 9, 0, getString(R.string.historyFavoriteMode));
				fav.setIcon(R.drawable.staronbig);

				MenuItem i = menu.add(0, 2, 0, getString(R.string.cancelReject));
				i.setIcon(R.drawable.acceptmiddle);

				i = menu.add(0, 1, 0, getString(R.string.help));
				i.setIcon(R.drawable.help);
			}

			MenuItem close = menu.add(0, 0, 0, getString(R.string.closeWindow));
			close.setIcon(R.drawable.donemiddle);

		} else {
			MenuItem i = menu.add(0, 6, 0, getString(R.string.cancel));
			i.setIcon(R.drawable.donemiddle);

			i = menu.add(0, 3, 0, getString(R.string.btnRDV));
			i.setIcon(R.drawable.seeonmapmiddle);

			i = menu.add(0, 4, 0, getString(R.string.btnChat));
			i.setIcon(R.drawable.chat);

			i = menu.add(0, 5, 0, getString(R.string.blockUser));
			i.setIcon(R.drawable.remove);

			// When the user has no stored exchanges, item 7 stays visible but disabled, with the
			// "no history" label.
			if (hasHistory) {
				i = menu.add(0, 7, 0, getString(R.string.generalHistory));

				i.setEnabled(true);

			} else {
				i = menu.add(0, 7, 0, getString(R.string.noHistoryGlobal));

				i.setEnabled(false);
			}

			i.setIcon(R.drawable.history);

		}
		return true;
	}

	// Prepare activity
	@Override
	public void onResume() {
		super.onResume();
		paused = false;

		// Lets another screen close this one by setting the static flag before the user returns.
		if (finishRequested) {
			finish();
		}
	}

	// Reset selection
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.top:
			// Only the top area clears the selection; HistoryOpenMenuRetryTask follows after 500 ms.
			selectedIndex = -1;

			// Used to reset previous choice
			new Handler().postDelayed(new HistoryOpenMenuRetryTask(this), 500);
			break;
		}

		return false;
	}

	// Load history entries in background
	public void run() {
		// Runs on a worker thread. It picks exactly one source: the cached or server-sorted list
		// in active mode, starred entries in favorite mode, the intent list in map mode, or
		// otherwise the stored history, fetched from the server when none is stored.
		SharedPreferences settings = getSharedPreferences("HISTORY_FILE", MODE_PRIVATE);
		starredIds = readFile("starsOn.txt");

		// Active mode: entries sorted by distance, cached for one hour
		if (activeMode) {
			String myHistory = settings.getString("historyActiveMode", null);

			long currentTime = System.currentTimeMillis();

			// The cached sorted list is reused only within one hour (3,600,000 ms) of the last
			// refresh and only when it exists.
			if (currentTime - lastLoadTime < 3600000 && myHistory != null) {
				historyEntries = myHistory.split("##");

			} else {
				lastLoadTime = currentTime;
				myHistory = settings.getString("history", null);

				// Requires "##" after the first character; a history that has none there is left
				// unrefreshed.
				if (myHistory != null && myHistory.indexOf("##") > 0) {
					String[] entries = myHistory.split("##");
					String idList = "";
					int i;
					for (i = 0; i < entries.length; i++) {
						String[] parts = entries[i].split("--");

						if (parts.length == 6) {
							String idOfReceiver = parts[0];
							// Only ids are sent, joined by "--", and the server returns fresh
							// six-field entries.
							idList += idOfReceiver + "--";
						}
					}

					ServerApi api = ServerApi.getInstance();
					String historyInfo = api.getHistoryInfo(getSavedId(), getSavedPassword(), idList);

					if (historyInfo != null) {
						entries = historyInfo.split("##");

						String myHistoryActiveMode = "";

						// Sort by increasing distance
						String[] distances = new String[entries.length];
						historyEntries = new String[entries.length];
						int distance = -1;
						String[] parts;

						for (i = 0; i < entries.length; i++) {
							parts = entries[i].split("--");
							distance = History.distanceMeters(Integer.parseInt(parts[1]) / 1E6d, Integer.parseInt(parts[2]) / 1E6d);
							if (distance != -1) {
								// Zero-padding to seven digits makes string order match numeric
								// order: 1500 becomes "0001500", which sorts before "0012000".
								// Unknown distances become all zeros, so they sort first.
								distances[i] = (String.format("%07d", distance));
							} else {
								distances[i] = "0000000";
							}

							distances[i] += "##" + parts[0];
						}

						java.util.Arrays.sort(distances);

						for (int k = 0; k < distances.length; k++) {
							// Recovers the id after "##" and puts the first server entry with that
							// id at position k of the sorted list.
							String searchedId = distances[k].substring(distances[k].indexOf("##") + 2);

							for (i = 0; i < entries.length; i++) {
								String elem = entries[i];
								String elemId = elem.split("--")[0];

								if (searchedId.equals(elemId)) {
									historyEntries[k] = elem;
									myHistoryActiveMode += elem + "##";
									break;
								}
							}
						}

						SharedPreferences.Editor editor = settings.edit();
						// The sorted list is saved as the active-mode cache that the one-hour
						// check reads.
						editor.putString("historyActiveMode", myHistoryActiveMode);
						editor.commit();

					}

				}

			}

			int count = 0;

			// The wait is bounded at five 500 ms sleeps, about 2.5 seconds, whether or not busy
			// clears.
			while (busy && count < 5) {
				count++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}

		else if (favoriteMode) {
			String myHistory = settings.getString("history", null);

			if (myHistory != null && myHistory.indexOf("##") > 0) {
				String[] entries = myHistory.split("##");
				String resultList = "";

				for (int i = 0; i < entries.length; i++) {
					String elem = entries[i];
					String[] parts = elem.split("--");

					if (parts.length == 6) {
						String idOfReceiver = parts[0];

						// Keeps only the entries whose id appears in starsOn.txt as a whole "id##"
						// token, in stored order.
						if (("#" + starredIds).contains("#" + idOfReceiver + "##")) {
							resultList += elem + "##";
						}
					}
				}

				// No starred entries gives a null list, which makes displayHistory show the
				// empty-favorites message.
				if (!resultList.equals("")) {
					historyEntries = resultList.split("##");
				} else {
					historyEntries = null;
				}
			}

			int count = 0;

			while (busy && count < 5) {
				count++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			}
		}

		else if (mapMode) {
			// The extra must contain "##"; otherwise historyEntries stays null from setupLayout.
			if (mapListExtra.contains("##")) {
				historyEntries = mapListExtra.split("##");
			}
		} else {
			String myHistory = settings.getString("history", null);
			if (myHistory != null) {
				historyEntries = myHistory.split("##");
				boolean hasEmpty = false;
				// Entries beginning with "null" are removed, and the cleaned list is written back
				// both to the preferences and to the "history" file. If no entry survives, null is
				// stored and the list is empty.
				for (int i = 0; i < historyEntries.length; i++) {
					String elem = historyEntries[i];
					if (elem.startsWith("null")) {
						hasEmpty = true;
						break;
					}
				}

				if (hasEmpty) {
					String newHistory = "";
					for (int i = 0; i < historyEntries.length; i++) {
						String elem = historyEntries[i];
						if (!elem.startsWith("null")) {
							newHistory += elem + "##";
						}
					}

					if (newHistory.equals("")) {
						newHistory = null;
						historyEntries = null;
					} else {
						historyEntries = newHistory.split("##");
					}

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("history", newHistory);
					editor.commit();
					writeFile("history", newHistory);
				}

			} else {
				// Nothing stored yet, so the history is fetched from the server and saved in both
				// places.
				ServerApi api = ServerApi.getInstance();
				String newHistory = api.getHistory(getSavedId(), getSavedPassword());

				if (newHistory != null) {
					historyEntries = newHistory.split("##");

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("history", newHistory);
					editor.commit();
					writeFile("history", newHistory);
				}
			}
		}

		paused = false;
		// Keep only the first 80 entries when the history grows too long
		if (historyEntries != null && !activeMode && !favoriteMode && !mapMode && historyEntries.length > 120) {
			String myHistory = "";
			for (int i = 0; i < 80; i++) {
				String elem = historyEntries[i];
				myHistory += elem + "##";
			}
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("history", myHistory);
			editor.commit();
			writeFile("history", myHistory);
			historyEntries = myHistory.split("##");
		}

		// The empty message 0 tells uiHandler on the main thread that loading has finished.
		uiHandler.sendEmptyMessage(0);
	}

}
