/*
 * Drives the Wall activity in its layouts (main wall, comments, one user's posts, follow lists,
 * chat, users around me) against the backend replacement. The tests check the rows the adapter
 * draws and what reaches the server, local files or shared preferences. setUpWall resets the
 * statics that Wall and LocationService keep between screens, then signs in the device's account
 * and adds two accounts near it. Helpers post as another device through the server's own op and
 * open a Wall with intent extras while holding the server lock. Tests then click buttons, menu
 * items and dialog buttons, and wait for the loading or progress dialog to close before asserting.
 */
package fr.MileRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import fr.MileRix.backend.Backend;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J13-J23: the wall screens, on the backend replacement. */
public class WallJobsTest extends BackendTestBase {
	/**
	 * me is the account signed in on this device; bob has sex 0 and eve has sex 1, which the
	 * men/women level filter in j13 relies on.
	 */
	Backend.Account me, bob, eve;

	@Before
	public void setUpWall() {
		// a new process: the wall's and the service's statics start as the service leaves them
		Wall.id = "";
		Wall.passWord = "";
		Wall.registrationId = "";
		// At level 50 both sexes show; j13 moves the bar to 0 and only the sex-0 account's post
		// remains.
		Wall.menWomenLevel = 50;
		Wall.age2Min = 99;
		Wall.hasResults = false;
		LocationService.latitudeE6 = 48856600;
		LocationService.latitude = 48.8566;
		LocationService.longitude = 2.3522;
		LocationService.wallExplained = LocationService.myWallExplained = LocationService.wallUsersAroundMeExplained = true;
		// Two fonts and three colours: the settings test picks font 1 and background 2, the last
		// entry of each list.
		LocationService.fontList = new ArrayList<>(Arrays.asList(Typeface.DEFAULT, Typeface.MONOSPACE));
		LocationService.colorChoices = new ArrayList<>(Arrays.asList(0, Color.BLUE, Color.YELLOW));
		LocationService.fontIndex = LocationService.backgroundIndex = 0;
		// Cleared so that images loaded by an earlier test are not reused.
		LocationService.bitmapCache.clear();
		LocationService.isPremium = false;
		MileRix.latitudeE6 = 0;
		InvitationReceived_DisplayFullProfile.limitWarningShown = InvitationReceived_DisplayFullProfile.premiumLimitWarningShown = true;
		me = signIn("10", "1000000000010");
		me.name = "Me";
		bob = user("11", "Bob", 0);
		eve = user("12", "Eve", 1);
	}

	/**
	 * Creates an account with password "pwd" + id and places it at 48850000/2350000 in E6 units,
	 * next to the device's 48856600. It therefore appears in the users-around-me list. j23 sees
	 * 48850000 as "48.85".
	 */
	Backend.Account user(String id, String name, int sex) {
		Backend.Account a = server.addAccount(id, "pwd" + id);
		a.name = name;
		a.sex = sex;
		a.latE6 = 48850000;
		a.lngE6 = 2350000;
		return a;
	}

	/** A post (or a comment on ref) made by another device, through the server's own op. */
	String post(Backend.Account a, String ref, String text) throws Exception {
		// Text and reference must already be URL-encoded, as "Hi+there" shows; an empty reference
		// makes a top-level post. The reply body minus its "Success:" prefix is used as the new
		// post's id, which later tests pass as idRefMessage and parse as the ref.
		try (InputStream in = new URL("http://api.example/op.php?op=setOneMind&id=" + a.id + "&pwd=" + a.password + "&idRefMessage="
				+ ref + "&message=" + text).openStream()) {
			return new String(in.readAllBytes()).replace("Success:", "");
		}
	}

