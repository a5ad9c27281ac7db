/*
 * Robolectric tests for the history of people met. Each test builds the History, HistoryReject or
 * HistoryUser activity against the server of BackendTestBase, drives it through clicks, menu items
 * and alert dialogs, and then checks the screen, the server account and the local stores. The
 * local history is a string in the HISTORY_FILE preferences made of ##-ended records, each with
 * six fields split by --, which entry() builds. Favourites sit in starsOn.txt and the blocked list
 * under historyRejected. resetStatics runs before each test so that static flags and caches set by
 * one test do not leak into the next.
 */
package fr.MileRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fr.MileRix.backend.Backend;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J24-J27: the history of people met, its row actions, the blocked list and the exchanges with one person. */
public class HistoryJobsTest extends BackendTestBase {
	/**
	 * Account signed in before each test; tests read its stars, blocked and history collections as
	 * the server holds them.
	 */
	private Backend.Account me;

	@Before
	public void resetStatics() {
		// Marked as already shown so the first-use history dialog stays closed; only the first
		// test turns it off again to check that dialog.
		LocationService.historyAlertShown = true;
		// Both latitudes at zero mean no known position of mine, which the invitation row action
		// checks.
		LocationService.latitudeE6 = 0;
		MileRix.latitudeE6 = 0;
		// Cleared, together with the bitmap cache, so that no blocked ids or photos from an
		// earlier test remain in these statics.
		LocationService.rejectedIds = null;
		LocationService.bitmapCache.clear();
		History.finishRequested = false;
		// Signs in as account 10; person() adds the people met to this account's history.
		me = signIn("10", "1234567890123");
	}

