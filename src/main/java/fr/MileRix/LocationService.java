/*
 * Listens for network location fixes and, on each trigger, runs a background pass under one lock
 * that sends the user's coordinates to the server. That pass collects invitations, invitation
 * responses, chat messages and new nearby matchers into the "WIDGET" preferences, then posts a
 * notification with optional vibration and sound. Service start, the daily alarm, requestUpdate
 * and location changes (at most once per 20 hours) each start a new thread running updateRunnable.
 * Settings flags are loaded lazily from private files once per process and kept in statics shared
 * with the activities, together with cached credentials, fonts and colour choices. onCreate must
 * run first, because it sets instance and locationManager, which requestUpdate and
 * onLocationChanged dereference.
 */
package fr.MileRix;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.google.android.c2dm.C2DMessaging;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LocationService extends Service implements LocationListener {

	/**
	 * Held for the whole of updateLocation, so update threads started close together run one after
	 * another instead of interleaving server calls and preference edits.
	 */
	final Object lock = new Object();
	public static LocationService instance;
	public static AppState appState;
	public static Double latitude;
	public static Double longitude;
	private PendingIntent alarmIntent;

	public static Integer latitudeE6 = 0;
	public static Integer longitudeE6 = 0;
	static String matchersDisplayed = "";
	public static boolean soundEnabled = false;
	public static boolean notifyPending = false;
	public static boolean pendingRefresh = false;
	public static int vibrateMode = 0;
	public static boolean firstLaunch = true;
	public static boolean soundSettingLoaded = false;
	public static boolean locationSent = false;
	public static boolean widgetDirty = false;
	public static boolean vibrateSettingLoaded = false;
	public static boolean notificationMatchersEnabled = true;
	public static boolean notificationSettingLoaded = false;
	public static boolean pauseLoaded = false;
	public static boolean settingFlag = false;
	public static boolean nightMode = false;
	public static boolean nightSettingLoaded = false;
	static boolean registrationPending = true;
	/**
	 * Mirrors REGISTER/REGISTERSUCCESS once the first-time check has succeeded.
	 */
	static boolean registered = false;
	/**
	 * Position read from savePostion.txt, used when no fix is known.
	 */
	static String savedLatitude = null;
	static String savedLongitude = null;
	static long updateIntervalMs = 600000;

	/**
	 * Minimum distance in metres for the relaxed location request made after the first fix.
	 */
	private static float lowUpdateDistance = 1000.0f;

	/**
	 * User ids already reported as matchers. When it is empty, it is seeded from the
	 * "matchersAlreadyDisplayed" file before a search result is filtered.
	 */
	static List displayedMatchers = new ArrayList();
	static int updateCounter = 0;
	@SuppressWarnings("unused")
	static long lastNotifyTime = 0;
	/**
	 * In memory only, so the first matcher search in a new process is always due and the 22-hour
	 * window restarts.
	 */
	static long lastMatcherTime = 0;
	private static long lastLocationTime = 0;
	public static long lastSaveTime = 0;
	public static int savedCounter = 0;

	static LocationManager locationManager = null;

	/**
	 * Entries of the rejected history split on "##". isNotRejected compares the part before "--"
	 * of each entry; the array is loaded lazily there.
	 */
	public static String[] rejectedIds = null;

	/**
	 * Every updateThreshold-th call to updateLocation clears the saved first-time check; with 20,
	 * that is the 20th, 40th and so on.
	 */
	static int updateThreshold = 20;

	/**
	 * Read from pause.txt in onCreate. While true, updateLocation only sends the position and
	 * processes no updates.
	 */
	static boolean pauseMode = false;
	static boolean inactive = false;
	static boolean chatRunning = false;
	private static String[] extraValues = null;
	public static Location lastLocation = null;

	private static String[] moreValues = null;

	static boolean dialogOpen = false;
	static boolean startupDone = false;
	static boolean lastFetchDone = false;
	static boolean mailRefreshing = false;
	static boolean chatOpened = false;
	static boolean historyLoaded = false;
	static boolean rejectLoaded = false;
	static boolean widgetUpdated = false;
	static boolean matchersChecked = false;
	static boolean sexeChecked = false;
	static boolean ageChecked = false;
	static boolean locationFixed = false;

	static boolean displayEnabled = true;

	static boolean debugMode = false;

	private static boolean historyFetchStarted = false;
	/**
	 * Set on the first fix so that the fast initial location request is replaced only once.
	 */
	private static boolean locationUpdatesRelaxed = false;
	NotificationManager notificationManager;

	private Runnable updateRunnable = new LocationUpdateTask(this);

	/**
	 * Builds an explicit intent naming this service, so it can be started without an intent
	 * filter.
	 */
	public static Intent createIntent(Context context) {
		Intent i = new Intent();
		i.setComponent(new ComponentName(context, LocationService.class));
		return i;
	}

	/**
	 * Requires onCreate to have run, since instance is dereferenced directly.
	 */
	public static void requestUpdate() {
		dialogOpen = true;
		LocationService.instance.startUpdateThread();
	}

	// Sends the position to the server and refreshes the widget data and notification
	static void updateLocation(LocationService service, Location location,
			Double lat, Double lon) {
		synchronized (service.lock) {
			try {
				chatRunning = true;
				// If the chat screen has been idle for more than 5 minutes (300000 ms), the
				// pending invitation is dropped, so a later chat id takes the full lookup path
				// below.
				if (System.currentTimeMillis() - ChatActivity.lastOpenTime > 300000L) {
					clearPendingInvitation();
				}
				String id = service.getId();
				String pwd = service.getPassword();
				// Build.VERSION.SDK is a string and is parsed here. Push registration is attempted
				// only on API level 8 and later.
				if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
					String registrationId = C2DMessaging.getRegistrationId(service);
					if ((registrationId == null) || (registrationId.equals(""))) {
						C2DMessaging.register(service, "sender@app.example");
						registrationId = C2DMessaging.getRegistrationId(service);
					}
					// The id is rewritten to the file on every pass, but sent to the server only
					// until one registerDevice call succeeds in this process.
					if ((registrationId != null) && (!registrationId.equals(""))) {
						service.writeFile("registrationId", registrationId);
						if (registrationPending) {
							if (ServerApi.getInstance().sendRegistrationId(id, pwd,
									C2DMessaging.getRegistrationId(service))) {
								registrationPending = false;
							}
						}
					}
				}
				// Each setting is read once per process. An empty or missing file leaves the
				// current default unchanged.
				if (!nightSettingLoaded) {
					nightSettingLoaded = true;
					String night = service.readFile("NIGHTSaved.txt");
					if (!night.equals("")) {
						if (night.equals("true")) {
							nightMode = true;
						} else {
							nightMode = false;
						}
					}
				}
				if (!notificationSettingLoaded) {
					notificationSettingLoaded = true;
					String notif = service.readFile("NotificationMatchersSaved.txt");
					if (!notif.equals("")) {
						if (notif.equals("true")) {
							notificationMatchersEnabled = true;
						} else {
							notificationMatchersEnabled = false;
						}
					}
				}
				// In night mode nothing is sent between 23h and 8h
				boolean nightTime = false;
				if (nightMode) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					// Covers 23:00 through 07:59. At 22:30 the hour is 22, so the position is
					// still sent; at 07:59 the hour is 7, so the pass stops.
					if (hour > 22 || hour < 8) {
						nightTime = true;
					}
				}
				// The counter advances before the night check, so passes skipped at night still
				// count toward the threshold.
				if (++updateCounter % updateThreshold == 0) {
					updateCounter = 0;
					MileRix.serverReply = null;
					SharedPreferences.Editor ed = service.getSharedPreferences(
							"SAVED", Context.MODE_PRIVATE).edit();
					ed.putString("checkFirstTimeSaved", null);
					ed.commit();
				}
				// Returning here also leaves the stored coordinates and the MileRix copies
				// unchanged.
				if (nightTime) {
					return;
				}
				// A null location means the caller supplied the coordinates in lat and lon.
				if (location == null) {
					latitude = lat;
					longitude = lon;
				} else {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
				// Degrees are scaled by one million and truncated toward zero; for example, 1.5
				// becomes 1500000.
				latitudeE6 = (int) (latitude * 1E06);
				longitudeE6 = (int) (longitude * 1E06);
				MileRix.latitude = latitude;
				MileRix.longitude = longitude;
				MileRix.latitudeE6 = latitudeE6;
				MileRix.longitudeE6 = longitudeE6;
				// Paused users still report their position, but get no invitations, chats,
				// matchers or notification.
				if (pauseMode) {
					ServerApi.getInstance().updatePosition(id, pwd,
							latitudeE6.toString(), longitudeE6.toString());
					return;
				}
				// Slot 0 holds an invitation, slot 1 an invitation response and slot 2 a chat id.
				// Missing slots are treated as empty, and a null result means nothing to notify.
				String[] updates = ServerApi.getInstance().updatePositionAndGetMessages(id, pwd,
						latitudeE6.toString(), longitudeE6.toString());
				boolean notify;
				boolean newChat;
				if (updates != null) {
					String invitation = updates[0];
					// Non-empty values are appended to what the widget has not consumed yet, so
					// several passes accumulate in one string.
					if (!invitation.equals("")) {
						SharedPreferences widget = service.getSharedPreferences("WIDGET", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = widget.edit();
						String saved = widget.getString("invitation", null);
						ed.putString("invitation", saved != null ? saved + invitation
								: invitation);
						ed.commit();
						notify = true;
					} else {
						notify = false;
					}
					String response = "";
					if (updates.length > 1) {
						response = updates[1];
					}
					// A response sets notify even when no invitation arrived in the same pass.
					if (!response.equals("")) {
						notify = true;
						SharedPreferences widget = service.getSharedPreferences("WIDGET", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = widget.edit();
						String saved = widget.getString("invitationResponse", null);
						ed.putString("invitationResponse", saved != null ? saved
								+ response : response);
						ed.commit();
					}
					String chatId;
					if (updates.length > 2) {
						chatId = updates[2];
					} else {
						chatId = "";
					}
					if (!chatId.equals("")) {
						ChatActivity activity = ChatActivity.getInstance();
						// tryAcquireInvitation runs first and, when it returns false, marks the
						// invitation as taken. The chat screen is refreshed in place only when it
						// is open for this very chat id.
						if (tryAcquireInvitation() && chatId.equals(pendingInvitation)
								&& activity != null) {
							activity.reloadChat();
							newChat = false;
						} else {
							String[] info = ServerApi.getInstance().getChatInfos(id,
									pwd, chatId);
							// The message is fetched and stored only for senders outside the
							// rejected history whose user info has exactly three fields.
							if (service.isNotRejected(chatId) && info != null
									&& info.length == 3) {
								String message = ServerApi.getInstance()
										.getHistoryDetails(id, pwd, chatId);
								SharedPreferences widget = service
										.getSharedPreferences("WIDGET", Context.MODE_PRIVATE);
								SharedPreferences.Editor ed = widget.edit();
								// A widget entry is chatId, message and info[0], each followed by
								// "#CHATWIDGETSEPARATOR#", and the entry is closed by
								// "#NEXTCHATWIDGETSEPARATOR#".
								String entry = chatId + "#CHATWIDGETSEPARATOR#"
										+ message + "#CHATWIDGETSEPARATOR#" + info[0]
										+ "#CHATWIDGETSEPARATOR#"
										+ "#NEXTCHATWIDGETSEPARATOR#";
								String chats = widget.getString("chat", null);
								// If this chat already has an entry (one starting with chatId), the
								// list is rebuilt with that entry replaced in place and the others
								// kept in order. entry is then emptied so no duplicate is appended,
								// and it raises no notification of its own.
								if ((chats != null) && (!chats.equals(""))
										&& ("#NEXTCHATWIDGETSEPARATOR#" + chats)
												.contains("#NEXTCHATWIDGETSEPARATOR#" + chatId
														+ "#CHATWIDGETSEPARATOR#")) {
									// Replace the existing entry of this chat
									String[] parts = chats
											.split("#NEXTCHATWIDGETSEPARATOR#");
									chats = "";
									for (int k = 0; k < parts.length; k++) {
										if (parts[k].startsWith(chatId
												+ "#CHATWIDGETSEPARATOR#")) {
											chats = chats + chatId
													+ "#CHATWIDGETSEPARATOR#"
													+ message
													+ "#CHATWIDGETSEPARATOR#"
													+ info[0]
													+ "#CHATWIDGETSEPARATOR#"
													+ "#NEXTCHATWIDGETSEPARATOR#";
										} else {
											chats = chats + parts[k]
													+ "#NEXTCHATWIDGETSEPARATOR#";
										}
									}
									entry = "";
								} else {
									notify = true;
								}
								// The new entry goes at the end of the existing list, or starts
								// the list when there is none.
								ed.putString("chat", (chats != null)
										&& (!chats.equals("")) ? chats + entry
										: entry);
								ed.commit();
								// Set even when an existing entry was replaced. vibrateMode 2
								// relies on it.
								newChat = true;
							} else {
								newChat = false;
							}
						}
					} else {
						newChat = false;
					}
				} else {
					newChat = false;
					notify = false;
				}
				if (notificationMatchersEnabled) {
					// Matchers are searched at most once every 22 hours
					boolean due = true;
					long now = System.currentTimeMillis();
					// 79200000 ms is 22 hours. The timestamp moves forward before the search runs,
					// so a failed search also waits a full window.
					if (now - lastMatcherTime < 79200000L) {
						due = false;
					} else {
						lastMatcherTime = now;
					}
					if (due) {
						String sex = service.readFile("sexe");
						String wantedSex = service.readFile("sexe2");
						// The profile is fetched only when either stored value is missing. If it
						// cannot be parsed, the literal "2" is used as the wanted value.
						if (sex.equals("") || wantedSex.equals("")) {
							String profileData = ServerApi.getInstance().getFullProfile(
									service.getId(), service.getPassword(),
									service.getId(), true);
							try {
								FullProfile profile = new FullProfile(profileData);
								service.writeFile("sexe",
										Integer.toString(profile.getSex()));
								wantedSex = Integer.toString(profile.getSex2());
								service.writeFile("sexe2", wantedSex);
							} catch (Exception e) {
								wantedSex = "2";
							}
						}
						String ageRange = service.readFile("age2MinMax");
						int ageMax;
						int ageMin;
						// The file holds "min##max". For example, "25##40" searches ages 25 to 40;
						// without "##", the range is 18 to 70.
						if (ageRange.contains("##")) {
							String[] bounds = ageRange.split("##");
							ageMin = Integer.parseInt(bounds[0]);
							ageMax = Integer.parseInt(bounds[1]);
						} else {
							ageMax = 70;
							ageMin = 18;
						}
						String matchers = ServerApi.getInstance().getPositions(
								latitudeE6.intValue(), longitudeE6.intValue(),
								wantedSex, "", false, 0, ageMin, ageMax, "matchers");
						if (matchers != null) {
							// The assignment inside the condition also loads matchersDisplayed
							// from the file, so newly found ids are prepended to the saved list.
							if (displayedMatchers.isEmpty()
									&& !(matchersDisplayed = service
											.readFile("matchersAlreadyDisplayed"))
											.equals("")) {
								String[] shownIds = matchersDisplayed.split("##");
								for (int k = 0; k < shownIds.length; k++) {
									displayedMatchers.add(shownIds[k]);
								}
							}
							String[] entries = matchers.split("##");
							EntryInfo[] users = new EntryInfo[entries.length];
							String newMatchers = "";
							int added = 0;
							// At most 100 new matchers are taken per pass. Each new id is
							// prepended, so matchersDisplayed is kept newest first.
							for (int k = 0; k < entries.length && added != 100; k++) {
								try {
									users[k] = new EntryInfo(entries[k]);
								} catch (Exception e) {
									// An entry that does not parse is skipped
									users[k] = null;
									continue;
								}
								String userId = users[k].getId();
								if (!displayedMatchers.contains(userId)) {
									displayedMatchers.add(userId);
									matchersDisplayed = userId + "##"
											+ matchersDisplayed;
									added++;
									newMatchers = newMatchers + entries[k] + "##";
								}
							}
							// Keep the list of already displayed matchers bounded
							String[] shown = matchersDisplayed.split("##");
							// Above 10000 stored ids, only the first 5000 (the newest) are kept.
							// For example, 10001 ids shrink to 5000.
							if (shown.length > 10000) {
								matchersDisplayed = "";
								for (int k = 0; k < 5000; k++) {
									matchersDisplayed = matchersDisplayed + shown[k]
											+ "##";
								}
							}
							service.writeFile("matchersAlreadyDisplayed",
									matchersDisplayed);
							// New matcher entries are appended to the widget's "matcher" string
							// and trigger a notification.
							if (!newMatchers.equals("")) {
								notify = true;
								SharedPreferences widget = service
										.getSharedPreferences("WIDGET", Context.MODE_PRIVATE);
								SharedPreferences.Editor ed = widget.edit();
								String saved = widget.getString("matcher", null);
								ed.putString("matcher", saved == null ? newMatchers
										: saved + newMatchers);
								ed.commit();
							}
						}
					}
				}
				// Without anything new, neither the widget refresh nor the notification happens.
				if (!notify) {
					return;
				}
				service.startService(new Intent(service, Widget.UpdateService.class));
				// If the saved value does not parse, the exception ends the pass before any
				// notification. The flag is already set, so later passes keep the current mode.
				if (!vibrateSettingLoaded) {
					vibrateSettingLoaded = true;
					String vibrateSaved = service.readFile("vibrateSaved.txt");
					if (!vibrateSaved.equals("")) {
						vibrateMode = Integer.parseInt(vibrateSaved);
					}
				}
				// 0: always vibrate, 1: never, 2: only for chat messages
				boolean vibrate = false;
				// Any value other than 0, 1 or 2 leaves vibration off.
				switch (vibrateMode) {
				case 0:
					vibrate = true;
					break;
				case 1:
					vibrate = false;
					break;
				case 2:
					vibrate = newChat;
					break;
				default:
					break;
				}
				service.notificationManager = (NotificationManager) service
						.getSystemService("notification");
				Notification notification = new Notification(R.drawable.icon,
						service.getString(R.string.notif), System.currentTimeMillis());
				// -16711936 is 0xFF00FF00, opaque green. Flag 1 is FLAG_SHOW_LIGHTS, which is
				// needed for the LED timing to apply.
				notification.ledARGB = Color.GREEN;
				notification.ledOnMS = 1000;
				notification.ledOffMS = 300;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				if (vibrate) {
					// The first element stays 0, meaning no delay: vibrate 100 ms, pause 200 ms,
					// then vibrate 300 ms.
					long[] pattern = new long[4];
					pattern[1] = 100L;
					pattern[2] = 200L;
					pattern[3] = 300L;
					notification.vibrate = pattern;
				}
				notification.setLatestEventInfo(service.getApplicationContext(),
						service.getString(R.string.notif),
						service.getString(R.string.clickWidget),
						PendingIntent.getActivity(service, 0, new Intent(service,
								HistoryWidget.class), 0));
				// The fixed id 0 makes each new notification replace the previous one instead of
				// stacking.
				service.notificationManager.notify(0, notification);
				if (!soundSettingLoaded) {
					soundSettingLoaded = true;
					String sound = service.readFile("soundSaved.txt");
					if (!sound.equals("")) {
						if (sound.equals("true")) {
							soundEnabled = true;
						} else {
							soundEnabled = false;
						}
					}
				}
				if (!soundEnabled) {
					return;
				}
			} catch (Exception e) {
				// Any failure anywhere in the exchange ends the pass silently, with no retry until
				// the next trigger.
				return;
			}
			// The sound is played outside the first try block at 40% volume, so a playback failure
			// cannot affect the notification already posted. The player is released once done.
			try {
				MediaPlayer player = MediaPlayer.create(service, R.raw.song);
				player.setVolume(0.4f, 0.4f);
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer done) {
						done.release();
					}
				});
				player.start();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Clears the taken flag so that the next tryAcquireInvitation sees the new invitation as
	 * pending.
	 */
	public static void setPendingInvitation(String invitation) {
		LocationService.pendingInvitation = invitation;
		LocationService.pendingInvitationTaken = false;
	}

	/**
	 * Compares references with the typefaces loaded in onCreate. baroqueFont and chickenFont are
	 * not in this set.
	 */
	public static boolean isCustomFont(Typeface font) {
		return font == daysAgoFont
				|| font == beatFont
				|| font == fauxFont || font == aeroviasFont
				|| font == glastonburyFont
				|| font == flyBoyFont;
	}

	public static void clearPendingInvitation() {
		LocationService.pendingInvitation = null;
		LocationService.pendingInvitationTaken = false;
	}

	static void clearDialogOpen() {
		dialogOpen = false;
	}

	/**
	 * Opens the file in mode 0 (private) and overwrites it. writeBytes keeps only the low byte of
	 * each char; the stream is closed even when the write fails, and I/O errors are ignored.
	 */
	final void writeFile(String filename, String content) {
		try {
			BufferedOutputStream buffer = new BufferedOutputStream(openFileOutput(
					filename, Context.MODE_PRIVATE), 8192);
			DataOutputStream out = new DataOutputStream(buffer);
			try {
				out.writeBytes(content);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Returns only the first line. A missing file, a read error or an empty file all give "",
	 * which callers treat as "not set".
	 */
	final String readFile(String filename) {
		String res = "";
		try {
			BufferedInputStream in = new BufferedInputStream(openFileInput(
					filename), 8192);

			DataInputStream d = new DataInputStream(in);
			res = d.readLine();
			d.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return res != null ? res : "";
	}

	/**
	 * Lookup order is the in-memory cache, then the SAVEDIDPWD preferences, then the legacy file.
	 * A value found in the file is copied into the preferences, even when empty, and reaches the
	 * cache on a later call.
	 */
	final String getPassword() {
		String pwd;
		if ((cachedPassword != null) && (!cachedPassword.equals(""))) {
			pwd = cachedPassword;
		} else {
			SharedPreferences settings = getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE);
			pwd = settings.getString("SAVEDPWD", null);
			if ((pwd != null) && (!pwd.equals(""))) {
				cachedPassword = pwd;
			} else {
				pwd = readFile("getMyPwdLMC.txt");
				SharedPreferences.Editor ed = settings.edit();
				ed.putString("SAVEDPWD", pwd);
				ed.commit();
			}
		}
		return pwd;
	}

	/**
	 * Same lookup order and copying as getPassword, using the SAVEDID key and the id file.
	 */
	final String getId() {
		String id;
		if ((cachedId != null) && (!cachedId.equals(""))) {
			id = cachedId;
		} else {
			SharedPreferences settings = getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE);
			id = settings.getString("SAVEDID", null);
			if ((id != null) && (!id.equals(""))) {
				cachedId = id;
			} else {
				id = readFile("getMyIdLMC.txt");
				SharedPreferences.Editor ed = settings.edit();
				ed.putString("SAVEDID", id);
				ed.commit();
			}
		}
		return id;
	}

	/**
	 * Starts a new thread on every call. Overlapping runs are serialized only by the lock used in
	 * updateLocation.
	 */
	private void startUpdateThread() {
		new Thread(null, updateRunnable, "LocationService").start();
	}

	/**
	 * The service is only started, never bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		// Set first, because the static helpers and requestUpdate rely on it.
		instance = this;
		appState = new AppState();
		this.fontList = new LinkedList();
		this.fontList.add(Typeface.DEFAULT);
		// A missing asset stops loading at that font. The later fonts stay null and fontList is
		// shorter, which limits the valid values of fontIndex.
		try {
			this.daysAgoFont = Typeface.createFromAsset(getAssets(),
					"fonts/36daysag.ttf");
			this.fontList.add(this.daysAgoFont);
			this.baroqueFont = Typeface.createFromAsset(getAssets(),
					"fonts/BaroqueScript.ttf");
			this.fontList.add(this.baroqueFont);
			this.beatFont = Typeface.createFromAsset(getAssets(),
					"fonts/beatmygu.ttf");
			this.fontList.add(this.beatFont);
			this.fauxFont = Typeface.createFromAsset(getAssets(),
					"fonts/20thfaux.ttf");
			this.fontList.add(this.fauxFont);
			this.aeroviasFont = Typeface.createFromAsset(getAssets(),
					"fonts/AeroviasBrasilNF.ttf");
			this.fontList.add(this.aeroviasFont);
			this.glastonburyFont = Typeface.createFromAsset(getAssets(),
					"fonts/Glastonbury.ttf");
			this.fontList.add(this.glastonburyFont);
			this.chickenFont = Typeface.createFromAsset(getAssets(),
					"fonts/ChickenFarm.ttf");
			this.fontList.add(this.chickenFont);
			this.flyBoyFont = Typeface.createFromAsset(getAssets(),
					"fonts/FlyBoyBB.ttf");
			this.fontList.add(this.flyBoyFont);
		} catch (Exception e) {
		}

		this.colorChoices = new LinkedList();
		// Index 0 holds the colour value 0; the other entries are resource colours.
		this.colorChoices.add(Integer.valueOf(0));
		this.colorChoices
				.add(Integer.valueOf(getResources().getColor(R.color.lightblue)));
		this.colorChoices
				.add(Integer.valueOf(getResources().getColor(R.color.lightgreen)));
		this.colorChoices
				.add(Integer.valueOf(getResources().getColor(R.color.lightred)));
		this.colorChoices
				.add(Integer.valueOf(getResources().getColor(R.color.lightyellow)));

		String fontRead = readFile("font");
		if (!fontRead.equals(""))
			this.fontIndex = Integer.parseInt(fontRead);
		String colorRead = readFile("background");
		if (!colorRead.equals("")) {
			this.backgroundIndex = Integer.parseInt(colorRead);
		}

		// Stays off until updateLocation reads the saved notification setting, which happens once
		// per process.
		notificationMatchersEnabled = false;

		// The alarm restarts this service, and onStart then launches an update thread.
		this.alarmIntent = PendingIntent.getService(this, 0, new Intent(this,
				LocationService.class), 0);
		long firstTime = SystemClock.elapsedRealtime();
		locationManager = (LocationManager) getSystemService("location");
		// Zero time and zero distance give a quick first fix. onLocationChanged then replaces this
		// request with a relaxed one.
		locationManager.requestLocationUpdates("network", 0L, 0.0F, this);

		String readPause = readFile("pause.txt");
		if (!readPause.equals("")) {
			pauseMode = Boolean.parseBoolean(readPause);
		}

		// Moves a history kept only in the legacy file into the preferences, once the preferences
		// copy is empty.
		SharedPreferences settings = getSharedPreferences("HISTORY_FILE", Context.MODE_PRIVATE);
		String history = settings.getString("history", null);
		if ((history == null) || (history.equals(""))) {
			history = readFile("history");
			if ((history != null) && (!history.equals(""))) {
				SharedPreferences.Editor ed = settings.edit();
				ed.putString("history", history);
				ed.commit();
			}
		}

		((AlarmManager) getSystemService("alarm")).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
				AlarmManager.INTERVAL_DAY, this.alarmIntent);
	}

	public void onDestroy() {
		super.onDestroy();
		((AlarmManager) getSystemService("alarm")).cancel(this.alarmIntent);
		locationManager.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
		// Registering the same listener again replaces the fast request with one limited to 24
		// hours and lowUpdateDistance metres.
		if (!locationUpdatesRelaxed) {
			locationUpdatesRelaxed = true;
			locationManager.requestLocationUpdates("network", 86400000L,
					lowUpdateDistance, this);
		}
		synchronized (this) {
			long time = System.currentTimeMillis();
			// Fixes within 20 hours (72000000 ms) of the last accepted one are ignored. With
			// lastLocationTime at 0, the first fix always passes.
			if (time - lastLocationTime < 72000000L)
				return;
			lastLocationTime = time;
		}
		startUpdateThread();
		// The first accepted fix of the process is saved as "latitude###longitude".
		if (firstPositionSave) {
			firstPositionSave = false;
			writeFile("savePostion.txt", location.getLatitude() + "###"
					+ location.getLongitude());
		}
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		startUpdateThread();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Returns true when an invitation is pending or already taken. Only when it returns false does
	 * it mark the invitation as taken, atomically under the class lock.
	 */
	static synchronized boolean tryAcquireInvitation() {
		boolean wasTaken = (pendingInvitation != null)
				|| (pendingInvitationTaken);
		if (!wasTaken)
			pendingInvitationTaken = true;
		return wasTaken;
	}

	final boolean isNotRejected(String userId) {
		// The list is loaded from the HISTORY_FILE preferences first and from the server only when
		// those are empty. The server is asked at most once per process; a failed or skipped fetch
		// counts the sender as not rejected.
		if ((rejectedIds == null) || (rejectedIds[0].equals(""))) {
			SharedPreferences settings = getSharedPreferences("HISTORY_FILE", Context.MODE_PRIVATE);
			String rejlist = settings.getString("historyRejected", null);
			if ((rejlist == null) || (rejlist.equals(""))) {
				if (historyFetchStarted) {
					return true;
				}
				historyFetchStarted = true;
				rejlist = ServerApi.getInstance().getHistoryReject(getId(),
						getPassword());
				if (rejlist == null) {
					return true;
				}
				SharedPreferences.Editor ed = settings.edit();
				ed.putString("historyRejected", rejlist);
				ed.commit();
			}
			rejectedIds = rejlist.split("##");
		}
		for (int i = 0; i < rejectedIds.length; i++) {
			String[] pair = rejectedIds[i].split("--");
			// The match is case-insensitive on the id before "--" in each entry.
			if (pair[0].equalsIgnoreCase(userId)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Guards pendingInvitation so that tryAcquireInvitation reports a given invitation as free
	 * only once.
	 */
	private static boolean pendingInvitationTaken = false;
	static String pendingInvitation = null;
	/**
	 * An empty string means "not cached yet" for getId and getPassword.
	 */
	private static String cachedId = "";
	private static String cachedPassword = "";
	static boolean firstPositionSave = true;
	public static boolean optionEnabled = false;

	static String savedId = null;
	static String savedPassword = null;
	public static List<Typeface> fontList = null;

	private static Typeface daysAgoFont = null;
	private static Typeface baroqueFont = null;
	private static Typeface beatFont = null;
	private static Typeface fauxFont = null;
	private static Typeface aeroviasFont = null;
	private static Typeface glastonburyFont = null;
	private static Typeface chickenFont = null;
	private static Typeface flyBoyFont = null;
	/**
	 * Index into fontList, read from the "font" file. backgroundIndex below indexes colorChoices
	 * and is read from the "background" file.
	 */
	public static int fontIndex = 0;

	public static int backgroundIndex = 0;

	public static List<Integer> colorChoices = null;

	/**
	 * Set from the file "premium" (MileRix) and by a completed purchase (PremiumExplanation).
	 * Lifts the daily message quota and the favourites limit, and unlocks the wall style.
	 */
	public static boolean isPremium = false;
	/**
	 * Reply slot 6 of the first-time check, kept as the server sent it.
	 */
	public static int serverLevel = 0;
	/**
	 * Account settings read once per process from the files of the same name (invisibleOnMap,
	 * checkBlockMailSaved.txt, checkAgeForMapSaved.txt); each *Loaded flag is also set when the
	 * user changes the value, so the file is not read over it.
	 */
	public static boolean invisibleOnMap = false;
	public static boolean invisibleOnMapLoaded = false;
	public static boolean blockMail = false;
	public static boolean blockMailLoaded = false;
	public static boolean checkAgeForMap = false;
	public static boolean checkAgeForMapLoaded = false;
	/**
	 * One-time hints, each mirroring the boolean of the same name in the SAVED preferences once it
	 * has been shown.
	 */
	public static boolean chatAlertShown = false;
	public static boolean chatNewUserAlertShown = false;
	public static boolean historyAlertShown = false;
	public static boolean historyActiveAlertShown = false;
	public static boolean mapAlertShown = false;
	public static boolean invisibleOnMapAlertShown = false;
	public static boolean filterAlertShown = false;
	public static boolean otherThanBarsAlertShown = false;
	public static boolean streetViewAlertShown = false;
	public static boolean swipePeopleAlertShown = false;
	public static boolean wallExplained = false;
	public static boolean myWallExplained = false;
	public static boolean wallUsersAroundMeExplained = false;
	/**
	 * Pictures already downloaded in this process, keyed by picture name or user id and shared
	 * by the wall and history screens.
	 */
	public static Map<String, Bitmap> bitmapCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
}
