/*
 * Lets the user pick a meeting place to send with an invitation to another user. On creation the
 * activity checks that it has a receiver, a target position and a current position, shows a
 * loading dialog and starts a background search for places near the two users; the results land in
 * static fields and the search thread then signals barSearchHandler. The user picks a row in the
 * radio group, and the Send menu item packs that place and the free text into a "--##"-separated
 * payload and starts a SendThread. sendInvitation posts the payload and, on success, stores a
 * dated record and refreshes the local history, and showSendResult reports the outcome and closes
 * the screen. All selection state is static, so onCreate resets it for every new screen.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitationToSend extends Activity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener, Runnable
{
	/**
	 * Search term sent to the local search service and also appended as the last payload field;
	 * onCreate resets it to "bar".
	 */
	static String searchQuery = "bar";
	/**
	 * Receiver id taken from the launching intent; also used as the name of a preferences file
	 * holding that receiver's sent invitations.
	 */
	static String receiverId = "";
	private static String targetLat = "0";
	private static String targetLong = "0";
	/**
	 * Outcome of the last sendInvitation call, read later by showSendResult.
	 */
	static boolean invitationSent = false;
	/**
	 * Row chosen in the radio group, 0 to 3, or -1 while nothing is chosen; Send refuses to build
	 * a payload at -1.
	 */
	static int selectedIndex = -1;
	/**
	 * Search results as a JSON array of place objects; null means no search has succeeded yet,
	 * which makes run search again.
	 */
	static JSONArray barResults = null;
	static String selectedBarName = "";
	/**
	 * Fields joined by "--##" in a fixed order: name, latitude, longitude, street address, phone,
	 * URL-encoded free text, search term.
	 */
	static String sendPayload = "";
	/**
	 * Readable form of the payload, kept only in the receiver's local record after a successful
	 * send.
	 */
	static String invitationText = "";
	private RadioGroup rg;
	/**
	 * Shown without a cancel option in initViews while the search runs; it is not dismissed
	 * anywhere in this class.
	 */
	ProgressDialog loadingDialog = null;
	/**
	 * Receives the empty message 0 that run sends once the search ends, whether or not it found
	 * anything.
	 */
	private Handler barSearchHandler = new InvitationSendHandler(this);
	/**
	 * One listener shared by the two header buttons and the four map buttons.
	 */
	View.OnClickListener clickListener = new InvitationSearchClickListener(this);

	final void initViews()
	{
		// The layout must be set before any findViewById call below, or they would all return
		// null.
		setContentView(R.layout.invitationtosend);

		// HEADER
		rg = (RadioGroup) findViewById(R.id.radiogroup);
		rg.setOnCheckedChangeListener(this);
		findViewById(R.id.top).setOnTouchListener(this);
		Button buttonProcess = (Button) findViewById(R.id.processOtherThanBar);
		buttonProcess.setOnClickListener(clickListener);
		Button buttonInfo = (Button) findViewById(R.id.infoOtherThanBar);
		buttonInfo.setOnClickListener(clickListener);

		// LABEL
		TextView header = (TextView) (findViewById(R.id.lmcLabel));
		header.setTypeface(MileRix.labelFont);

		// Started before the search thread so it is already on screen when the thread begins its
		// network call.
		loadingDialog = ProgressDialog.show(InvitationToSend.this, "", getString(R.string.loading), true, false);
		// run does the network search on this thread, keeping it off the UI thread.
		Thread tsearch = new Thread(this);
		tsearch.start();
	}

	final String getSavedPassword()
	{
		// A missing key and a stored empty string both come back as "", so callers never get null.
		String savedPassword = this.getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE).getString("SAVEDPWD", null);
		if (savedPassword != null && !savedPassword.equals(""))
		{
			return savedPassword;
		}
		else
		{
			return "";
		}
	}

	final String getSavedId()
	{
		String savedId = this.getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE).getString("SAVEDID", null);
		if (savedId != null && !savedId.equals(""))
		{
			return savedId;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Static and given the activity explicitly; reads barResults, so it needs a finished search
	 * and an index from 0 to the result count minus 1.
	 */
	static void showBarOnMap(InvitationToSend send, int index)
	{
		String barName;
		int latitudeE6;
		double longitude;
		try
		{
			JSONObject barResult = barResults.getJSONObject(index);
			try
			{
				barName = barResult.getString("titleNoFormatting");
			}
			catch (Exception e)
			{
				// Only the name is optional; a missing lat or lng, or a bad index, falls to the
				// outer catch below.
				barName = send.getString(R.string.barNameUnknown);
			}
			// shorten long names for display
			if (barName.length() > 20)
			{
				// A 25-character name becomes its first 18 characters plus "...", 21 characters in
				// all; names of 20 or fewer stay whole.
				barName = barName.substring(0, 18) + "...";
			}
			// Coordinates go to the map in micro-degrees as ints: a latitude of 48.8566 becomes
			// 48856600, with any further fraction cut off.
			latitudeE6 = (int) (Double.parseDouble(barResult.getString("lat")) * 1E06);
			longitude = Double.parseDouble(barResult.getString("lng"));
		}
		catch (Exception e)
		{
			// On any failure the user gets a toast and no map screen is opened.
			Toast.makeText(send, send.getString(R.string.UnableDisplayBar), Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(send, MeetingMap.class);
		intent.putExtra("barTargetLat", latitudeE6);
		intent.putExtra("barTargetLong", (int) (longitude * 1E06));
		intent.putExtra("barName", barName);
		intent.putExtra("barStreetAddress", "");
		intent.putExtra("barPhoneNumbers", "");
		send.startActivity(intent);
	}

	/**
	 * Fills the first four result rows; every field falls back to its own placeholder string so
	 * one missing field never hides a row.
	 */
	static void displayBarResults(InvitationToSend send)
	{
		if (barResults != null && barResults.length() != 0)
		{
			try
			{
				TextView nameView = null;
				TextView addressView = null;
				TextView phoneView = null;
				// at most four bars are shown
				for (int index = 0; index < barResults.length() && index <= 3; index++)
				{
					JSONObject barResult = barResults.getJSONObject(index);
					String barName;
					try
					{
						barName = barResult.getString("titleNoFormatting");
					}
					catch (Exception e)
					{
						barName = send.getString(R.string.barNameUnknown);
					}
					String streetAddress;
					try
					{
						streetAddress = barResult.getString("streetAddress");
					}
					catch (Exception e)
					{
						streetAddress = send.getString(R.string.barAddressUnknown);
					}
					String phoneNumber;
					try
					{
						// Only the first phone number of the "phoneNumbers" array is shown.
						phoneNumber = barResult.getJSONArray("phoneNumbers").getJSONObject(0).getString("number");
					}
					catch (Exception e)
					{
						phoneNumber = send.getString(R.string.barPhoneUnknown);
					}
					switch (index)
					{
						case 0:
						{
							nameView = (TextView) send.findViewById(R.id.nameradio1);
							addressView = (TextView) send.findViewById(R.id.addressradio1);
							phoneView = (TextView) send.findViewById(R.id.telradio1);
							// Each shown row also gets a visible map button wired to the shared
							// click listener.
							Button mapButton = (Button) send.findViewById(R.id.mapradio1);
							mapButton.setOnClickListener(send.clickListener);
							mapButton.setVisibility(View.VISIBLE);
							break;
						}
						case 1:
						{
							nameView = (TextView) send.findViewById(R.id.nameradio2);
							addressView = (TextView) send.findViewById(R.id.addressradio2);
							phoneView = (TextView) send.findViewById(R.id.telradio2);
							Button mapButton = (Button) send.findViewById(R.id.mapradio2);
							mapButton.setOnClickListener(send.clickListener);
							mapButton.setVisibility(View.VISIBLE);
							break;
						}
						case 2:
						{
							nameView = (TextView) send.findViewById(R.id.nameradio3);
							addressView = (TextView) send.findViewById(R.id.addressradio3);
							phoneView = (TextView) send.findViewById(R.id.telradio3);
							Button mapButton = (Button) send.findViewById(R.id.mapradio3);
							mapButton.setOnClickListener(send.clickListener);
							mapButton.setVisibility(View.VISIBLE);
							break;
						}
						case 3:
						{
							nameView = (TextView) send.findViewById(R.id.nameradio4);
							addressView = (TextView) send.findViewById(R.id.addressradio4);
							phoneView = (TextView) send.findViewById(R.id.telradio4);
							Button mapButton = (Button) send.findViewById(R.id.mapradio4);
							mapButton.setOnClickListener(send.clickListener);
							mapButton.setVisibility(View.VISIBLE);
							break;
						}
						default:
							break;
					}
					// Rows are hidden until filled, so rows beyond the result count stay
					// invisible.
					nameView.setText(barName);
					addressView.setText(streetAddress);
					phoneView.setText(phoneNumber);
					nameView.setVisibility(View.VISIBLE);
				}
				return;
			}
			catch (Exception e)
			{
				// Any other failure while filling rows ends the screen after a toast.
				Toast.makeText(send, send.getString(R.string.oups), Toast.LENGTH_LONG).show();
				send.finish();
			}
		}
		else
		{
			// With no results the screen stays open, so the user can still send with no place
			// chosen.
			Toast.makeText(send, send.getString(R.string.noBar), Toast.LENGTH_LONG).show();
		}
	}

	static void showOtherThanBarsAlert(InvitationToSend send)
	{
		// The in-memory flag is checked first so the preferences file is only read while the flag
		// is false.
		if (!LocationService.otherThanBarsAlertShown)
		{
			SharedPreferences savedPrefs = send.getSharedPreferences("SAVED", Context.MODE_PRIVATE);
			// The flag is then refreshed from the "SAVED" preferences, so the dialog shows only
			// when neither copy is true.
			LocationService.otherThanBarsAlertShown = savedPrefs.getBoolean("otherThanBarsAlert", false);
			if (!LocationService.otherThanBarsAlertShown)
			{
				new AlertDialog.Builder(send).setTitle(send.getString(R.string.app_name))
						.setMessage(send.getString(R.string.otherThanBarsAlert))
						.setNegativeButton(send.getString(R.string.cancel), new InvitationSendCancelListener(send))
						.setPositiveButton(send.getString(R.string.ok), new OtherThanBarsAlertOkListener(send, savedPrefs)).show()
						.setCancelable(true);
			}
		}
	}

	/**
	 * Reads invitationSent, so it is only meaningful after sendInvitation has run; it always
	 * closes the screen.
	 */
	static void showSendResult(InvitationToSend send)
	{
		String sentText = send.getString(R.string.RDVSent);
		String sentAddressBarText = send.getString(R.string.RDVSentAddressBar);
		String failedText = send.getString(R.string.RDVFailed);
		if (invitationSent)
		{
			Toast.makeText(send, sentText, Toast.LENGTH_LONG).show();
			// A second toast names the chosen place from selectedBarName.
			Toast.makeText(send, sentAddressBarText + " " + selectedBarName, Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(send, failedText, Toast.LENGTH_LONG).show();
		}
		send.finish();
	}

	/**
	 * Uses the static receiverId, sendPayload and invitationText set in onOptionsItemSelected;
	 * nothing local is written unless the server call reports success.
	 */
	static void sendInvitation(InvitationToSend send)
	{
		ServerApi.getInstance();
		invitationSent = ServerApi.insertMessage(send.getSavedId(), send.getSavedPassword(), receiverId, sendPayload, "");
		if (invitationSent)
		{
			// remember the invitation for this receiver
			SharedPreferences receiverPrefs = send.getSharedPreferences(receiverId, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = receiverPrefs.edit();
			DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			// Each record line is the current day as year/month/day, " ==> " and the readable
			// invitation text.
			String sentEntry = format.format(new Date()) + " ==> " + invitationText + "\n";
			String previousSent = receiverPrefs.getString("invitationSend", null);
			String allSent = previousSent == null ? sentEntry : previousSent + sentEntry;
			// A further newline is appended each time, so records are separated by a blank line.
			editor.putString("invitationSend", allSent + "\n");
			editor.commit();

			// drop older history entries of this receiver
			SharedPreferences historyPrefs = send.getSharedPreferences("HISTORY_FILE", Context.MODE_PRIVATE);
			// The local history is used when present; only when it is missing is it fetched from
			// the server.
			String history = historyPrefs.getString("history", null);
			if (history == null)
			{
				ServerApi.getInstance();
				history = ServerApi.getHistory(send.getSavedId(), send.getSavedPassword());
			}
			if (history != null)
			{
				String[] historyEntries = history.split("##");
				for (int index = 0; index < historyEntries.length; index++)
				{
					// Entries are split on "##"; for receiver "42", history "42--a##7--b##"
					// becomes "7--b##", so the fresh entry below replaces the old one.
					if (historyEntries[index].startsWith(receiverId + "--"))
					{
						String historyEntry = historyEntries[index];
						history = history.replace(historyEntry + "##", "");
					}
				}
			}
			else
			{
				// With no history at all, the new entry alone becomes the history.
				history = "";
			}

			// put the new entry first and store the history
			ServerApi.getInstance();
			String newEntry = ServerApi.getHistoryDetails(send.getSavedId(), send.getSavedPassword(), receiverId);
			if (newEntry != null)
			{
				// The "DATETOCHANGE" marker in the server entry is replaced with today's date in
				// the same format as above.
				String datedEntry = newEntry.replaceAll("DATETOCHANGE", format.format(new Date()));
				// The new entry goes in front, so the latest invitation comes first.
				String updatedHistory = datedEntry + history;
				SharedPreferences.Editor historyEditor = historyPrefs.edit();
				historyEditor.putString("history", updatedHistory);
				historyEditor.commit();
				try
				{
					// The same text is also written to the private file "history", replacing its
					// old contents.
					BufferedOutputStream bufferedStream = new BufferedOutputStream(send.openFileOutput("history", Context.MODE_PRIVATE), 8192);
					DataOutputStream dataStream = new DataOutputStream(bufferedStream);
					try
					{
						dataStream.writeBytes(updatedHistory);
					}
					finally
					{
						dataStream.close();
					}
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		Handler h = new Handler();
		// A delayed OpenOptionsMenuRunnable3 is posted half a second later on this thread's
		// looper.
		h.postDelayed(new OpenOptionsMenuRunnable3(this), 500);

		// Maps the four row ids to indexes 0 to 3; any other id leaves selectedIndex unchanged.
		if (checkedId == R.id.nameradio1)
		{
			selectedIndex = 0;
		}
		else if (checkedId == R.id.nameradio2)
		{
			selectedIndex = 1;
		}
		else if (checkedId == R.id.nameradio3)
		{
			selectedIndex = 2;
		}
		else if (checkedId == R.id.nameradio4)
		{
			selectedIndex = 3;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Static fields outlive the activity, so they are reset here; otherwise an old selection
		// or result list would carry over, and a non-null barResults would make run skip the
		// search.
		InvitationToSend.invitationSent = false;
		selectedIndex = -1;
		InvitationToSend.selectedBarName = "";
		InvitationToSend.sendPayload = "";
		InvitationToSend.searchQuery = "bar";
		InvitationToSend.barResults = null;

		Bundle extras = getIntent().getExtras();
		InvitationToSend.receiverId = extras.getString("idOfReceiver");
		InvitationToSend.targetLat = extras.getString("peopleTargetLat");
		InvitationToSend.targetLong = extras.getString("peopleTargetLong");
		// recheck if location services still on
		Boolean locSuccess;
		// A position counts as known if the location service has a nonzero latitude or, failing
		// that, MileRix's latitudeE6 is nonzero.
		locSuccess = ((LocationService.latitudeE6 != null && LocationService.latitudeE6 != 0) || (MileRix.latitudeE6 != null && MileRix.latitudeE6 != 0));
		// Only the exact string "0" counts as a missing target coordinate.
		if (InvitationToSend.receiverId.equals("") || InvitationToSend.targetLat.equals("0") || InvitationToSend.targetLong.equals("0") || !locSuccess)
		{
			Toast.makeText(this, getString(R.string.noPositionForInvite), Toast.LENGTH_LONG).show();
			InvitationToSend.this.finish();
		}
		else
		{
			// The search starts only when all checks pass; otherwise the screen closes at once.
			initViews();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Menu item ids 0 and 1 are the ones added in onPrepareOptionsMenu.
			case (0):
			{
				/* CANCEL */
				InvitationToSend.this.finish();
			}
				break;
			case (1):
			{
				/* SEND */
				String freeText = ((TextView) findViewById(R.id.entry)).getText().toString();
				// "--##" is the payload field separator, so it is replaced by a space in the free
				// text before URL-encoding.
				String encodedFreeText = URLEncoder.encode(freeText.replaceAll("--##", " "));
				String selectionError = getString(R.string.RDVFailedNoBar);
				String waitForResponse = getString(R.string.processing);
				if (InvitationToSend.selectedIndex != -1)
				{
					// Have to extract the data, because it will be sent
					JSONObject barResult;
					String latitude = "";
					String longitude = "";
					String streetAddress = "";
					String phoneNumber = "";
					try
					{
						barResult = InvitationToSend.barResults.getJSONObject(InvitationToSend.selectedIndex);
						try
						{
							// Each text field is stripped of "--##" for the same reason, so the
							// receiver can split the payload safely.
							InvitationToSend.selectedBarName = barResult.getString("titleNoFormatting").replaceAll("--##", " ");
						}
						catch (Exception e)
						{
							InvitationToSend.selectedBarName = getString(R.string.barNameUnknown);
						}
						try
						{
							latitude = barResult.getString("lat");
							longitude = barResult.getString("lng");
						}
						catch (Exception e)
						{
							// Without place coordinates, the sender's own position is used, with
							// the same priority as in run, or 0 if neither source has one.
							double lat = 0;
							double longit = 0;
							if (LocationService.latitudeE6 != null && LocationService.latitudeE6 != 0)
							{
								lat = LocationService.latitude;
								longit = LocationService.longitude;
							}
							else if (MileRix.latitudeE6 != null && MileRix.latitudeE6 != 0)
							{
								lat = MileRix.latitude;
								longit = MileRix.longitude;
							}
							latitude = Double.toString(lat);
							longitude = Double.toString(longit);
						}
						try
						{
							streetAddress = barResult.getString("streetAddress").replaceAll("--##", " ");
						}
						catch (Exception e)
						{
							streetAddress = getString(R.string.barAddressUnknown);
						}
						try
						{
							phoneNumber = (barResult.getJSONArray("phoneNumbers")).getJSONObject(0).getString("number")
									.replaceAll("--##", " ");
						}
						catch (Exception e)
						{
							phoneNumber = getString(R.string.barPhoneUnknown);
						}
					}
					catch (Exception e)
					{
						// If the chosen row cannot be read at all, the invitation still goes out
						// with a no-place name and the sender's position.
						Toast.makeText(InvitationToSend.this, getString(R.string.noBarAvailableToast), Toast.LENGTH_LONG).show();
						InvitationToSend.selectedBarName = getString(R.string.noBarAvailable);
						double lat = 0;
						double longit = 0;
						if (LocationService.latitudeE6 != null && LocationService.latitudeE6 != 0)
						{
							lat = LocationService.latitude;
							longit = LocationService.longitude;
						}
						else if (MileRix.latitudeE6 != null && MileRix.latitudeE6 != 0)
						{
							lat = MileRix.latitude;
							longit = MileRix.longitude;
						}
						latitude = Double.toString(lat);
						longitude = Double.toString(longit);
						// The address keeps its empty starting value here while the phone is set
						// to empty.
						phoneNumber = "";
					}
					// Every text field is URL-encoded inside the payload, as the receiver decodes each.
					InvitationToSend.sendPayload = (URLEncoder.encode(InvitationToSend.selectedBarName) + "--##");
					InvitationToSend.sendPayload += (latitude + "--##");
					InvitationToSend.sendPayload += (longitude + "--##");
					InvitationToSend.sendPayload += (URLEncoder.encode(streetAddress) + "--##");
					InvitationToSend.sendPayload += (URLEncoder.encode(phoneNumber) + "--##");
					InvitationToSend.sendPayload += (encodedFreeText + "--##");
					InvitationToSend.sendPayload += (URLEncoder.encode(InvitationToSend.searchQuery) + "--##");

					InvitationToSend.invitationText = getString(R.string.barNameLabel) + " " + InvitationToSend.selectedBarName + " ## ";
					InvitationToSend.invitationText += getString(R.string.barStreetAddressLabel) + " " + streetAddress + " ## ";
					InvitationToSend.invitationText += getString(R.string.barPhoneNumbersLabel) + " " + phoneNumber + " ## ";
					// The readable text decodes the free text back for the local record.
					InvitationToSend.invitationText += getString(R.string.FreeTextLabel) + " " + URLDecoder.decode(encodedFreeText);
					Handler mHandler = new Handler();
					InvitationSendRunnable mRunnable = new InvitationSendRunnable(this);
					// The send runs on its own thread with a handler created here on the UI
					// thread; the toast shows at once, before any result.
					SendThread sendThread = new SendThread(this, mHandler, mRunnable);
					sendThread.start();
					Toast.makeText(InvitationToSend.this, waitForResponse, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(InvitationToSend.this, selectionError, Toast.LENGTH_LONG).show();
				}
			}
				break;
		}
		// Both items then fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Rebuilt on every opening, so the two items are never added twice.
		menu.clear();
		super.onPrepareOptionsMenu(menu);
		menu.add(0, 0, 0, this.getString(R.string.cancel)).setIcon(R.drawable.donemiddle);
		menu.add(0, 1, 0, this.getString(R.string.sendRendezVous)).setIcon(R.drawable.acceptmiddle);
		EditText entry = (EditText) findViewById(R.id.entryOtherThanBar);
		EditText entry2 = (EditText) findViewById(R.id.entry);
		InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both text fields lose the soft keyboard whenever the menu opens.
		mgr.hideSoftInputFromWindow(entry.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(entry2.getWindowToken(), 0);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		Handler h = new Handler();
		// Schedules an InvitationToSendMenuOpener half a second after each touch.
		h.postDelayed(new InvitationToSendMenuOpener(this), 500);
		// Returning false leaves the touch unconsumed, so normal handling of the view goes on.
		return false;
	}

	@Override
	public void run()
	{
		// If list empty or none available : retrieve
		if (InvitationToSend.barResults == null || InvitationToSend.barResults.length() == 0)
		{
			double targetLatitude = Double.parseDouble(InvitationToSend.targetLat);
			double targetLongitude = Double.parseDouble(InvitationToSend.targetLong);
			double currentLatitude = 0;
			double currentLongitude = 0;

			// The current position comes from the location service first and from MileRix
			// only for a nonzero latitudeE6.
			if (LocationService.latitudeE6 != null && LocationService.latitudeE6 != 0)
			{
				currentLatitude = LocationService.latitude;
				currentLongitude = LocationService.longitude;
			}
			else if (MileRix.latitudeE6 != null && MileRix.latitudeE6 != 0)
			{
				currentLatitude = MileRix.latitude;
				currentLongitude = MileRix.longitude;
			}
			// With no known current or target latitude, no search is made and barResults stays
			// null.
			if (currentLatitude != 0 && targetLatitude != 0)
			{
				// search around the midpoint when both positions are close enough
				double localLatitude = (targetLatitude - currentLatitude) / 2d;
				double localLongitude = (targetLongitude - currentLongitude) / 2d;
				// Searching at the midpoint needs each half-difference under 0.15 degrees: current
				// 48.80 and target 48.90 give 0.05, so the search centres on 48.85; a target at
				// 49.20 gives 0.20, so the search stays at the current position.
				if (Math.abs(localLatitude) < 0.15 && Math.abs(localLongitude) < 0.15)
				{
					currentLatitude = currentLatitude + localLatitude;
					currentLongitude = currentLongitude + localLongitude;
				}
				try
				{
					String s = ServerApi.httpGet("http://ajax.googleapis.com/ajax/services/search/local?v=1.0&q="
							+ URLEncoder.encode(InvitationToSend.searchQuery) + "&sll=" + currentLatitude + "," + currentLongitude);
					// Results sit under "responseData" then "results"; any network or parse error
					// leaves barResults null.
					InvitationToSend.barResults = new JSONObject(s).getJSONObject("responseData").getJSONArray("results");
				}
				catch (Exception e)
				{
					InvitationToSend.barResults = null;
				}
			}
			else
			{
				InvitationToSend.barResults = null;
			}
		}
		// Sent on every path, so whatever listens on the handler is always told that the search
		// has ended.
		barSearchHandler.sendEmptyMessage(0);
	}
}