	@Test
	public void historyComesFromTheServerTenAPageWithPhotos() throws Exception {
		LocationService.historyAlertShown = false;
		// Twelve people, ids 101 to 112, with sex alternating by i % 2; P12 is expected first, so
		// page one holds P12 down to P3 and page two holds P2 and P1.
		for (int i = 1; i <= 12; i++)
			person("" + (100 + i), "P" + i, i % 2);
		// Only 112 has a picture, so row one gets a photo and row two does not.
		server.pictures().put("112", png());
		History h = open(null);
		assertEquals("P12", text(h, R.id.name1));
		assertEquals(View.VISIBLE, h.findViewById(R.id.history10).getVisibility());
		assertEquals(View.VISIBLE, h.findViewById(R.id.nextHistory).getVisibility());
		// Loading from the server rewrites the local store; P12's record carries zero coordinates.
		assertTrue(history().startsWith("112--0--0--P12--"));
		// The photo arrives after the list, so the test waits until it is set and the screen is no
		// longer busy.
		waitFor(() -> h.photo1 != null && !h.busy);
		assertSame(h.photo1, ((BitmapDrawable) ((ImageView) h.findViewById(R.id.profile1)).getDrawable()).getBitmap());
		assertNull(h.photo2);
		// the first-use explanation, kept once accepted
		click(h.getString(R.string.historyAlert), AlertDialog.BUTTON_POSITIVE);
		assertTrue(context().getSharedPreferences("SAVED", 0).getBoolean("historyAlert", false));

		// Next page: twelve people leave two on it, so the third row and the next button are
		// hidden.
		h.findViewById(R.id.nextHistory).performClick();
		assertEquals("P2", text(h, R.id.name1));
		assertEquals("P1", text(h, R.id.name2));
		assertEquals(View.GONE, h.findViewById(R.id.history3).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.nextHistory).getVisibility());
	}

	@Test
	public void favouritesOnlyAndTheListHandedOverFromTheMap() throws Exception {
		// Three local records written straight to the store, all dated today.
		store(entry("1", "Ann") + entry("2", "Bob") + entry("3", "Cid"));
		// The favourites file lists 2 after its first token; after menu item 9 only Bob, id 2, is
		// expected.
		writeFile("starsOn.txt", "13##2##");
		History h = open(null);
		shadowOf(h).clickMenuItem(9);
		waitFor(() -> !h.loadingDialog.isShowing());
		assertEquals("Bob", text(h, R.id.name1));
		assertEquals(View.GONE, h.findViewById(R.id.history2).getVisibility());
		// no favourite left: the screen says so
		writeFile("starsOn.txt", "");
		shadowOf(h).clickMenuItem(9);
		waitFor(() -> !h.loadingDialog.isShowing());
		click(h.getString(R.string.noHistoryFavorite), AlertDialog.BUTTON_POSITIVE);
		assertTrue(h.isFinishing());

		// the map's list, with one entry that lacks its position
		History map = open(new Intent(context(), History.class).putExtra("historyMapList", entry("7", "Eve") + "8--Fay--x--0##"));
		assertEquals("Eve", text(map, R.id.name1));
		assertEquals(View.GONE, map.findViewById(R.id.history2).getVisibility());
		// A list handed over in the intent is shown without replacing the stored history.
		assertEquals(entry("1", "Ann") + entry("2", "Bob") + entry("3", "Cid"), history());
	}

	@Test
	public void rowActionsStarOpenProfileInviteChatAndExchanges() throws Exception {
		// Ann is met first and Bob second, so Bob fills row one and Ann fills row two.
		person("1", "Ann", 1);
		person("2", "Bob", 0);
		writeFile("starsOn.txt", "11##");
		History h = open(null);
		// Starring Ann in row two adds 1 to the server stars, appends 1## to the favourites file,
		// switches the star to staron and moves Ann's record to the front of the history.
		h.findViewById(R.id.star2).performClick();
		waitFor(() -> !h.actionDialog.isShowing());
		assertTrue(me.stars.contains("1"));
		assertEquals("11##1##", readFile("starsOn.txt"));
		assertEquals(R.drawable.staron, shadowOf(h.findViewById(R.id.star2).getBackground()).getCreatedFromResId());
		assertTrue(history().startsWith("1--"));
		// A second click undoes the star on the server and in the file.
		h.findViewById(R.id.star2).performClick();
		waitFor(() -> !h.actionDialog.isShowing());
		assertFalse(me.stars.contains("1"));
		assertEquals("11##", readFile("starsOn.txt"));

		// The photo opens the full profile of row one's person, Bob.
		h.findViewById(R.id.profile1).performClick();
		Intent profile = shadowOf(h).getNextStartedActivity();
		assertEquals(InvitationReceived_DisplayFullProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("targetid"));

		h.findViewById(R.id.plus1).performClick();
		// Menu item 4 of the row menu starts an activity addressed to Bob through idOfReceiver.
		shadowOf(h).clickMenuItem(4);
		assertEquals("2", shadowOf(h).getNextStartedActivity().getStringExtra("idOfReceiver"));
		// an invitation needs my position
		h.findViewById(R.id.plus1).performClick();
		// With both latitudes at zero, item 3 only shows a toast and starts nothing.
		shadowOf(h).clickMenuItem(3);
		assertEquals(h.getString(R.string.noPositionForInvite), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(h).getNextStartedActivity());
		// Once LocationService has a latitude, item 3 starts InvitationToSend for Bob.
		LocationService.latitudeE6 = 48856600;
		h.findViewById(R.id.plus1).performClick();
		shadowOf(h).clickMenuItem(3);
		Intent invite = shadowOf(h).getNextStartedActivity();
		assertEquals(InvitationToSend.class.getName(), invite.getComponent().getClassName());
		assertEquals("2", invite.getStringExtra("idOfReceiver"));
		// the exchanges menu item is enabled only when something was exchanged
		h.findViewById(R.id.plus1).performClick();
		// History.hasHistory is reset each time the row menu opens, from Bob's own preferences,
		// named by his id; here a mailSend entry turns it true.
		assertFalse(History.hasHistory);
		context().getSharedPreferences("2", 0).edit().putString("mailSend", "Hi").commit();
		h.findViewById(R.id.plus1).performClick();
		assertTrue(History.hasHistory);
		// Item 7 then opens HistoryUser for Bob.
		shadowOf(h).clickMenuItem(7);
		Intent user = shadowOf(h).getNextStartedActivity();
		assertEquals(HistoryUser.class.getName(), user.getComponent().getClassName());
		assertEquals("2", user.getStringExtra("targetid"));
	}

	@Test
	public void blockMovesThePersonToTheBlockedList() throws Exception {
		person("1", "Ann", 1);
		person("2", "Bob", 0);
		// Bob appears after the first token; blocking him must leave 12##.
		writeFile("starsOn.txt", "12##2##");
		// Row one is Bob, the last person met, so the first block targets him.
		block(open(null), R.id.plus1, R.string.userBlocked);
		assertTrue(me.blocked.contains("2"));
		// Ann's record, with sex 1, is all that remains.
		assertEquals(entry("1", "Ann", 1), history());
		assertEquals("12##", readFile("starsOn.txt"));
		// the first blocked list comes from the server, the next ones are added in front
		assertEquals("2--Bob--0##", prefs().getString("historyRejected", null));
		// Row one is now Ann; her record goes in front of Bob's in historyRejected, and her id
		// leads LocationService.rejectedIds.
		block(open(null), R.id.plus1, R.string.userBlocked);
		assertEquals("1--Ann--1##2--Bob--0##", prefs().getString("historyRejected", null));
		assertEquals("1", LocationService.rejectedIds[0].split("--")[0]);
		// the server refuses someone it does not know: nothing moves
		store(entry("9", "Zed"));
		block(open(null), R.id.plus1, R.string.userNotBlocked);
		assertEquals(entry("9", "Zed"), history());
	}

	@Test
	public void unblockPutsThePersonBackInTheHistory() throws Exception {
		person("1", "Ann", 1);
		person("2", "Bob", 0);
		// Both people are blocked on the server, while the local history holds only Cid.
		me.blocked.add("1");
		me.blocked.add("2");
		store(entry("3", "Cid"));
		// HistoryReject lists the two blocked people and hides the third row.
		HistoryReject r = Robolectric.buildActivity(HistoryReject.class).setup().get();
		waitFor(() -> !r.loadingDialog.isShowing());
		assertEquals("Ann", text(r, R.id.name1));
		assertEquals("Bob", text(r, R.id.name2));
		assertEquals(View.GONE, r.findViewById(R.id.history3).getVisibility());
		// Unblocks row two, Bob, through the confirm dialog.
		r.findViewById(R.id.rejectcancel2).performClick();
		click(r.getString(R.string.confirm), AlertDialog.BUTTON_POSITIVE);
		waitFor(r::isFinishing);
		assertFalse(me.blocked.contains("2"));
		assertTrue(me.blocked.contains("1"));
		// Bob comes back in front with zero coordinates, today's date and sex 0, and Cid keeps his
		// record.
		assertEquals("2--0--0--Bob--" + today() + "--0##" + entry("3", "Cid"), history());
		assertEquals("1--Ann--1##", prefs().getString("historyRejected", null));
		assertEquals(r.getString(R.string.userNotBlockedAnyMore), ShadowToast.getTextOfLatestToast());
		// The flag is raised for History; the static reset before each test clears it.
		assertTrue(History.finishRequested);
	}

	@Test
	public void noBlockedPeopleSaysSoAndCloses() throws Exception {
		// Nobody is blocked on the server, so the screen shows noHistoryReject and finishes once
		// that message is accepted.
		HistoryReject r = Robolectric.buildActivity(HistoryReject.class).setup().get();
		waitFor(() -> !r.loadingDialog.isShowing());
		click(r.getString(R.string.noHistoryReject), AlertDialog.BUTTON_POSITIVE);
		assertTrue(r.isFinishing());
	}

	@Test
	public void exchangesWithOnePersonOpenAndClose() {
		// The preferences named after person 5 hold one received invitation and one sent mail, but
		// no received mail.
		context().getSharedPreferences("5", 0).edit().putString("invitationReceived", "Coffee?").putString("mailSend", "Hello").commit();
		HistoryUser u = Robolectric.buildActivity(HistoryUser.class, new Intent(context(), HistoryUser.class).putExtra("targetid", "5")).setup().get();
		TextView received = (TextView) u.findViewById(R.id.historyInvitationReceived), mailReceived = (TextView) u.findViewById(R.id.historyMailReceived);
		assertEquals("Coffee?", received.getText().toString());
		assertEquals("Hello", text(u, R.id.historyMailSend));
		// A section with content starts hidden behind its plus button, while the empty one shows
		// noHistoryGlobal at once.
		assertEquals(View.GONE, received.getVisibility());
		assertEquals(u.getString(R.string.noHistoryGlobal), mailReceived.getText().toString());
		assertEquals(View.VISIBLE, mailReceived.getVisibility());
		// Each plus click toggles its own section; on the empty mail section it hides the
		// placeholder.
		u.findViewById(R.id.plusInvitationReceived).performClick();
		assertEquals(View.VISIBLE, received.getVisibility());
		u.findViewById(R.id.plusInvitationReceived).performClick();
		assertEquals(View.GONE, received.getVisibility());
		u.findViewById(R.id.plusMailReceived).performClick();
		assertEquals(View.GONE, mailReceived.getVisibility());
	}

	/**
	 * Blocks the person of the given row: opens the row menu, picks item 5, confirms, waits for
	 * History to finish and checks the toast.
	 */
	private void block(History h, int plus, int toast) throws Exception {
		h.findViewById(plus).performClick();
		shadowOf(h).clickMenuItem(5);
		click(h.getString(R.string.confirmDelete), AlertDialog.BUTTON_POSITIVE);
		waitFor(h::isFinishing);
		assertEquals(h.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * setup() creates, starts and resumes History, then the helper waits for the loading dialog to
	 * close; a null intent opens the plain history.
	 */
	private History open(Intent intent) throws Exception {
		History h = Robolectric.buildActivity(History.class, intent).setup().get();
		waitFor(() -> !h.loadingDialog.isShowing());
		return h;
	}

	/** Someone I met, on the server; the last one met comes first. */
	private void person(String id, String name, int sex) {
		// The password is pwd followed by the id; name and sex are what the rows show.
		Backend.Account a = server.addAccount(id, "pwd" + id);
		a.name = name;
		a.sex = sex;
		// Stamped with the current time in my account's history map.
		me.history.put(id, System.currentTimeMillis());
	}

	private static String entry(String id, String name) {
		return entry(id, name, 1);
	}

	private static String entry(String id, String name, int sex) {
		// A local record: id, two zero coordinates, name, today's date and sex, then ##, so
		// entry("1", "Ann") is 1--0--0--Ann-- followed by today's date and --1##.
		return id + "--0--0--" + name + "--" + today() + "--" + sex + "##";
	}

	private static String today() {
		// Today's date in yyyy/MM/dd, the form the records hold.
		return new java.text.SimpleDateFormat("yyyy/MM/dd").format(new java.util.Date());
	}

	private static SharedPreferences prefs() {
		// The preferences that hold the local history and the blocked list.
		return context().getSharedPreferences("HISTORY_FILE", 0);
	}

	private static void store(String history) {
		prefs().edit().putString("history", history).commit();
	}

	private static String history() {
		return prefs().getString("history", null);
	}

	static void click(String message, int button) {
		// Takes the most recently shown alert, checks its message, presses the button and runs
		// pending main-looper tasks, so the button's effects land before the next assertion.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 20 by 20 RGB PNG made with the desktop ImageIO, used as a server photo.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 20, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