	Wall open(String... extras) throws Exception {
		Intent intent = new Intent(context(), Wall.class);
		// Extras alternate key and value, except keys starting with "wallLAYOUT", which are
		// boolean flags with no value. For example ("wallLAYOUT_Comment", "idRefMessage", hello)
		// gives a true flag and one string pair.
		for (int i = 0; i < extras.length; i++)
			if (extras[i].startsWith("wallLAYOUT"))
				intent.putExtra(extras[i], true);
			else
				intent.putExtra(extras[i], extras[++i]);
		Wall wall;
		// the server answers once the screen is laid out, as over a real network
		synchronized (server) {
			// Setup and 100 ms of main-looper time run while the server's monitor is held, so
			// replies are held back until the lock is released; loaded then waits for the data.
			wall = Robolectric.buildActivity(Wall.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		loaded(wall);
		return wall;
	}

	static void loaded(Wall wall) throws Exception {
		// A screen that never created its loading dialog counts as loaded.
		waitFor(() -> wall.loadingDialog == null || !wall.loadingDialog.isShowing());
	}

	/** Each row as the adapter draws it: "name: message". */
	static List<String> rows(Wall wall) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < wall.adapter.getCount(); i++) {
			View v = row(wall, i);
			TextView name = (TextView) v.findViewById(R.id.name);
			// Rows without a name view give just the message, as the chat rows ("Salut") do.
			l.add((name == null ? "" : name.getText() + ": ") + ((TextView) v.findViewById(R.id.message)).getText());
		}
		return l;
	}

	@Test
	public void j13WallShowsNearbyPostsAndTheSeekBarWeightIsSavedAndSent() throws Exception {
		post(bob, "", "Hello");
		String first = post(eve, "", "Hi+there");
		post(bob, first, "A+comment");
		Wall wall = open("wallLAYOUT");
		// Newest first, and the comment on the second post is not a row of its own; it shows as
		// the count "1 comment" below.
		assertEquals(Arrays.asList("Eve: Hi there", "Bob: Hello"), rows(wall));
		View row = wall.adapter.getView(0, null, wall.getListView());
		assertEquals("1 " + wall.getString(R.string.comment), ((TextView) row.findViewById(R.id.nbComments)).getText().toString());
		// The post was made moments before, so its time reads justNow.
		assertEquals(wall.getString(R.string.justNow), ((TextView) row.findViewById(R.id.time)).getText().toString());

		SeekBar bar = (SeekBar) wall.findViewById(R.id.levelMenWomenBar);
		bar.setProgress(0);
		// Calling onStopTrackingTouch directly stands in for releasing the bar. The screen saves
		// the level in the "levelMenWomen" file and reloads, leaving only the sex-0 account's
		// post.
		wall.onStopTrackingTouch(bar);
		loaded(wall);
		assertEquals("0", wall.myStringLIT("levelMenWomen"));
		assertEquals(Arrays.asList("Bob: Hello"), rows(wall));
	}

	/**
	 * Fills the text field and taps send; the wall, chat and picture screens share these two view
	 * ids.
	 */
	static void type(android.app.Activity screen, String text) {
		((EditText) screen.findViewById(R.id.editText)).setText(text);
		screen.findViewById(R.id.buttonSendText).performClick();
	}

	@Test
	public void j14TextIsPostedOnTheWallAndAsAComment() throws Exception {
		String hello = post(bob, "", "Hello");
		Wall wall = open("wallLAYOUT");
		type(wall, "Good morning");
		waitFor(() -> !wall.progressDialog.isShowing());
		// Index 1 because the other account's post is at index 0; posts() lists posts in creation
		// order.
		assertEquals("Good morning", server.posts().get(1).text);
		assertEquals(Arrays.asList("Me: Good morning", "Bob: Hello"), rows(wall));

		Wall comments = open("wallLAYOUT_Comment", "idRefMessage", hello, "idRefCreatorOfThePost", bob.id);
		type(comments, "Nice");
		waitFor(() -> !comments.progressDialog.isShowing());
		// The comment's ref is the id that post() returned for the post it answers.
		assertEquals(Integer.parseInt(hello), server.posts().get(2).ref);
		assertEquals("Me: Nice", rows(comments).get(0));
	}

