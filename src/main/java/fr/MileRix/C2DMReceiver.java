/*
 * Turns incoming push events into stored state and notifications. The Intent handler reads the arg
 * extra and acts on its prefix. It either prepends a follower or message entry to a capped file,
 * or saves a chat line and updates the unread-chat list, or else asks LocationService for an
 * update. The String handler sends a received registration id to ServerApi when credentials are
 * saved, and the error handler posts at most one error notification per process. Files are private
 * app files read as a single line, and the vibration and sound settings are loaded lazily into
 * LocationService's static fields.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class C2DMReceiver extends C2DMBaseReceiver {
	private NotificationManager notificationManager;
	/**
	 * Set by the first error of any kind, so later errors are only logged, even when the first one
	 * had no known description.
	 */
	private static boolean errorShown = false;

	public C2DMReceiver() {
		super("sender@mail.example");
	}

	/**
	 * Replaces the whole file in private mode; the stream is closed even when the write fails, and
	 * an IOException is ignored, so callers get no signal of a failed write.
	 */
	private void writeFile(String filename, String content) {
		try {
			BufferedOutputStream writer = new BufferedOutputStream(
					this.openFileOutput(filename, MODE_PRIVATE), 8192);
			DataOutputStream out = new DataOutputStream(writer);
			try {
				out.writeBytes(content);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	private String getSavedPassword() {
		SharedPreferences mySharedPreferences = this.getSharedPreferences(
				"SAVEDIDPWD", Activity.MODE_PRIVATE);
		String pwdSaved = mySharedPreferences.getString("SAVEDPWD", null);
		if (pwdSaved != null) {
			if (!pwdSaved.equals("")) {
				return pwdSaved;
			}
		}

		return "";
	}

	private String getSavedId() {
		SharedPreferences mySharedPreferences = this.getSharedPreferences(
				"SAVEDIDPWD", Activity.MODE_PRIVATE);
		String idSaved = mySharedPreferences.getString("SAVEDID", null);
		if (idSaved != null) {
			if (!idSaved.equals("")) {
				return idSaved;
			}
		}

		return "";
	}

	/**
	 * Returns only the first line. It gives "" when the file is missing, empty or unreadable, so
	 * callers never see null.
	 */
	private String readFile(String filename) {
		String ret = "";
		try {
			BufferedInputStream reader = new BufferedInputStream(
					openFileInput(filename), 8192);
			DataInputStream in = new DataInputStream(reader);

			ret = in.readLine();

			in.close();
			if (ret == null) {
				ret = "";
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		if (ret == null)
			return "";

		return ret;
	}

	private void showNotification() {
		Notification notif = new Notification(R.drawable.icon,
				getString(R.string.notif), System.currentTimeMillis());

		notif.ledARGB = Color.GREEN;
		notif.ledOnMS = 1000;
		notif.ledOffMS = 300;
		notif.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Vibration
		if (!LocationService.vibrateSettingLoaded) {
			LocationService.vibrateSettingLoaded = true;
			String vibrationMode = readFile("vibrateSaved.txt");
			if (!vibrationMode.equals("")) {
				LocationService.vibrateMode = Integer
						.parseInt(vibrationMode);
			}
		}
		boolean vibrationOn = false;
		// Modes 0 and 2 vibrate and mode 1 does not; any other value leaves vibration off. The
		// pattern waits 0 ms, vibrates 100, pauses 200 and vibrates 300.
		switch (LocationService.vibrateMode) {
		case 0:
			vibrationOn = true;
			break;
		case 1:
			vibrationOn = false;
			break;
		case 2:
			vibrationOn = true;
			break;
		}
		if (vibrationOn) {
			notif.vibrate = new long[] { 0, 100, 200, 300 };
		}

		// Sound
		if (!LocationService.soundSettingLoaded) {
			LocationService.soundSettingLoaded = true;
			String soundEnabledtxt = readFile("soundSaved.txt");
			// Only the exact text true enables sound; any other non-empty text disables it.
			if (!soundEnabledtxt.equals("")) {
				if (soundEnabledtxt.equals("true")) {
					LocationService.soundEnabled = true;
				} else {
					LocationService.soundEnabled = false;
				}
			}
		}
		if (LocationService.soundEnabled) {
			// A failure to create or play the sound is swallowed, so the notification is still
			// posted. The player is released once the sound has played.
			try {
				MediaPlayer mp = MediaPlayer.create(this, R.raw.song);
				mp.setVolume(0.4F, 0.4F);
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer player) {
						player.release();
					}
				});
				mp.start();
			} catch (Exception e) {
			}
		}

		notif.setLatestEventInfo(getApplicationContext(),
				getString(R.string.notif), getString(R.string.clickWidget),
				PendingIntent.getActivity(this, 0, new Intent(this,
						HistoryWidget.class), 0));

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Id 0 makes each new event notification replace the last one; errors use id 1, so the two
		// stay separate.
		notificationManager.notify(0, notif);
	}

	@Override
	public final void onUnregistered(Context context) {
		Log.w("C2DMReceiver-onUnregistered", "got here!");
	}

	@Override
	protected final void onMessage(Context context, Intent intent) {
		String arg = intent.getStringExtra("arg");

		// Each entry is the arg without its prefix plus -0, and entries are joined by #, with the
		// newest first.
		if (arg.startsWith("LMC_FOLLOWERS")) {
			arg = arg.replaceAll("LMC_FOLLOWERS", "");
			String currentString = readFile("followers");
			String newString = arg + "-" + 0 + "#" + currentString;
			int currentSize = newString.split("#").length;
			// Cuts the last (oldest) entry until at most 100 remain. For x-0#y-0#z-0#, the
			// trailing # is skipped and the previous # is at index 7, so the string becomes
			// x-0#y-0#. split ignores the trailing empty piece, so the count matches the entries.
			while (currentSize > 100) {
				newString = newString.substring(0, newString.substring(0,
						newString.length() - 1).lastIndexOf("#"));
				newString += "#";
				currentSize = newString.split("#").length;
			}

			this.writeFile("followers", newString);

			// Display notification
			this.showNotification();
		}
		// Message
		else if (arg.startsWith("LMC_MESSAGE")) {
			boolean keepMessage = true;
			// A message that contains this exact notice text is neither stored nor notified.
			if (arg
					.contains("Download the new version on  the Android Market")) {
				keepMessage = false;
			}

			arg = arg.replaceAll("LMC_MESSAGE", "");

			if (keepMessage) {
				String currentString = readFile("messages");
				String newString = arg + "-" + 0 + "#" + currentString;
				int currentSize = newString.split("#").length;
				// Same trimming as for followers, but capped at 30 entries.
				while (currentSize > 30) {
					newString = newString.substring(0, newString.substring(0,
							newString.length() - 1).lastIndexOf("#"));
					newString += "#";
					currentSize = newString.split("#").length;
				}

				this.writeFile("messages", newString);

				// Display notification
				this.showNotification();
			}
		}
		// Chat message
		else if (arg.startsWith("LMC_CHAT")) {
			arg = arg.replaceAll("LMC_CHAT", "");

			// Save one chat conversation
			final String[] chatFields = arg.split(";");
			String idReceived = chatFields[0];
			String idName = chatFields[1];
			String idSex = chatFields[5];

			String currentString = readFile("LMC_CHAT" + idReceived);
			String newString = arg + "#" + currentString;

			this.writeFile("LMC_CHAT" + idReceived, newString);

			// If chat is currently opened
			boolean chatOpened = false;
			Wall chatInstance = Wall.getInstance();
			// When the open Wall view targets this sender, it is refreshed and no unread entry or
			// notification is made.
			if (chatInstance != null) {
				if (chatInstance.getTargetId().equals(idReceived)) {
					chatOpened = true;
					// Refresh view
					chatInstance.refreshUi();
				}
			}
			// Not opened
			if (!chatOpened) {
				// Save last received in LMC_CHAT general status, and add
				// notification
				String lastReceivedString = readFile("LMC_CHAT");
				// The general LMC_CHAT file holds one id;name;sex;0 entry per sender, with the
				// newest first. The entry starting with the sender's id (at the list start or after
				// a #) is cut out with its # before the new one is prepended, so each sender
				// appears once.
				int lastReceivedIndex = ("#" + lastReceivedString).indexOf("#"
						+ idReceived + ";");

				int endIndex = -1;
				if (lastReceivedIndex != -1) {
					endIndex = lastReceivedString.indexOf("#",
							lastReceivedIndex);
					lastReceivedString = lastReceivedString.substring(0,
							lastReceivedIndex)
							+ lastReceivedString.substring(endIndex + 1);
				}

				String content = idReceived + ";" + idName + ";" + idSex
						+ ";" + 0 + "#" + lastReceivedString;
				this.writeFile("LMC_CHAT", content);
				this.showNotification();
			}
		}
		else {
			// Any other payload only requests a location update, and only while the service
			// instance exists.
			if (LocationService.instance != null) {
				LocationService.requestUpdate();
			}
		}
	}

	@Override
	public final void onRegistered(Context context, String registrationId) {
		Log.w("C2DMReceiver-onRegistered", registrationId);

		String id = this.getSavedId();
		String pwd = this.getSavedPassword();

		// Without both a saved id and a saved password, the received registration id is only
		// logged.
		if (id.equals("") || pwd.equals("")) {
			return;
		}

		ServerApi.getInstance();
		ServerApi.sendRegistrationId(this.getSavedId(), this.getSavedPassword(),
				registrationId);
	}

	@Override
	public final void onError(Context context, String errorId) {
		Log.w("C2DMReceiver-onError", errorId);

		if (!errorShown) {
			errorShown = true;
			String errorDesc = null;
			// Only these three codes get a description and a notification; any other code is only
			// logged.
			if (errorId.equals("ACCOUNT_MISSING")) {
				errorDesc = getString(R.string.cdmAccountMissing);
			} else if (errorId.equals("AUTHENTICATION_FAILED")) {
				errorDesc = getString(R.string.cdmAuthenticationFailed);
			} else if (errorId.equals("TOO_MANY_REGISTRATIONS")) {
				errorDesc = getString(R.string.cdmTooManyRegistrations);
			}

			if (errorDesc != null) {
				errorId = errorId + ": " + errorDesc;
				Notification notif = new Notification(R.drawable.icon,
						getString(R.string.notifError),
						System.currentTimeMillis());

				notif.ledARGB = Color.GREEN;
				notif.ledOnMS = 1000;
				notif.ledOffMS = 300;
				notif.flags |= Notification.FLAG_SHOW_LIGHTS;

				// The code with its description is passed to ErrorDisplay as the error extra.
				Intent details = new Intent(this, ErrorDisplay.class);
				details.putExtra("error", errorId);
				notif.setLatestEventInfo(getApplicationContext(),
						getString(R.string.notifError),
						getString(R.string.clickToDisplayError),
						PendingIntent.getActivity(this, 0, details, 0));

				notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.notify(1, notif);
			}
		}
	}
}
