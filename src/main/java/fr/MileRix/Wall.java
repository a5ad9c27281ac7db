/*
 * Runs a list screen that shows one of several feeds: a location-based wall, comments on a post,
 * one user's posts, followed users, followers, chat partners, private-message senders, nearby
 * users, starred users' posts, or one chat conversation. The launching intent picks the feed
 * through boolean extras. In onResume the code reads the saved credentials, registration and
 * position, then calls reloadWall, which runs WallLoadRunnable on a worker thread. loadItems turns
 * "##"-separated records from ServerApi, or from local chat files, into UserProfile rows and posts
 * runnable to the UI thread. Small private files, read by myStringLIT and written by myStringECR,
 * hold stars, followers, chats and messages, while static fields share credentials and filters
 * across every Wall instance.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.c2dm.C2DMessaging;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Wall extends ListActivity implements AbsListView.OnScrollListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * Set by checkHistory; onPrepareOptionsMenu adds the history item (id 2) only while this is
	 * true.
	 */
	static boolean HistoryIsAvailable = true;
	/**
	 * Set to true once any load returns records, and nothing here sets it back; showNoResultsAlert
	 * then shows a different message on the main wall.
	 */
	static boolean hasResults = false;
	/**
	 * Microdegrees: onResume stores degrees times 1e6 truncated to int, so 48.8566 becomes
	 * 48856600. A zero in either one makes onResume show the no-geolocation alert instead of
	 * loading.
	 */
	static int lat = 0, lng = 0;
	/**
	 * Seek bar progress, 50 by default; it is restored from the "levelMenWomen" file in onCreate,
	 * saved when a touch ends, and passed to getWall.
	 */
	static int menWomenLevel = 50;
	/**
	 * Filled from the SAVEDIDPWD preferences in onResume only while empty; being static, it is
	 * shared by every Wall screen and sent with each server call.
	 */
	static String id = "";
	static String passWord = "";
	/**
	 * 99 marks "not loaded yet": onCreate reads the minimum from "age2MinMax" only then, and a
	 * value under 18 appends the minor notice to the wall help text.
	 */
	static int age2Min = 99;
	/**
	 * Content of the "followers" file, a list of "id-0#" or "id-1#" entries where -0 marks a
	 * follower not yet seen; onPause turns every -0# into -1#.
	 */
	static String hasOrHasnotFollowersStr = "";
	/**
	 * Content of "LMC_CHAT": "#"-terminated entries whose first ";" field is the user id, ending
	 * in ;0 when unread and ;1 when read.
	 */
	static String chatList = "";
	/**
	 * Content of "messages": "#"-separated entries whose ";" fields 1 and 2 are the text and send
	 * time in milliseconds, ending in -0 while new.
	 */
	static String messagesList = "";
	/**
	 * Empty until onResume finds one; while empty, menu item 1 opens private messages instead of a
	 * chat.
	 */
	static String registrationId = "";
	/**
	 * Set to this only at the end of a successful onResume and cleared in onCreate and onDestroy,
	 * so getInstance can return null.
	 */
	private static Wall instance = null;
	WallAdapter adapter;
	Runnable loader;
	String pageTitle;
	ProgressDialog progressDialog;
	ProgressDialog loadingDialog = null;
	/**
	 * List of UserProfile rows; loadItems replaces it with a new list on every load and
	 * loadPictures walks it.
	 */
	ArrayList<UserProfile> items = null;
	int sexFilter = 1;
	/**
	 * 70% of the display height, set in onCreate and passed to getPicture as the requested size.
	 */
	private int listHeight = 0;
	boolean Premium = false;
	View selectedView = null;
	/**
	 * User picked in the list; while it is non-null, onPrepareOptionsMenu builds the per-user
	 * menu, and each action clears it after use.
	 */
	String idUserEvent = null, targetedPersonName = null;
	/**
	 * 0 selects the "his" wording for the posts item, any other value selects "her".
	 */
	int targetedPersonSex = 0;
	/**
	 * Registration of the picked user; when it is null and we have our own registration, item 1
	 * shows a dialog instead of opening a chat.
	 */
	String idDestReg = null;
	String idRefMessage = null;
	boolean sendEnabled = false;
	boolean returnFromHelpOrSettings = false, myWallMode = false;
	String MyStars = "";
	/**
	 * -1 means not computed; onCreate converts fixed dp sizes to pixels once.
	 */
	int pad = -1;
	int largeurAvatar = -1;
	int largeurPhoto = -1, hauteurPhoto = -1;
	/**
	 * Time of the last allowed refresh, starting one hour back so the first checks pass; onResume
	 * needs 20 s to have passed and the refresh menu needs 10 s.
	 */
	Long previousTimeDisplayProgressRefresh = System.currentTimeMillis() - 3600000L;
	boolean canRefreshIds = true;
	/**
	 * Next nearby-users page to request; loadItems advances it past empty pages, and pages run
	 * from 0 to 4.
	 */
	int pageCounter = 0;
	/**
	 * Page that onScroll last started a load for, so repeated scroll callbacks at the bottom don't
	 * request the same page twice.
	 */
	private int lastPage = 0;
	/**
	 * True between onPause and onResume; loadPictures stops its loop as soon as this is set.
	 */
	boolean usersAroundMeLoaded = false, returnFromPause = false;
	String commentsTxt = "";
	/**
	 * Message id in comment mode, chat partner id in chat mode; otherwise null, which getTargetId
	 * reports as "".
	 */
	private String targetId = null;
	/**
	 * Mode flags from the intent extras; the if/else chains below test them in a fixed order, so
	 * the first true flag wins.
	 */
	boolean myWall = false, theirComment = false, registeredUsersWall = false, showStars = false;
	boolean followUsers = false, myFollowers = false, myMessages = false, usersAroundMe = false, myChat = false, myLMCchat = false;
	String comMsgId = null, idRefCreatorOfThePost = null, idRefUser = null, idChatUser = null, registrationIDChatUser = null, nameChatUser = null;
	/**
	 * Callbacks bound to this instance: listUpdater is posted after loadItems, and adapterRefresher after
	 * loadPictures.
	 */
	Runnable listUpdater = new WallListUpdater(this);
	Handler banHandler = new WallRefreshHandler(this);
	Handler sendHandler = new WallChatHandler(this);
	Handler starHandler = new WallStarsHandler(this);
	Handler reportAbuseHandler = new WallReportAbuseHandler(this);
	Handler invitationHandler = new WallInvitationHandler(this);
	Runnable adapterRefresher = new WallAdapterRefresher(this);
	/**
	 * Results that the worker threads leave for the handlers above: the ban (banHandler), the star
	 * change (starHandler), the sent text and its local chat line (sendHandler) and the history details
	 * of the picked user, "--"-separated with the position in microdegrees (invitationHandler).
	 */
	boolean actionSucceeded = false, starSucceeded = false, sendSucceeded = false;
	String lastMessage = null, peopleLocation = null;

	/**
	 * Non-cancelable confirmation; the ban itself happens in WallConfirmDeleteListener when OK is
	 * pressed.
	 */
	static void showBanConfirmation(Wall wall) {
		new AlertDialog.Builder(wall)
				.setTitle(wall.getString(R.string.app_name))
				.setMessage(wall.getString(R.string.confirmBan))
				.setPositiveButton(wall.getString(R.string.ok),
						new WallConfirmDeleteListener(wall))
				.setNegativeButton(wall.getString(R.string.cancel),
						new WallClearPendingListener(wall)).show()
				.setCancelable(false);
	}

	/**
	 * Removes the picked user's entry, running from "id;" to the next "#", from LMC_CHAT. For
	 * example, "12;r;0#34;s;1#" with user 34 becomes "12;r;0#". It then clears the selection and
	 * reloads.
	 */
	static void removeFromChatList(Wall wall) {
		String chats = wall.myStringLIT("LMC_CHAT");
		// The entry starts the list or follows a '#', so "34;" does not match inside "134;".
		int start = ("#" + chats).indexOf("#" + wall.idUserEvent + ";");
		if (start != -1) {
			// Entries must end with '#': the cut runs from the entry's start through its '#'.
			wall.myStringECR("LMC_CHAT", chats.substring(0, start) + chats.substring(chats.indexOf("#", start) + 1));
		}
		wall.idUserEvent = null;
		wall.reloadWall();
	}

	/**
	 * Stars are stored as "id##" entries; the file is rewritten only when the picked user was
	 * starred, and the wall reloads either way.
	 */
	static void removeStar(Wall wall) {
		wall.MyStars = wall.myStringLIT("starsOn.txt");
		if (("#" + wall.MyStars).contains("#" + wall.idUserEvent + "##")) {
			wall.MyStars = ("#" + wall.MyStars).replace("#" + wall.idUserEvent + "##", "#").substring(1);
			wall.myStringECR("starsOn.txt", wall.MyStars);
		}
		wall.idUserEvent = null;
		wall.reloadWall();
	}

	/**
	 * Removes both the unseen (-0) and seen (-1) forms of the picked user and writes the file
	 * back, which also updates the shared static copy.
	 */
	static void removeFollower(Wall wall) {
		hasOrHasnotFollowersStr = wall.myStringLIT("followers");
		if (("#" + hasOrHasnotFollowersStr).contains("#" + wall.idUserEvent + "-0" + "#")) {
			hasOrHasnotFollowersStr = ("#" + hasOrHasnotFollowersStr).replace("#" + wall.idUserEvent + "-0" + "#", "#").substring(1);
		}
		if (("#" + hasOrHasnotFollowersStr).contains("#" + wall.idUserEvent + "-1" + "#")) {
			hasOrHasnotFollowersStr = ("#" + hasOrHasnotFollowersStr).replace("#" + wall.idUserEvent + "-1" + "#", "#").substring(1);
		}
		wall.myStringECR("followers", hasOrHasnotFollowersStr);
		wall.idUserEvent = null;
		wall.reloadWall();
	}

	/**
	 * Picks the data source from the first true mode flag and fills a new items list from records
	 * of 14 "##" fields: user id, message id, name, sex, elapsed seconds, font index, text, photo
	 * flag (1 when the post has a photo), avatar flag (1 when the user has a picture), premium flag
	 * (1), comment count, registration, online state (0 hidden, 1 recently, 2 online) and
	 * background index. WallAdapter reads them from the UserProfile fields named by the setters
	 * below. It then posts listUpdater to the UI thread whether or not anything came back.
	 */
	static void loadItems(Wall wall) {
		String[] results = null;
		String[] chatEntries = null;
		String[] followerEntries = null;
		String[] messageEntries = null;
		if (wall.myWall) {
			results = ServerApi.getInstance().getWall(id, passWord, lat, lng, menWomenLevel, age2Min);
		} else if (wall.theirComment) {
			results = ServerApi.getInstance().getWallComments(id, passWord, wall.comMsgId);
		} else if (wall.registeredUsersWall) {
			results = ServerApi.getInstance().getWallUser(id, passWord, wall.idRefUser);
		} else if (wall.followUsers) {
			wall.MyStars = wall.myStringLIT("starsOn.txt");
			results = ServerApi.getInstance().getFollowHistory(id, passWord, wall.MyStars);
		} else if (wall.myFollowers) {
			// The split entries are kept so that record i can be matched with local entry i later
			// for the unread state; this relies on the server answering in the same order and
			// count.
			followerEntries = (hasOrHasnotFollowersStr = wall.myStringLIT("followers")).split("#");
			results = ServerApi.getInstance().getManageFollowers(id, passWord, hasOrHasnotFollowersStr);
		} else if (wall.myLMCchat) {
			chatEntries = (chatList = wall.myStringLIT("LMC_CHAT")).split("#");
			String userIds = "";
			// Joins the first ";" field of every chat entry, so "12;r;0#34;s;1#" becomes the id
			// list "12;34;".
			for (int i = 0; i < chatEntries.length; i++) {
				String userId = chatEntries[i].split(";")[0];
				userIds = userIds + userId + ";";
			}
			results = ServerApi.getInstance().getManageChat(id, passWord, userIds);
		} else if (wall.myMessages) {
			messageEntries = (messagesList = wall.myStringLIT("messages")).split("#");
			results = ServerApi.getInstance().getManageMessages(id, passWord, messagesList);
		} else if (wall.usersAroundMe) {
			String filterActive = wall.myStringLIT("filterActive");
			String sexWanted = wall.myStringLIT("sexe2");
			String ageRange = wall.myStringLIT("age2MinMax");
			int ageMin;
			int ageMax;
			// The age range is saved as "min##max"; without it the search uses 18 to 70.
			if (ageRange.contains("##")) {
				String[] ages = ageRange.split("##");
				ageMin = Integer.parseInt(ages[0]);
				ageMax = Integer.parseInt(ages[1]);
			} else {
				ageMax = 70;
				ageMin = 18;
			}
			// asks the next pages until one returns users, at most up to page 4
			while ((results == null || results.length == 0) && wall.pageCounter <= 4) {
				results = ServerApi.getInstance().getUsersAroundMe(id, passWord, sexWanted, ageMin, ageMax, lat, lng,
						wall.pageCounter, filterActive);
				// The counter moves on after every request, so it ends one past the page that
				// returned users. For example, page 0 empty and page 1 full leave it at 2, the
				// page onScroll loads next.
				wall.pageCounter++;
			}
		} else if (wall.showStars) {
			wall.MyStars = wall.myStringLIT("starsOn.txt");
			results = ServerApi.getInstance().getMyWall(id, passWord, wall.MyStars);
		} else if (wall.myChat) {
			// Per-partner history file; each "#"-separated line is
			// "sender;registration;text;millis" with optional photo flag, name, font index, avatar
			// flag and premium flag fields, which default when absent.
			String chatHistory = wall.myStringLIT("LMC_CHAT" + wall.idChatUser);
			if (!chatHistory.equals("")) {
				// turns each stored chat line into the same record format the server sends
				String[] lines = chatHistory.split("#");
				String joined = "";
				for (int i = 0; i < lines.length; i++) {
					String[] parts = lines[i].split(";");
					// Lines with fewer than four fields can't give a timestamp and are skipped.
					if (parts.length >= 4) {
						String senderId = parts[0];
						String senderRegistration = parts[1];
						String text = parts[2];
						// Seconds since the message was stored; a line saved 60,000 ms ago gives
						// 60.
						Long elapsed = (System.currentTimeMillis() - Long.parseLong(parts[3])) / 1000L;
						String photoName = parts.length > 4 ? parts[4] : "0";
						String senderName = parts.length > 5 ? parts[5] : "noName";
						String age = parts.length > 6 ? parts[6] : "0";
						String avatarName = parts.length > 7 ? parts[7] : "0";
						String level = parts.length > 8 ? parts[8] : "0";
						// The "####" leaves an empty message id, so the fields line up with the
						// parser below: sex "0", comment count 0, online 1 and background 0 are
						// fixed.
						String line = senderId + "####" + senderName + "##" + "0" + "##" + elapsed + "##" + age
								+ "##" + text + "##" + photoName + "##" + avatarName + "##" + level + "##" + 0
								+ "##" + senderRegistration + "##" + 1 + "##" + 0;
						joined = joined + line + "#NEXTSEPARATOR#";
					}
				}
				results = joined.split("#NEXTSEPARATOR#");
			}
		}
		// The list is replaced before parsing, so a load with no records leaves the screen empty.
		wall.items = new ArrayList();
		if (results != null && results.length != 0) {
			if (wall.usersAroundMe) {
				wall.usersAroundMeLoaded = true;
			}
			hasResults = true;
			try {
				for (int i = 0; i < results.length; i++) {
					String[] fields = results[i].split("##");
					UserProfile item = new UserProfile();
					String userId = fields[0];
					String messageId = fields[1];
					String name = fields[2];
					String sex = fields[3];
					String elapsed = fields[4];
					String font = fields[5];
					String text = fields[6];
					String photo = fields[7];
					String avatar = fields[8];
					String premium = fields[9];
					String commentCount = fields[10];
					String userRegistration = fields[11];
					String online = fields[12];
					String background = fields[13];
					// Our own records show the localized "me" label instead of the stored name.
					if (userId.equals(id)) {
						name = wall.getString(R.string.me);
					}
					boolean unread;
					if (wall.myMessages) {
						// For private messages the text and elapsed time come from the local entry
						// with the same index, not from the server record; a -0 ending marks it
						// new.
						boolean isNew = messageEntries[i].endsWith("-0");
						String[] messageParts = messageEntries[i].split(";");
						text = messageParts[1];
						long sentAt = Long.parseLong(messageParts[2]);
						elapsed = Long.toString((System.currentTimeMillis() - sentAt) / 1000L);
						if (isNew) {
							// Each new message is appended to a preference file named after the
							// sender, under mailReceived, as "date ==> text"; checkHistory reads
							// the same key to decide whether history exists.
							SharedPreferences prefs = wall.getSharedPreferences(fields[0], MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
							String entry = format.format(new Date()) + " ==> " + text + "\n";
							String previous = prefs.getString("mailReceived", null);
							String received = previous == null ? entry : previous + entry;
							// A second newline is added after the accumulated text on every write,
							// so entries end up separated by blank lines.
							editor.putString("mailReceived", received + "\n");
							editor.commit();
							unread = true;
						} else {
							unread = false;
						}
					} else {
						unread = false;
					}
					// Unseen followers (-0) and unread chats (;0) are flagged by matching the
					// local entry at the same index.
					if (wall.myFollowers && followerEntries[i].endsWith("-0")) {
						unread = true;
					}
					if (wall.myLMCchat && chatEntries[i].endsWith(";0")) {
						unread = true;
					}
					item.setUserId(userId);
					item.setMessageId(messageId);
					item.setName(name);
					item.setSex(sex);
					item.setTimestamp(elapsed);
					item.setFontIndex(font);
					item.setText(text);
					item.setPhotoFlag(photo);
					item.setHasAvatar(avatar);
					item.setOnline(premium);
					item.setCommentCount(commentCount);
					item.setRegistrationId(userRegistration);
					item.setOnlineState(online);
					item.setBackgroundIndex(background);
					item.setUnread(unread);
					wall.items.add(item);
				}
			} catch (Exception e) {
			}
			// A parse error ends the loop early; items added before it stay, and the UI runnable
			// is still posted.
			wall.runOnUiThread(wall.listUpdater);
		} else {
			wall.runOnUiThread(wall.listUpdater);
		}
	}

	/**
	 * The dialog is kept in progressDialog so that reloadWall, or the code that runs after the
	 * task, can dismiss it.
	 */
	static void runServerTask(Wall wall) {
		wall.progressDialog = ProgressDialog.show(wall, "", wall.getString(R.string.loading), true);
		new Thread(new WallLoadTask(wall)).start();
	}

	/**
	 * Checks the shared LocationService cache first, then asks the server at listHeight size. A
	 * bitmap is cached only when the key is still missing, since other threads use the same cache.
	 * Type 1 (pictswall/, keyed by message id, as PictureDisplay loads it) is used for photos and
	 * 0 (picts/, keyed by user id) for avatars.
	 */
	private Bitmap loadBitmap(int type, String pictureName) {
		Bitmap bmp = null;
		if (LocationService.bitmapCache != null)
			bmp = LocationService.bitmapCache.get(pictureName);
		if (bmp == null)
			bmp = ServerApi.getInstance().getPicture(pictureName, Wall.this.listHeight, 0, type);
		if (bmp != null) {
			if ((LocationService.bitmapCache != null)
					&& (LocationService.bitmapCache.get(pictureName) == null))
				LocationService.bitmapCache.put(pictureName, bmp);
		}
		return bmp;
	}

	/**
	 * Returns only the first line of the file, and "" when the file is missing, empty or
	 * unreadable; callers use equals("") to test for "nothing stored".
	 */
	final String myStringLIT(String fileName) {
		String content = "";
		try {
			BufferedInputStream bis = new BufferedInputStream(
					openFileInput(fileName), 8192);
			DataInputStream dis = new DataInputStream(bis);
			content = dis.readLine();
			dis.close();
			if (content == null) content = "";
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		if (content == null) content = "";
		return content;
	}

	/**
	 * Static entry point so that helper classes can write through the private myStringECR.
	 */
	static void writeFile(Wall wall, String fileName, String content) {
		wall.myStringECR(fileName, content);
	}

	/**
	 * Opens the full profile as a normal view rather than an invitation, passing the target's
	 * registration and the premium flag.
	 */
	static void openFullProfile(Wall wall, String targetId, String targetRegistrationId, boolean isPremium) {
		Intent intent = new Intent(wall, InvitationReceived_DisplayFullProfile.class);
		intent.putExtra("message", "");
		intent.putExtra("targetid", targetId);
		intent.putExtra("targetRegistrationId", targetRegistrationId);
		intent.putExtra("calledFromInvitation", false);
		intent.putExtra("isPremium", isPremium);
		wall.startActivity(intent);
	}

	/**
	 * Replaces the whole file; writeBytes keeps only the low byte of each char, so only characters
	 * up to 0xFF are stored as typed. Write errors are ignored.
	 */
	private void myStringECR(String fileName, String content) {
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					openFileOutput(fileName, MODE_PRIVATE), 8192);
			DataOutputStream dos = new DataOutputStream(bos);
			try {
				dos.writeBytes(content);
			} finally {
				dos.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Chooses the empty-result message by mode; comment, chat, and already-loaded nearby views get
	 * none, so no dialog appears.
	 */
	static void showNoResultsAlert(Wall wall) {
		String message = "";
		if (wall.myWall) {
			wall.idUserEvent = null;
			message = wall.getString(R.string.noOneEverWrite);
			if (hasResults) {
				message = wall.getString(R.string.wallHasNoResultButWasOK);
				// Moving the refresh time back an hour lets the next onResume or refresh request
				// load again straight away.
				wall.previousTimeDisplayProgressRefresh = System.currentTimeMillis() - 3600000L;
			}
		} else if (wall.registeredUsersWall) {
			message = wall.getString(R.string.userNeverWriteOnTheWall);
		} else if (wall.followUsers) {
			if (wall.MyStars.equals("")) {
				message = wall.getString(R.string.followUsersFirst);
			} else {
				message = wall.getString(R.string.notAbleToRetrieveFollowUsers);
			}
		} else if (wall.myFollowers) {
			message = wall.getString(R.string.notAbleToRetrieveFollowUsers);
		} else if (wall.myLMCchat) {
			message = wall.getString(R.string.notAbleToRetrieveLMCchat);
		} else if (wall.myMessages) {
			message = wall.getString(R.string.notAbleToRetrieveFollowUsers);
		} else if (wall.usersAroundMe && !wall.usersAroundMeLoaded) {
			message = wall.getString(R.string.notAbleToRetrieveUsersAroundMe);
		} else if (wall.showStars) {
			message = wall.getString(R.string.noWallForFollowUsers);
		}
		if (!message.equals("")) {
			new AlertDialog.Builder(wall)
					.setTitle(wall.getString(R.string.app_name))
					.setMessage(message)
					.setPositiveButton(wall.getString(R.string.ok),
							new WallExitDialogListener(wall)).show()
					.setCancelable(false);
		}
	}

	public static Wall getInstance() {
		return instance;
	}

	/**
	 * Fetches only the photos and avatars still missing, stops early if the screen was paused, and
	 * always posts adapterRefresher at the end.
	 */
	static void loadPictures(Wall wall) {
		for (int i = 0; i < wall.items.size() && !wall.returnFromPause; i++) {
			UserProfile item = wall.items.get(i);
			if (item.getPhoto() == null && item.getPhotoFlag() > 0) {
				item.setPhoto(wall.loadBitmap(1, item.getMessageId()));
			}
			if (item.getAvatar() == null && item.hasAvatar()) {
				item.setAvatar(wall.loadBitmap(0, item.getUserId()));
			}
		}
		wall.runOnUiThread(wall.adapterRefresher);
	}

	/**
	 * Dismisses any open dialog before clearing the adapter and starting a new named loader
	 * thread. The new loading dialog is stored so the next reload can dismiss it.
	 */
	final void reloadWall() {
		if (progressDialog != null)
			progressDialog.dismiss();
		if (loadingDialog != null)
			loadingDialog.dismiss();
		adapter.clear();
		loader = new WallLoadRunnable(
				Wall.this);
		Thread thread = new Thread(null, loader, "getInfosFromTheDB");
		thread.start();
		loadingDialog = ProgressDialog.show(Wall.this, "",
				getString(R.string.loading), true);
	}

final void openManageMessages(){
	// Each of these opens a new Wall with the extra that onCreate maps to the matching mode flag.
	Intent intent = new Intent(this, Wall.class);
	intent.putExtra("wallLAYOUT_ManageMessages", true);
	startActivity(intent);}

final void openManageChat(){
	Intent intent = new Intent(this, Wall.class);
	intent.putExtra("wallLAYOUT_ManageLMCchat", true);
	startActivity(intent);}

final void openComments(){
	Intent intent = new Intent(this, Wall.class);
	intent.putExtra("idRefMessage", idRefMessage);
	intent.putExtra("idRefCreatorOfThePost", idUserEvent);
	intent.putExtra("wallLAYOUT_Comment", true);
	startActivity(intent);
	// The selection is cleared after the intent copies it, so the menu returns to its general
	// form.
	idUserEvent = null; idRefMessage = null;}

final void openChat(){
	Intent intent = new Intent(this, Wall.class);
	intent.putExtra("wallLAYOUT_Chat", true);
	intent.putExtra("idChatUser", idUserEvent);
	intent.putExtra("registrationIDChatUser", idDestReg);
	intent.putExtra("nameChatUser", targetedPersonName);
	startActivity(intent);
	// The picked user's id, registration and name go to the new chat Wall, which onCreate reads as
	// idChatUser, registrationIDChatUser and nameChatUser.
	idUserEvent = null; Premium = false;}

final void openPrivateMessages(){Intent intent = new Intent(this, PrivateMessages.class);
	intent.putExtra("idOfReceiver", idUserEvent);
	intent.putExtra("isPremium", Premium);
	startActivity(intent);
	idUserEvent = null; Premium = false;}

	static void enableRefresh(Wall wall) {
		// Called from helpers so the next menu build can enable refresh again.
		wall.canRefreshIds = true;
	}

	static void checkHistory(Wall wall) {
		// History counts as available when any of the six keys exists in the preference file named
		// by the picked user's id; 500 ms later the menu is closed and opened again, so that it is
		// rebuilt for the picked user.
		SharedPreferences prefs = wall.getSharedPreferences(wall.idUserEvent, MODE_PRIVATE);
		String chat = prefs.getString("chat", null);
		String invitationReceived = prefs.getString("invitationReceived", null);
		String invitationResponse = prefs.getString("invitationResponse", null);
		String invitationSend = prefs.getString("invitationSend", null);
		String mailSend = prefs.getString("mailSend", null);
		String mailReceived = prefs.getString("mailReceived", null);
		if (chat == null && invitationReceived == null && invitationResponse == null && invitationSend == null
				&& mailSend == null && mailReceived == null) {
			HistoryIsAvailable = false;
		} else {
			HistoryIsAvailable = true;
		}
		new Handler().postDelayed(new WallCloseMenuRunnable(wall), 500L);
		new Handler().postDelayed(new WallOpenMenuRunnable(wall), 500L);
	}

	protected final void sendText() {
		EditText et = (EditText) findViewById(R.id.editText);
		// "##" is the record field separator, so it becomes "-", and "%" is dropped; in chat, ";"
		// separates stored fields and becomes "-" too. For example, "a##b;c" sent in chat becomes
		// "a-b-c".
		String t = et.getText().toString().replaceAll("##", "-")
				.replaceAll("%", "");
		if (myChat)
			t = t.replaceAll(";", "-");
		if (t.equals("")) {
			Toast.makeText(this, getString(R.string.fillField), Toast.LENGTH_LONG).show();
			et.setSelected(true);
		} else {
			progressDialog = ProgressDialog.show(Wall.this, "",
					getString(R.string.loading), true);
			Thread thread = new Thread(new SendTextTask(this, t));
			thread.start();
		}
	}

protected final void goBack(){
	// From the main wall this opens the starred-posts view only when someone is starred, otherwise
	// it explains how to follow users; from the starred view it simply closes.
	if(myWall){
		MyStars = myStringLIT("starsOn.txt");
		if (MyStars.equals("")) {
				new AlertDialog.Builder(Wall.this)
				.setTitle(getString(R.string.app_name))
				.setMessage(getString(R.string.followUsersFirst))
				.setPositiveButton(getString(R.string.ok),
						new WallNoticeListener(this)).show()
				.setCancelable(false);
			} else {
				Intent intent = new Intent(this, Wall.class);
				intent.putExtra("wallLAYOUT_MyWall", true);
				startActivity(intent);
			}}
	if(showStars) this.finish();}

	protected final void openCamera() {
		// Moving the refresh time back an hour makes onResume reload once the camera screen
		// returns.
		previousTimeDisplayProgressRefresh = System.currentTimeMillis() - 3600000L;
		Intent intent = new Intent(this, AndroidCamera.class);
		intent.putExtra("idRefMessage", comMsgId);
		startActivity(intent);}

	protected final void openSettings() {
		startActivity(new Intent(this, WallSettings.class));}

		public final String getTargetId() {

			// Never returns null, so callers can compare the result without a check.
			if (targetId == null) {
				targetId = "";
			}
			return targetId;
		}
		
		public final void refreshUi(){
			runOnUiThread(new WallReloadTask(this));
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.wall);
			idUserEvent=null;idRefMessage=null;
			instance=null;

			items = new ArrayList();
			adapter = new WallAdapter(this, this,
					items);
			setListAdapter(adapter);
			getListView().setOnScrollListener(this);

			Bundle bundle = this.getIntent().getExtras();
			// Extra keys don't map one-to-one onto field names: plain "wallLAYOUT" sets myWall,
			// while "wallLAYOUT_MyWall" sets showStars.
			Wall.this.myWall = bundle.getBoolean("wallLAYOUT");
			Wall.this.registeredUsersWall = bundle.getBoolean("wallLAYOUT_User");
			Wall.this.followUsers = bundle.getBoolean("wallLAYOUT_ManageFollowUsers");
			Wall.this.myFollowers = bundle.getBoolean("wallLAYOUT_ManageFollowers");
			Wall.this.myLMCchat = bundle.getBoolean("wallLAYOUT_ManageLMCchat");
			Wall.this.myMessages = bundle.getBoolean("wallLAYOUT_ManageMessages");
			Wall.this.usersAroundMe = bundle.getBoolean("wallLAYOUT_UsersAroundMe");
			Wall.this.theirComment = bundle.getBoolean("wallLAYOUT_Comment");
			Wall.this.showStars = bundle.getBoolean("wallLAYOUT_MyWall");
			Wall.this.myChat = bundle.getBoolean("wallLAYOUT_Chat");
			// Reset for each screen, then set to the message id in comment mode or the partner id
			// in chat mode.
			targetId = null;
			if (registeredUsersWall) {
				idRefUser = bundle.getString("idRefUser");
			}
			if (theirComment) {
				comMsgId = bundle.getString("idRefMessage");
				targetId = comMsgId;
				idRefCreatorOfThePost = bundle.getString("idRefCreatorOfThePost");
			}
			if (myChat) {
				idChatUser = bundle.getString("idChatUser");
				targetId = idChatUser;
				registrationIDChatUser = bundle.getString("registrationIDChatUser");
				nameChatUser = bundle.getString("nameChatUser");
			}
			Button someButton = (Button) findViewById(R.id.buttonSendText);
			someButton.setOnClickListener(new WallFirstActionListener(this));
			
			someButton = (Button) findViewById(R.id.buttonCamera);
			someButton.setOnClickListener(new WallSecondActionListener(this));

			someButton = (Button) findViewById(R.id.buttonSettings);
			someButton.setOnClickListener(new WallThirdActionListener(this));

			RelativeLayout someView = (RelativeLayout) findViewById(R.id.top);
			someView.setOnClickListener(new WallFourthActionListener(this));

			SeekBar bar = (SeekBar) findViewById(R.id.levelMenWomenBar);
			String levelSave = myStringLIT("levelMenWomen");
			if (!levelSave.equals("")) {
				menWomenLevel = Integer.parseInt(levelSave);
			}
			bar.setProgress(menWomenLevel);
			bar.setOnSeekBarChangeListener(this);
			this.listHeight = (int) (getWindowManager()
					.getDefaultDisplay().getHeight() * 0.7);
			// Converts dp to pixels with rounding. At a density of 1.5: 80 dp gives 120, 120 dp
			// gives 180, 33 dp gives 50 and 70 dp gives 105.
			if (this.largeurPhoto == -1 || this.hauteurPhoto == -1||this.pad==-1||largeurAvatar==-1) {
				final float scale = getResources().getDisplayMetrics().density;
				this.largeurPhoto = (int) (80 * scale + 0.5f);
				this.hauteurPhoto = (int) (120 * scale + 0.5f);
				this.pad = (int) (33 * scale + 0.5f);
				this.largeurAvatar=(int) (70 * scale + 0.5f);
			}
			String sSexToDisBefore = myStringLIT("sexe");
			if (!sSexToDisBefore.equals(""))
				sexFilter = Integer.parseInt(sSexToDisBefore);
			// Only the first screen loads the minimum age, because the static field keeps it
			// afterwards.
			if(age2Min==99){
			sSexToDisBefore = myStringLIT("age2MinMax");
			if (sSexToDisBefore.contains("##")){
				age2Min=Integer.parseInt(sSexToDisBefore.split("##")[0]);
			}}
			
			String headerText = getString(R.string.wall);
			if (myWall) {
				headerText = getString(R.string.wall);
			} else if (registeredUsersWall) {
				headerText = "";
			} else if (followUsers) {
				headerText = getString(R.string.displayFollowUsers);
			} else if (myFollowers) {
				headerText = getString(R.string.displayFollowers);
			} else if (myLMCchat) {
				headerText = getString(R.string.displayLMCchat);
			} else if (myMessages) {
				headerText = getString(R.string.myPrivateMessages);
			} else if (usersAroundMe) {
				headerText = getString(R.string.UsersAround);
			} else if (theirComment) {
				headerText = getString(R.string.commentsUpperCase);
			} else if (showStars) {
				headerText = getString(R.string.postsOfStarredUsers);
			} else if (myChat) {
				headerText = getString(R.string.chat) + " " + getString(R.string.with)
						+ " " + nameChatUser;
			}
			((TextView) findViewById(R.id.descriptionWall)).setText(headerText+" ");
			EditText ed = (EditText) findViewById(R.id.editText);
			ed.setText("");
if(myChat){
	// marks the conversation with this user as read
	String chats=myStringLIT("LMC_CHAT");
	int ii=("#"+chats).indexOf("#"+idChatUser+";");
	if(ii!=-1){
		// The partner's entry, with its '#', flips from ;0# to ;1# in place: "34;s;0#" becomes "34;s;1#".
		String mes = chats.substring(ii, chats.indexOf("#", ii)) + "#";
		String result=chats.substring(0, ii)+mes.replace(";0#", ";1#")+chats.substring(ii+mes.length());
		myStringECR("LMC_CHAT", result);
	}
	
}
			// Each one-time explanation checks a LocationService flag first, then the SAVED
			// preferences; the prefs go to the OK listener.
			if (this.myWall) {
				if (!LocationService.wallExplained) {
					SharedPreferences prefs = getSharedPreferences("SAVED", MODE_PRIVATE);
					LocationService.wallExplained = prefs.getBoolean(
					"wallExplained", false);
					if (!LocationService.wallExplained) {
						String s = getString(R.string.wallExplained);
						if(age2Min<18){
							s+=getString(R.string.wallForMinorExplained);
						}
						
						String item2 = s
								+ getString(R.string.stopDisplayingAlert);
						new AlertDialog.Builder(Wall.this).setTitle(
								getString(R.string.app_name)).setMessage(item2)
								.setNegativeButton(
										getString(R.string.cancel),
										new WallCloseListener(this))
								.setPositiveButton(
										getString(R.string.ok),
										new WallExplainedListener(
												this,prefs)).show()
								.setCancelable(true);
					}
				}
			}
			if (this.showStars) {
				if (!LocationService.myWallExplained) {
					SharedPreferences prefs = getSharedPreferences("SAVED", MODE_PRIVATE);
					LocationService.myWallExplained = prefs.getBoolean(
							"myWallExplained", false);
					if (!LocationService.myWallExplained) {
						
						new AlertDialog.Builder(Wall.this).setTitle(
								getString(R.string.app_name)).setMessage(
								getString(R.string.myWallExplained))
								.setNegativeButton(
										getString(R.string.cancel),
										new WallCancelListener2(this))
								.setPositiveButton(
										getString(R.string.ok),
										new WallMyWallExplainedListener(
												this,prefs)).show()
								.setCancelable(true);
					}
				}
			}
			if (this.usersAroundMe) {
				if (!LocationService.wallUsersAroundMeExplained) {
					SharedPreferences prefs = getSharedPreferences("SAVED", MODE_PRIVATE);
					LocationService.wallUsersAroundMeExplained = prefs.getBoolean(
							"wallUsersAroundMeExplained", false);
					if (!LocationService.wallUsersAroundMeExplained) {
						
						new AlertDialog.Builder(Wall.this).setTitle(
								getString(R.string.app_name)).setMessage(
								getString(R.string.wallUsersAroundMeExplained))
								.setNegativeButton(
										getString(R.string.cancel),
										new WallHintListener(this))
								.setPositiveButton(
										getString(R.string.ok),
										new WallUsersAroundMeExplainedListener(
												this,prefs)).show()
								.setCancelable(true);
					}
				}
			}
			// Chat rows are drawn without dividers.
			if (myChat)
				getListView().setDivider(
						getResources().getDrawable(R.drawable.nodivider));
				
	}

		@Override
		public void onDestroy() {
			super.onDestroy();
			instance=null;
			targetId = "";
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The menu key clears the selection so the options menu shows the general items, not
			// the per-user ones.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				idUserEvent = null;
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// The item ids match those added in onPrepareOptionsMenu.
			switch (item.getItemId()) {
			case 0:
				// The invitation needs a position from either LocationService or MileRix; a
				// null or 0 state in both counts as none.
				boolean noPosition = ((LocationService.latitudeE6 == null || LocationService.latitudeE6==0) && (MileRix.latitudeE6 == null || MileRix.latitudeE6==0));
				if(noPosition){
					idUserEvent=null;
					Toast.makeText(this, getString(R.string.noPositionForInvite),
						 Toast.LENGTH_LONG).show();
					break;
				}
				progressDialog = ProgressDialog.show(Wall.this, "",
						getString(R.string.loading), true);
				Thread thread = new Thread(new WallDataLoadTask(this));
				thread.start();
				break;
			case 1:
				// Without our own registration only private messages are possible; with it, a chat
				// also needs the target's registration.
				if (registrationId.equals("")) {
					openPrivateMessages();
				} else {
					if (idDestReg != null) {
						openChat();
					} else {
						new AlertDialog.Builder(Wall.this)
								.setTitle(getString(R.string.app_name))
								.setMessage(
										getString(R.string.writePrivateMessageOnly))
								.setPositiveButton(getString(R.string.ok),
										new WallDialogClickListener(this)).show()
								.setCancelable(false);
					}
				}
				break;
			case 2:
				Intent intent2 = new Intent(this,HistoryUser.class);
				intent2.putExtra("targetid", idUserEvent);
				startActivity(intent2);
				idUserEvent = null;
				break;
			case 3:
				openComments();
				break;
			case 4:
				canRefreshIds = true;
				// Stamping now means the 10 s limit on the refresh menu counts from this refresh.
				previousTimeDisplayProgressRefresh = System.currentTimeMillis();
				if (usersAroundMe) {
					lastPage = 0;pageCounter=0;
				}
				reloadWall();
				break;
			case 5:
				progressDialog = ProgressDialog.show(
						this, "", getString(R.string.loading), true);
				Thread reportThread = new Thread(new WallReportAbuseTask(
						this));
				reportThread.start();
				break;
			case 6:
				idUserEvent = null;idRefMessage=null;
				// When both stars and followers exist, the user chooses which list to see;
				// followers alone open only for premium users.
				if (!MyStars.equals("") && !hasOrHasnotFollowersStr.equals("")) {
					new AlertDialog.Builder(Wall.this)
							.setTitle(getString(R.string.app_name))
							.setMessage(
									getString(R.string.displayFollowUsersOrFollowers))
							.setPositiveButton(
									getString(R.string.displayFollowUsers),
									new WallManageFollowUsersListener(this))
							.setNegativeButton(
									getString(R.string.displayFollowers),
									new WallManageFollowersListener(this))
							.show().setCancelable(false);
				} else if (!MyStars.equals("")) {
					Intent intent = new Intent(this, Wall.class);
					intent.putExtra("wallLAYOUT_ManageFollowUsers", true);
					startActivity(intent);
				} else if (!hasOrHasnotFollowersStr.equals("")&&LocationService.isPremium) {
					Intent intent = new Intent(this, Wall.class);
					intent.putExtra("wallLAYOUT_ManageFollowers", true);
					startActivity(intent);
				}
				break;
			case 7:
				progressDialog = ProgressDialog.show(this, "",
						getString(R.string.loading), true);
				Thread starThread = new Thread(new WallRefresher(
						this));
				starThread.start();
				break;
			case 8:
				String name = getString(R.string.wallExplained);
				if(age2Min<18){
					name+=getString(R.string.wallForMinorExplained);
				}
				
				new AlertDialog.Builder(Wall.this)
						.setTitle(getString(R.string.app_name))
						.setMessage(name)
						.setPositiveButton(getString(R.string.ok),
								new WallDismissListener(this)).show()
						.setCancelable(true);

				break;
			case 9:
				if (!myStringLIT("messages").equals("")
						&& !myStringLIT("LMC_CHAT").equals("")) {
					new AlertDialog.Builder(this)
							.setTitle(getString(R.string.app_name))
							.setMessage(
									getString(R.string.seePrivateMessagesOrChat))
							.setNegativeButton(
									getString(R.string.btnChat),
									new WallConfirmClickListener(this))
							.setPositiveButton(
									getString(R.string.btnLMCchat),
									new WallRetryClickListener(this)).show()
							.setCancelable(false);
				} else if (!myStringLIT("messages").equals("")) {
					openManageMessages();
				} else if (!myStringLIT("LMC_CHAT").equals("")) {
					openManageChat();
				}
				break;
			case 10:
				Intent intentWall = new Intent(this, Wall.class);
				intentWall.putExtra("idRefUser", idUserEvent);
				intentWall.putExtra("wallLAYOUT_User", true);
				startActivity(intentWall);
				idUserEvent =null;
				break;
			// Toggles the stored filter between "true" and "", then restarts paging from page 0
			// and reloads.
			case 11:if(myStringLIT("filterActive").equals("true"))myStringECR("filterActive", "");
			else myStringECR("filterActive", "true");
			canRefreshIds = true;
		previousTimeDisplayProgressRefresh = System.currentTimeMillis();
		
			lastPage = 0;pageCounter=0;
		reloadWall();
				break;
			case 12:
				Intent gogoMap = new Intent(
						Wall.this, FullMap.class);
				startActivity(gogoMap);
				break;

			default:
				break;
			}
			return super.onOptionsItemSelected(item);
		}

		@Override
		public void onOptionsMenuClosed(Menu menu) {
			super.onOptionsMenuClosed(menu);
			// Restores the white background of the row highlighted for the menu.
			if (selectedView != null) {
				selectedView.setBackgroundColor(Color.WHITE);
				selectedView = null;
			}
		}

		@Override
		protected void onPause() {
			super.onPause();
			// Stops loadPictures, then marks every follower and message as seen: "5-0#6-1#"
			// becomes "5-1#6-1#".
			returnFromPause = true;
			if (myFollowers
					&& !hasOrHasnotFollowersStr.equals(""))
				myStringECR("followers",
						hasOrHasnotFollowersStr.replaceAll("-0#", "-1#"));
			if (myMessages) {
				messagesList = myStringLIT("messages");
				if (!messagesList.equals(""))
					myStringECR("messages",
							messagesList.replaceAll("-0#", "-1#"));
			}
		}

		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			// The menu is rebuilt from scratch on every show and stays empty in chat mode.
			menu.clear();
			super.onPrepareOptionsMenu(menu);
			if (!myChat) {
				MyStars = myStringLIT(
						"starsOn.txt");
				if (idUserEvent != null) {
					String chatLabel = getString(R.string.btnChat);
					if (!registrationId.equals(""))
						chatLabel = getString(R.string.btnLMCchat);
					String halfMesg=getString(R.string.her);
					boolean isMale=(targetedPersonSex==0);
					if(isMale){
						halfMesg=getString(R.string.his);
					}
					// The first per-user item depends on the mode: comments on a wall, meeting
					// request for nearby users, otherwise that user's posts.
					if (!myFollowers && !myLMCchat && !myMessages && !usersAroundMe) {
						menu.add(0, 3, 0, getString(R.string.commentsLabel))
								.setIcon(R.drawable.wall);
					} else if (usersAroundMe) {
						menu.add(0, 0, 0, getString(R.string.btnRDV))
								.setIcon(R.drawable.rdv);
					} else {
						menu.add(0, 10, 0, halfMesg+" "+getString(R.string.posts))
								.setIcon(R.drawable.wall);
					}
					menu.add(0, 1, 0, chatLabel).setIcon(R.drawable.chat);
					if(HistoryIsAvailable)menu.add(0, 2, 0, getString(R.string.generalHistory))
					.setIcon(R.drawable.history);
					String reportedUsersStr = myStringLIT(
"reportAbuseUsers");
					
					// Reported ids are stored "-"-separated; an already reported user gets a
					// disabled item.
					String[] reportedUsers = reportedUsersStr.split("-");
					boolean alreadyReported=false;
					for (int i = 0; i < reportedUsers.length; i++) {
						if (idUserEvent.equals(reportedUsers[i])) {
							alreadyReported=true;break;
						}
					}
					MenuItem reportAb ;
					if(alreadyReported){
						reportAb = menu.add(0, 5, 0,
 getString(R.string.abuseReported));
				reportAb.setEnabled(false);
					}else{
						reportAb = menu.add(0, 5, 0,
 getString(R.string.reportAbuse));
						reportAb.setEnabled(true);
					}
					reportAb.setIcon(R.drawable.remove);
					String textStarInvitable = getString(R.string.setFavorite);
									// Up to 10 stars, or 30 for premium. The count comes from
									// split("##"), so "1##2##" counts 2 and an empty file counts
									// 1. A starred user keeps the item enabled so it can be
									// removed.
									int maxAmountOfFavorites = 10;
					if (LocationService.isPremium)
									maxAmountOfFavorites = 30;
					boolean invitable = MyStars.split("##").length >= maxAmountOfFavorites ? false
							: true;
					int resId = R.drawable.favorite;
					if (("#" + MyStars).contains("#"
							+ idUserEvent + "##")) {
						invitable = true;
						textStarInvitable = getString(R.string.removeFavorite);
						resId = R.drawable.favorite_remove;
					}

					MenuItem starItem = menu.add(0, 7, 0,
							textStarInvitable);
					starItem.setIcon(resId);
					if (invitable) {
						starItem.setEnabled(true);
					} else {
						if (LocationService.isPremium) {
							// Each limit alert is shown once, after which its static flag is
							// cleared.
							if (InvitationReceived_DisplayFullProfile.premiumLimitWarningShown) {
								InvitationReceived_DisplayFullProfile.premiumLimitWarningShown = false;
								new AlertDialog.Builder(Wall.this)
										.setTitle(getString(R.string.app_name))
										.setMessage(
												getString(R.string.maxFollowUsersReachPremium))
										.setPositiveButton(getString(R.string.ok),
												new WallOkListener(this)).show()
										.setCancelable(true);
							}
						} else {
							if (InvitationReceived_DisplayFullProfile.limitWarningShown) {
								InvitationReceived_DisplayFullProfile.limitWarningShown = false;
								new AlertDialog.Builder(Wall.this)
										.setTitle(getString(R.string.app_name))
										.setMessage(
												getString(R.string.maxFollowUsersReach))
										.setNegativeButton(
												getString(R.string.noThanks),
												new WallCancelListener(this))
										.setPositiveButton(
												getString(R.string.getPremium),
												new WallPremiumClickListener(
														this)).show()
										.setCancelable(false);
							}
						}
						starItem.setEnabled(false);
					}
				} else {
					// Without a selection: help and messages on the main wall, the filter toggle
					// for nearby users, and refresh everywhere.
					if (myWall) {
						menu.add(0, 8, 0, getString(R.string.help)).setIcon(
								R.drawable.help);
						boolean hasMessagesOrChats = false;
						String messagesItemLabel = null;
						if (!myStringLIT("messages").equals("")
								&& !myStringLIT("LMC_CHAT").equals("")) {
							messagesItemLabel = getString(R.string.myChatOrPM);
							hasMessagesOrChats = true;
						} else if (!myStringLIT("messages").equals("")) {
							messagesItemLabel = getString(R.string.myPrivateMessages);
							hasMessagesOrChats = true;
						} else if (!myStringLIT("LMC_CHAT").equals("")) {
							messagesItemLabel = getString(R.string.myChat);
							hasMessagesOrChats = true;
						} else {
							hasMessagesOrChats = false;
						}
						if (hasMessagesOrChats)
							menu.add(0, 9, 0, messagesItemLabel).setIcon(
									R.drawable.chat);
					}
					if(usersAroundMe){
						if(myStringLIT("filterActive").equals("true"))menu.add(0, 11, 0, getString(R.string.deactivateFilter)).setIcon(R.drawable.filter);
						else menu.add(0, 11, 0, getString(R.string.activateFilter)).setIcon(R.drawable.filter);
						menu.add(0, 12, 0, getString(R.string.aroundYou)).setIcon(R.drawable.seeonmapmiddle);
					}
					MenuItem refreshItem = menu.add(0, 4, 0,
							getString(R.string.refresh));
					refreshItem.setIcon(R.drawable.refresh);
					// Only the post views throttle refresh: 8 s after the last refresh the item is
					// disabled with a toast, after 10 s it is enabled.
					if (!followUsers && !myFollowers && !myLMCchat
							&& !myMessages && !usersAroundMe) {
						if (System.currentTimeMillis()
								- previousTimeDisplayProgressRefresh > 10000) {
							canRefreshIds = true;
						} else {
							canRefreshIds = false;
						}
						if (canRefreshIds) {
							refreshItem.setEnabled(true);
						} else {
							Toast.makeText(this, getString(R.string.refreshPeriod), Toast.LENGTH_LONG).show();
							refreshItem.setEnabled(false);}
						hasOrHasnotFollowersStr = myStringLIT("followers");
						// Managing stars needs stars, or followers with premium, and is hidden in
						// comment and user-post views.
						if ((!MyStars.equals("") || (!hasOrHasnotFollowersStr
								.equals("")&& LocationService.isPremium))
								&& !theirComment && !registeredUsersWall) {
							menu.add(0, 6, 0, getString(R.string.manageStars))
									.setIcon(R.drawable.favorite);
						}
						
					}
				}
			}
			return true;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromTouch) {
			// Kept in memory only; onStopTrackingTouch saves it and reloads.
			menWomenLevel = progress;
		}

		@Override
		public void onResume() {
			super.onResume();
			returnFromPause = false;
			// A followed-users list with no stars left has nothing to show and closes.
			if (followUsers) {
				MyStars = myStringLIT(
						"starsOn.txt");
				if (MyStars.equals("")) {
					this.finish();
					return;
				}
			}
			if (myMessages) {
				messagesList = myStringLIT("messages");
			}
			// Credentials are restored before any reload, because loadItems sends them with every
			// request.
			if (id.equals("")) {
				SharedPreferences sharedpreferences = getSharedPreferences(
						"SAVEDIDPWD", MODE_PRIVATE);
				String saveId = sharedpreferences.getString("SAVEDID", null);
				id = (saveId == null || saveId.equals("")) ? "" : saveId;
			}

			if (passWord.equals("")) {
				SharedPreferences sharedpreferences = getSharedPreferences(
						"SAVEDIDPWD", MODE_PRIVATE);
				String savePwd = sharedpreferences.getString("SAVEDPWD", null);
				passWord = (savePwd == null || savePwd.equals("")) ? ""
						: savePwd;
			}
			SeekBar bar = (SeekBar) findViewById(R.id.levelMenWomenBar);
			LinearLayout layo = (LinearLayout) findViewById(R.id.moreMenWomenLayout);
			// The men/women bar appears only on the main wall, and the send bar is hidden in
			// list-of-users views.
			if (registeredUsersWall || followUsers || myFollowers
					|| myLMCchat || myMessages || theirComment || showStars || usersAroundMe||myChat) {
				bar.setVisibility(View.GONE);
				layo.setVisibility(View.GONE);
			} else {
				bar.setVisibility(View.VISIBLE);
				layo.setVisibility(View.VISIBLE);
			}
			RelativeLayout layoutToSendTextAndPicture = (RelativeLayout) findViewById(R.id.layoutToSendTextAndPicture);
			if (registeredUsersWall || followUsers || myFollowers || myLMCchat
					|| myMessages || usersAroundMe) {
				layoutToSendTextAndPicture.setVisibility(View.GONE);
			} else {
				layoutToSendTextAndPicture.setVisibility(View.VISIBLE);
			}
			if(theirComment)((EditText)findViewById(R.id.editText)).setHint(getString(R.string.hintForMindComments));
			else if(myChat)((EditText)findViewById(R.id.editText)).setHint("");
			ImageView im = (ImageView) findViewById(R.id.myWallImage);
			if (myWall) {
				im.setVisibility(View.VISIBLE);
			} else {
				im.setVisibility(View.GONE);
			}
			ImageView im2 = (ImageView) findViewById(R.id.backWallImage);
			if (showStars) {
				im2.setVisibility(View.VISIBLE);
			} else {
				im2.setVisibility(View.GONE);
			}
			if (myChat) {
				((Button) findViewById(R.id.buttonCamera)).setVisibility(View.GONE);
				LinearLayout et = (LinearLayout) findViewById(R.id.editTextLayout);
				et.setPadding(pad, 0, pad, 0);
			}
			// Registration is looked up only on SDK 8 or later and when none is held; a value
			// saved in the "registrationId" file is reused, otherwise a non-empty value found here
			// is stored in both places.
			if (registrationId.equals("")) {
				if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
					String savedRegistrationId = myStringLIT("registrationId");
					if (savedRegistrationId.equals("")) {
						String reg = C2DMessaging.getRegistrationId(this);
						if (reg == null || reg.equals("")) {
							C2DMessaging.register(this,
									"c2dm-sender@example.com");
							reg = C2DMessaging.getRegistrationId(this);
						}
						if (reg != null && !reg.equals("")) {
							registrationId = reg;
							myStringECR("registrationId", reg);
						}
					} else {
						registrationId = savedRegistrationId;
					}
				}
			}
			double lati=0,longi=0;
			
if (LocationService.latitudeE6 != null && LocationService.latitudeE6!=0) {
	lati = LocationService.latitude;
	longi = LocationService.longitude;
} else if (MileRix.latitudeE6 != null && MileRix.latitudeE6!=0) {
	lati = MileRix.latitude;
	longi = MileRix.longitude;
}
			// Truncates to microdegrees; the first position source with a non-zero state is used.
			lat = (int) (lati * 1e6);
			lng = (int) (longi * 1e6);
			
			
			// With no position the screen shows an alert, doesn't load and leaves instance null.
			boolean isEmpty = (Wall.lat == 0 || Wall.lng == 0);
			if (isEmpty) {
				new AlertDialog.Builder(Wall.this)
						.setTitle(getString(R.string.app_name))
						.setMessage(getString(R.string.geolocNotSet))
						.setPositiveButton(getString(R.string.ok),
								new WallFinishClickListener(this)).show()
						.setCancelable(false);
			} else {
				// Reloads only when 20 s have passed since the last refresh; returning after 5 s
				// skips it, except for followed users and chat lists, which always reload.
				if (System.currentTimeMillis()
						- previousTimeDisplayProgressRefresh > 20000L) {
					canRefreshIds = true;
					previousTimeDisplayProgressRefresh = System
							.currentTimeMillis();
				} else {
					canRefreshIds = false;
				}
				if (canRefreshIds || followUsers||myLMCchat) {
					if (usersAroundMe) {
						lastPage = 0;pageCounter=0;
					}
					reloadWall();
				}
				instance=this;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstItemVisible,
				int visibleItemCount, int totalItemCount) {
			// True once the last row is visible.
			boolean scrolledDown = (((firstItemVisible + visibleItemCount) >= totalItemCount));
			if (usersAroundMe) {
				// Page 0 means nothing has loaded yet and above 4 means paging is over; otherwise
				// a page not yet requested loads in the background.
				if (pageCounter == 0 || (pageCounter > 4)) {
				} else {
					if (lastPage != pageCounter) {
						if (scrolledDown) {
							lastPage = pageCounter;
							Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_LONG)
									.show();
							loader = new WallUpdateTask(this);
							Thread thread = new Thread(null, loader,
									"getInfosFromTheDB");
							thread.start();
						}
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Saves the level and reloads the wall once, when the drag ends, not on every progress
			// change.
			myStringECR("levelMenWomen",
					Integer.toString(menWomenLevel));
			reloadWall();
		}
}