	@Test
	public void emptyTextIsRefused() throws Exception {
		Wall wall = open("wallLAYOUT");
		// "%" alone is refused like an empty field: a fillField toast and no post reach the
		// server.
		type(wall, "%");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(wall.getString(R.string.fillField), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.posts().size());
	}

	@Test
	public void j15PhotoFromTheCameraIsUploadedAndPosted() throws Exception {
		String hello = post(bob, "", "Hello");
		Wall comments = open("wallLAYOUT_Comment", "idRefMessage", hello, "idRefCreatorOfThePost", bob.id);
		comments.findViewById(R.id.buttonCamera).performClick();
		AndroidCamera camera = Robolectric.buildActivity(AndroidCamera.class, shadowOf(comments).getNextStartedActivity()).setup().get();
		// surfaceCreated is called directly, with a null holder, to bring the camera screen to the
		// point where a shot can be taken.
		camera.surfaceCreated(null);
		// the shot as the camera hands it over (Robolectric's camera gives no image)
		Bitmap shot = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		// Handing the JPEG bytes to the picture callback starts WallPicture, whose intent is taken
		// next.
		camera.jpegPictureCallback.onPictureTaken(jpeg.toByteArray(), camera.camera);
		WallPicture picture = Robolectric.buildActivity(WallPicture.class, shadowOf(camera).getNextStartedActivity()).setup().get();
		type(picture, "My cat");
		// The picture screen finishes once its upload and post are done.
		waitFor(picture::isFinishing);
		Backend.Post post = server.posts().get(1);
		assertEquals("My cat", post.text);
		assertEquals(Integer.parseInt(hello), post.ref);
		assertTrue(post.photo);

		Wall wall = open("wallLAYOUT_Comment", "idRefMessage", hello, "idRefCreatorOfThePost", bob.id);
		// The row's picture view turns visible only after its image loads, so the test waits for
		// it before reading rows.
		waitFor(() -> row(wall, 1).findViewById(R.id.pictureMessage).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList("Bob: Hello", "Me: My cat"), rows(wall));
	}

	static View row(Wall wall, int i) {
		return wall.adapter.getView(i, null, wall.getListView());
	}

	static Menu menu(Wall wall) {
		// RoboMenu lets onPrepareOptionsMenu fill a menu with no real action bar.
		Menu menu = new RoboMenu(wall);
		wall.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** The options menu as it shows after a tap on the row's plus button (a user picked). */
	static Menu pick(Wall wall, int i) {
		row(wall, i).findViewById(R.id.plus).performClick();
		return menu(wall);
	}

	static AlertDialog dialog() {
		// Idling the main looper first shows dialogs posted through handlers before the latest one
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling after the click runs what the button's handler posts, such as starting an
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void j16SettingsArePremiumOnlyAndGoWithTheNextPosts() throws Exception {
		Wall wall = open("wallLAYOUT");
		wall.findViewById(R.id.buttonSettings).performClick();
		// The intent is kept so that the settings screen can be built again with it once premium
		// is on.
		Intent opened = shadowOf(wall).getNextStartedActivity();
		WallSettings settings = Robolectric.buildActivity(WallSettings.class, opened).setup().get();
		settings.findViewById(R.id.ok).performClick();
		AlertDialog premium = dialog();
		assertEquals(settings.getString(R.string.premiumNeededToChangeSettings), message(premium));
		press(premium, AlertDialog.BUTTON_POSITIVE);
		assertEquals(PremiumExplanation.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// The refused attempt writes no "font" file.
		assertFalse(context().getFileStreamPath("font").exists());

		LocationService.isPremium = true;
		settings = Robolectric.buildActivity(WallSettings.class, opened).setup().get();
		((RadioGroup) settings.findViewById(R.id.radiogroupfont)).check(1);
		((RadioGroup) settings.findViewById(R.id.radiogroupbackground)).check(2);
		settings.findViewById(R.id.ok).performClick();
		assertTrue(settings.isFinishing());
		type(wall, "Styled");
		waitFor(() -> server.posts().size() == 1);
		assertEquals(1, server.posts().get(0).font);
		assertEquals(2, server.posts().get(0).background);
		assertEquals("2", new String(java.nio.file.Files.readAllBytes(context().getFileStreamPath("background").toPath())));
	}

	@Test
	public void j17CommentsShowAndThePostsAuthorBansACommenter() throws Exception {
		String mine = post(me, "", "My+post");
		post(bob, mine, "From+Bob");
		post(eve, mine, "From+Eve");
		Wall wall = open("wallLAYOUT_Comment", "idRefMessage", mine, "idRefCreatorOfThePost", me.id);
		assertEquals(Arrays.asList("Me: My post", "Bob: From Bob", "Eve: From Eve"), rows(wall));
		// Row 0 is the author's own post and has no ban button; the commenters' rows have one.
		assertEquals(View.GONE, row(wall, 0).findViewById(R.id.banUserFromThisPost).getVisibility());
		row(wall, 1).findViewById(R.id.banUserFromThisPost).performClick();
		AlertDialog confirm = dialog();
		assertEquals(wall.getString(R.string.confirmBan), message(confirm));
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> rows(wall).equals(Arrays.asList("Me: My post", "Eve: From Eve")));
		// The ban is stored on the commented post, at index 0.
		assertTrue(server.posts().get(0).banned.contains(bob.id));

		Wall bobs = open("wallLAYOUT_Comment", "idRefMessage", mine, "idRefCreatorOfThePost", bob.id);
		// When bob is passed as the post's creator, the device's user is not the author and sees
		// no ban button.
		assertEquals(View.GONE, row(bobs, 1).findViewById(R.id.banUserFromThisPost).getVisibility());
	}

	@Test
	public void j18OneUsersPostsAndThePostsOfUsersIFollow() throws Exception {
		post(bob, "", "B1");
		post(eve, "", "E1");
		post(bob, "", "B2");
		Wall user = open("wallLAYOUT_User", "idRefUser", bob.id);
		assertEquals(Arrays.asList("Bob: B2", "Bob: B1"), rows(user));
		assertEquals(user.getString(R.string.his) + " " + user.getString(R.string.posts) + " ",
				((TextView) user.findViewById(R.id.descriptionWall)).getText().toString());

		// "starsOn.txt" holds followed ids, each ended by "##"; "11##12##" follows both other
		// accounts.
		writeFile("starsOn.txt", "11##12##");
		Wall wall = open("wallLAYOUT");
		// The top button starts another Wall holding the followed users' posts, newest first
		// across both users.
		wall.findViewById(R.id.top).performClick();
		Wall followed = Robolectric.buildActivity(Wall.class, shadowOf(wall).getNextStartedActivity()).setup().get();
		loaded(followed);
		assertEquals(Arrays.asList("Bob: B2", "Eve: E1", "Bob: B1"), rows(followed));
	}

	@Test
	public void j19FollowUnfollowAndTheFollowLists() throws Exception {
		post(bob, "", "Hello");
		Wall wall = open("wallLAYOUT");
		// Menu item 7 toggles following; its title is setFavorite while the picked user is not
		// followed.
		assertEquals(wall.getString(R.string.setFavorite), pick(wall, 0).findItem(7).getTitle().toString());
		shadowOf(wall).clickMenuItem(7);
		waitFor(() -> !wall.progressDialog.isShowing());
		// Following appends "11##" to the empty file and adds the id to the server's star list.
		assertEquals("11##", wall.myStringLIT("starsOn.txt"));
		assertTrue(me.stars.contains(bob.id));

		writeFile("starsOn.txt", "11##99##");
		// Followers entries are "id-flag#". In this file and in the chat and message lists, a flag
		// of 0 shows the new label and 1 hides it.
		writeFile("followers", "12-0#");
		Wall following = open("wallLAYOUT_ManageFollowUsers");
		// 99 matches no account, so its row shows userDoNoExistAnyMore with an empty message.
		assertEquals(Arrays.asList("Bob: ", following.getString(R.string.userDoNoExistAnyMore) + ": "), rows(following));
		// The button on a missing user's row deletes its entry from the list's file.
		row(following, 1).findViewById(R.id.stopFollowingUserDoNotExist).performClick();
		loaded(following);
		assertEquals("11##", following.myStringLIT("starsOn.txt"));
		assertEquals(1, following.adapter.getCount());

		Wall followers = open("wallLAYOUT_ManageFollowers");
		assertEquals(Arrays.asList("Eve: "), rows(followers));
		assertEquals(View.VISIBLE, row(followers, 0).findViewById(R.id.newLabel).getVisibility());

		assertEquals(wall.getString(R.string.removeFavorite), pick(wall, 0).findItem(7).getTitle().toString());
		shadowOf(wall).clickMenuItem(7);
		waitFor(() -> !wall.progressDialog.isShowing());
		// Unfollowing removes "11##" and leaves the file empty.
		assertEquals("", wall.myStringLIT("starsOn.txt"));
		assertFalse(me.stars.contains(bob.id));
	}

	@Test
	public void anIdThatEndsAnotherIdTouchesOnlyItsOwnStarFollowerAndChatEntry() throws Exception {
		post(bob, "", "Hello");
		writeFile("starsOn.txt", "511##");
		Wall wall = open("wallLAYOUT");
		assertEquals(wall.getString(R.string.setFavorite), pick(wall, 0).findItem(7).getTitle().toString());
		shadowOf(wall).clickMenuItem(7);
		waitFor(() -> !wall.progressDialog.isShowing());
		// "511" ends with "11", yet the new entry is appended and "511##" is kept whole.
		assertEquals("511##11##", wall.myStringLIT("starsOn.txt"));
		assertTrue(me.stars.contains(bob.id));

		// the deleted user 99 is dropped from each list, 199 stays whole
		writeFile("starsOn.txt", "199##99##");
		writeFile("followers", "199-0#99-1#");
		writeFile("LMC_CHAT", "199;Al;0;0#99;Bo;0;1#");
		for (String list : new String[] { "wallLAYOUT_ManageFollowUsers", "wallLAYOUT_ManageFollowers", "wallLAYOUT_ManageLMCchat" }) {
			Wall w = open(list);
			// Row 1 of each list is the entry for 99, in the file's order.
			row(w, 1).findViewById(R.id.stopFollowingUserDoNotExist).performClick();
			loaded(w);
		}
		assertEquals("199##", wall.myStringLIT("starsOn.txt"));
		assertEquals("199-0#", wall.myStringLIT("followers"));
		assertEquals("199;Al;0;0#", wall.myStringLIT("LMC_CHAT"));
	}

	@Test
	public void followLimitIsTenOrThirtyForPremiumThenThePremiumDialog() throws Exception {
		post(bob, "", "Hello");
		String ten = "", thirty = "";
		for (int i = 0; i < 30; i++) {
			// Builds thirty entries "0x##" to "29x##"; at i == 9 the string holds ten entries,
			// which are copied into ten.
			thirty += i + "x##";
			ten = i == 9 ? thirty : ten;
		}
		writeFile("starsOn.txt", ten);
		Wall wall = open("wallLAYOUT");
		// At ten follows the item is disabled, and the picking shows the offer dialog whose
		// positive button opens PremiumExplanation.
		assertFalse(pick(wall, 0).findItem(7).isEnabled());
		AlertDialog offer = dialog();
		assertEquals(wall.getString(R.string.maxFollowUsersReach), message(offer));
		press(offer, AlertDialog.BUTTON_POSITIVE);
		assertEquals(PremiumExplanation.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

		LocationService.isPremium = true;
		// Premium raises the limit, so ten follows are fine; thirty reach the premium limit and
		// its own message.
		assertTrue(pick(wall, 0).findItem(7).isEnabled());
		writeFile("starsOn.txt", thirty);
		assertFalse(pick(wall, 0).findItem(7).isEnabled());
		assertEquals(wall.getString(R.string.maxFollowUsersReachPremium), message(dialog()));
	}

	@Test
	public void j20ChatPartnersAndMessageSendersWithNewOnesFlagged() throws Exception {
		// Chat entries are ';'-separated fields ending in the new flag, one per '#'.
		writeFile("LMC_CHAT", "11;Bob;0;0#12;Eve;1;1#");
		Wall chats = open("wallLAYOUT_ManageLMCchat");
		assertEquals(Arrays.asList("Bob: ", "Eve: "), rows(chats));
		assertEquals(View.VISIBLE, row(chats, 0).findViewById(R.id.newLabel).getVisibility());
		assertEquals(View.GONE, row(chats, 1).findViewById(R.id.newLabel).getVisibility());

		// Message entries are "senderId;text;time;name-flag#"; the second one is two hours
		// (7200000 ms) old.
		writeFile("messages", "12;Coffee;" + System.currentTimeMillis() + ";Eve-0#11;Old;" + (System.currentTimeMillis() - 7200000) + ";Bob-1#");
		Wall senders = open("wallLAYOUT_ManageMessages");
		assertEquals(Arrays.asList("Eve: Coffee", "Bob: Old"), rows(senders));
		assertEquals(View.VISIBLE, row(senders, 0).findViewById(R.id.newLabel).getVisibility());
		assertEquals(View.GONE, row(senders, 1).findViewById(R.id.newLabel).getVisibility());
		// Opening the list stores each message in a preferences file named by the sender's id,
		// under "mailReceived".
		assertTrue(context().getSharedPreferences("12", 0).getString("mailReceived", "").contains("Coffee"));
	}

	@Test
	public void j21ChatLineIsSentAndAPushedLineShowsInTheOpenChat() throws Exception {
		bob.registrationId = "regBob";
		// The device's own registration id, which the sent push carries after the sender id.
		context().getSharedPreferences("com.google.android.c2dm", 0).edit().putString("registrationId", "regMe").commit();
		writeFile("LMC_CHAT", "511;Zoe;0;0#");
		Wall chat = open("wallLAYOUT_Chat", "idChatUser", bob.id, "registrationIDChatUser", "regBob", "nameChatUser", "Bob");
		type(chat, "Salut");
		waitFor(() -> !chat.progressDialog.isShowing());
		assertEquals(Arrays.asList("Salut"), rows(chat));
		// The partner is put in front as "11;Bob;regBob;1#" and the unrelated "511" entry stays as
		// it was.
		assertEquals("11;Bob;regBob;1#511;Zoe;0;0#", chat.myStringLIT("LMC_CHAT"));
		assertEquals("regBob", server.pushes().get(0)[0]);
		// The pushed payload starts with "LMC_CHAT", then the sender id 10, the device's
		// registration id and the text.
		assertTrue(server.pushes().get(0)[1].startsWith("LMC_CHAT10;regMe;Salut;"));

		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("arg", "LMC_CHAT11;regBob;Bonjour;" + System.currentTimeMillis() + ";0;Bob;0;0;0");
		Robolectric.buildIntentService(C2DMReceiver.class).create().get().onHandleIntent(push);
		waitFor(() -> rows(chat).equals(Arrays.asList("Bonjour", "Salut")));
	}

	@Test
	public void j22UsersAroundMeLoadPageByPageWithTheFilterOnAndOff() throws Exception {
		// With criteria2[0] "-2-", the filter keeps only the three users whose criteria[0] is "2".
		me.criteria2[0] = "-2-";
		for (int i = 0; i < 25; i++)
			user("" + (200 + i), "U" + i, i % 2).criteria[0] = i < 3 ? "2" : "1";
		Wall around = open("wallLAYOUT_UsersAroundMe");
		assertEquals(20, around.adapter.getCount());
		// the list scrolled to its end: the next page (the 7 others) is added
		around.getListView().setSelection(19);
		waitFor(() -> around.adapter.getCount() == 27);

		filter(around);
		assertEquals("true", around.myStringLIT("filterActive"));
		assertEquals(Arrays.asList("U0: ", "U1: ", "U2: "), rows(around));
		assertEquals(around.getString(R.string.deactivateFilter), menu(around).findItem(11).getTitle().toString());
		// the short list's end asks the remaining pages, up to page 4
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return around.pageCounter > 4;
		});
		// Waits for the page-loading threads to end, so that no late page lands after the filter
		// is switched off.
		waitForThreads("getInfosFromTheDB");
		filter(around);
		assertEquals("", around.myStringLIT("filterActive"));
		// With the filter off, the list starts again from the 20-row first page.
		waitFor(() -> around.adapter.getCount() == 20);
	}

	void filter(Wall around) throws Exception {
		// Like open, the server lock holds replies back until the menu click and 100 ms of
		// main-looper time have run.
		synchronized (server) {
			shadowOf(around).clickMenuItem(11);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		loaded(around);
	}

	@Test
	public void j23FromARowProposeAMeetingSeeTheHistoryReportAbuse() throws Exception {
		// The other account gets a stored "chat" entry before the list opens; menu item 0, the
		// meeting proposal, is then expected enabled on its row.
		context().getSharedPreferences(bob.id, 0).edit().putString("chat", "hi").commit();
		Wall around = open("wallLAYOUT_UsersAroundMe");
		assertEquals(Arrays.asList("Bob: ", "Eve: "), rows(around));
		assertTrue(pick(around, 0).findItem(0).isEnabled());
		shadowOf(around).clickMenuItem(0);
		waitFor(() -> shadowOf(around).peekNextStartedActivity() != null);
		Intent invite = shadowOf(around).getNextStartedActivity();
		assertEquals(InvitationToSend.class.getName(), invite.getComponent().getClassName());
		assertEquals(bob.id, invite.getStringExtra("idOfReceiver"));
		// The target latitude is the account's 48850000 E6 shown as "48.85".
		assertEquals("48.85", invite.getStringExtra("peopleTargetLat"));

		assertTrue(pick(around, 0).findItem(2) != null);
		shadowOf(around).clickMenuItem(2);
		Intent history = shadowOf(around).getNextStartedActivity();
		assertEquals(HistoryUser.class.getName(), history.getComponent().getClassName());
		assertEquals(bob.id, history.getStringExtra("targetid"));

		pick(around, 1);
		// Item 5 reports the user of row 1.
		shadowOf(around).clickMenuItem(5);
		// the worker thread reports, then the handler replaces the progress dialog with the result
		waitFor(() -> !server.reports().isEmpty() && around.getString(R.string.reportAbuseToAnalyse).equals(message(dialog())));
		// The server records the kind, the reporter's id and the reported id.
		assertEquals(Arrays.asList("abuse", me.id, eve.id), Arrays.asList(server.reports().get(0)));
		// The reported id is saved in "reportAbuseUsers" as "12-", and the item is then disabled
		// for that row.
		assertEquals("12-", around.myStringLIT("reportAbuseUsers"));
		assertFalse(pick(around, 1).findItem(5).isEnabled());
	}

	@Test
	public void meetingNeedsMyPosition() throws Exception {
		Wall around = open("wallLAYOUT_UsersAroundMe");
		pick(around, 0);
		// A zero latitude means no own position, so the invite is refused with a toast and no
		// activity is started.
		LocationService.latitudeE6 = 0;
		shadowOf(around).clickMenuItem(0);
		// the next page's "Loading" toast may come in between
		waitFor(() -> ShadowToast.showedToast(around.getString(R.string.noPositionForInvite)));
		assertEquals(null, shadowOf(around).getNextStartedActivity());
	}
}
