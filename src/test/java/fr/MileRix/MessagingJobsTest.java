/*
 * Drives chat, private messages, mail, the background location pass and push handling against the
 * fake server from BackendTestBase, and checks what each one leaves in the server's accounts,
 * preference files, private files and notifications. Each test signs in, seeds accounts on the
 * server, then runs Robolectric activities and services, waiting on background work with waitFor.
 * Pushes recorded by the server are replayed into C2DMReceiver as RECEIVE intents, and a pass is
 * run directly through LocationUpdateTask. Because LocationService and C2DMReceiver keep their
 * settings and timers in static fields, each test starts by putting those fields back to their
 * starting values.
 */
package fr.MileRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import fr.MileRix.backend.Backend;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** J43-J47: chat, private message, mail, background service and push. */
public class MessagingJobsTest extends BackendTestBase {

	/**
	 * Runs before each test so that settings, timers, displayed matchers and a pending invitation
	 * left by an earlier test do not change the outcome of the next one.
	 */
	@Before
	public void resetStatics() {
		ChatActivity.hasHistory = true;
		LocationService.chatNewUserAlertShown = false;
		LocationService.nightSettingLoaded = LocationService.notificationSettingLoaded = false;
		LocationService.vibrateSettingLoaded = LocationService.soundSettingLoaded = false;
		LocationService.nightMode = LocationService.soundEnabled = LocationService.registered = LocationService.pauseMode = false;
		LocationService.vibrateMode = 0;
		// These two flags start true rather than false, matching the values the tests expect at
		// startup.
		LocationService.registrationPending = LocationService.firstPositionSave = true;
		LocationService.lastNotifyTime = LocationService.lastMatcherTime = 0;
		LocationService.lastLocation = null;
		LocationService.displayedMatchers.clear();
		LocationService.clearPendingInvitation();
		try {
			// errorShown is private, so it is reset through reflection; without this,
			// registrationAndItsErrors would see no error notification if an earlier test had
			// already raised one.
			java.lang.reflect.Field errorShown = C2DMReceiver.class.getDeclaredField("errorShown");
			errorShown.setAccessible(true);
			errorShown.set(null, false);
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible field fails the test here instead of being ignored.
			throw new AssertionError(e);
		}
	}

	/** J43: the pending screen's chat row opens the chat; lines go both ways with the partner's presence. */
	@Test
	public void chatFromThePendingScreen() throws Exception {
		Backend.Account me = signIn("1", "pwd1");
		me.name = "Ann";
		me.registrationId = "reg-1";
		server.addAccount("2", "pwd2").name = "Bob";
		setPosition(48.8566, 2.3522);
		Robolectric.buildService(LocationService.class).create();
		// Bob's first line is pushed to Ann's phone, whose pass queues it as a chat request for the pending screen
		ServerApi.sendChatMessage("2", "pwd2", "1", "hello");
		receiveLastPush();
		// The pass started by the push writes the chat request into the WIDGET preferences, in an
		// entry that begins with the sender id "2" and then the chat separator.
		waitFor(() -> context().getSharedPreferences("WIDGET", 0).getString("chat", "").startsWith("2#CHATWIDGETSEPARATOR#2--"));
		Activity widget = Robolectric.buildActivity(HistoryWidget.class).setup().get();
		// The chat row of the pending screen starts ChatActivity, and the started intent is
		// captured so it can be built with its extras.
		widget.findViewById(R.id.plusChat).performClick();
		waitFor(() -> shadowOf(widget).peekNextStartedActivity() != null);
		ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(widget).getNextStartedActivity()).setup();
		ChatActivity chat = controller.get();
		// The send button is enabled once the chat has loaded, so later checks on the transcript
		// do not race the load.
		waitFor(() -> chat.findViewById(R.id.chatSendButton).isEnabled());
		// The transcript shows Bob's pushed line and then Ann's empty prompt for her own line.
		assertTrue(text(chat, R.id.chattext).startsWith("Bob: hello\nAnn: "));
		// Opening the chat records the partner "2" at the head of the history.
		assertTrue(context().getSharedPreferences("HISTORY_FILE", 0).getString("history", "").startsWith("2--"));

		((EditText) chat.findViewById(R.id.chatentry)).setText("hi Bob");
		chat.findViewById(R.id.chatSendButton).performClick();
		// Ann's line is checked from Bob's side of the conversation, where the second element of
		// the result holds it once the send has reached the server.
		waitFor(() -> "hi Bob".equals(ServerApi.getStateAndMessages("2", "pwd2", "1", 1)[1]));
		assertTrue(text(chat, R.id.chattext).endsWith("\nAnn: hi Bob"));

		// Bob's next line is pushed too: the pass it starts refreshes the open chat
		ServerApi.sendChatMessage("2", "pwd2", "1", "fine");
		receiveLastPush();
		waitFor(() -> text(chat, R.id.chattext).endsWith("\nBob: fine"));
		// The title ends with the partner's name and the localized "active" text, which shows the
		// partner's presence.
		assertTrue(text(chat, R.id.chattitle).endsWith("Bob: " + chat.getString(R.string.active)));

		// Menu item 1 opens the partner's full profile for id "2".
		shadowOf(chat).clickMenuItem(1);
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals(InvitationReceived_DisplayFullProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals("2", profile.getStringExtra("targetid"));

		// The first element is "1" while Ann's chat is open; after the activity is destroyed it
		// must change to "0", so closing the chat is reported to the server.
		assertEquals("1", ServerApi.getStateAndMessages("2", "pwd2", "1", 3)[0]);
		controller.destroy();
		waitFor(() -> "0".equals(ServerApi.getStateAndMessages("2", "pwd2", "1", 3)[0]));

		// opened again, the stored transcript is offered and shown above the chat
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup().get();
		waitFor(() -> again.findViewById(R.id.chatSendButton).isEnabled());
		RoboMenu menu = new RoboMenu();
		again.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(3).isEnabled());
		shadowOf(again).clickMenuItem(3);
		// Menu item 3 inserts the earlier exchange between two lines of "#" characters, above the
		// new chat.
		assertTrue(text(again, R.id.chattext).startsWith("###############\n\nAnn: hi Bob\nBob: fine\n###############\n"));
	}

	/**
	 * Replays the newest recorded push as a RECEIVE intent whose "arg" extra is the push payload,
	 * after checking it was sent to Ann's registration id "reg-1"; it fails with an index error if
	 * no push was recorded.
	 */
	private void receiveLastPush() {
		String[] push = server.pushes().get(server.pushes().size() - 1);
		assertEquals("reg-1", push[0]);
		receiver().onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("arg", push[1]));
	}

	/**
	 * Builds the intent that opens the private message screen for the given receiver id.
	 */
	private static Intent messageTo(String receiver) {
		return new Intent(context(), PrivateMessages.class).putExtra("idOfReceiver", receiver);
	}

	/** J44: a private message reaches the receiver; the sender's log and daily points follow. */
	@Test
	public void privateMessageIsSent() throws Exception {
		signIn("1", "pwd1").name = "Ann";
		server.addAccount("2", "pwd2");
		PrivateMessages messages = Robolectric.buildActivity(PrivateMessages.class, messageTo("2")).setup().get();
		((EditText) messages.findViewById(R.id.editText)).setText("See you at 8; bring #tickets");
		messages.findViewById(R.id.buttonSendText).performClick();
		waitFor(messages::isFinishing);
		// The timestamp and sender name at the end of the stored entry are removed before
		// comparing; the rest shows spaces sent as "+" and the "#" and ";" characters dropped from
		// the text.
		assertEquals("1;See+you+at+8+bring+tickets;", server.accounts().get("2").messages.get(0).replaceAll("[0-9]+;Ann$", ""));
		// The sender's log lives in a preference file named after the receiver id and ends with
		// the arrow, the cleaned text and a blank line.
		assertTrue(messages.getSharedPreferences("2", 0).getString("mailSend", "").endsWith(" ==> See you at 8 bring tickets\n\n"));
		// One send leaves "29" in the points file.
		assertEquals("29", messages.readFile("points"));
	}

	/** An empty message is refused; a non-premium user who used the day's points is offered premium. */
	@Test
	public void emptyMessageAndDailyQuota() throws Exception {
		signIn("1", "pwd1");
		server.addAccount("2", "pwd2");
		PrivateMessages messages = Robolectric.buildActivity(PrivateMessages.class, messageTo("2")).setup().get();
		((EditText) messages.findViewById(R.id.editText)).setText("#;-");
		messages.findViewById(R.id.buttonSendText).performClick();
		assertEquals(messages.getString(R.string.fillField), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		// With no points left, the next screen opens with the premium offer instead of the
		// composer.
		messages.writeFile("points", "0");
		PrivateMessages spent = Robolectric.buildActivity(PrivateMessages.class, messageTo("2")).setup().get();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(spent.getString(R.string.youHaveToBePremiumOrWaitOneDayToSendMessage), shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the button click, which starts
		// PremiumExplanation and finishes the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PremiumExplanation.class.getName(), shadowOf(spent).getNextStartedActivity().getComponent().getClassName());
		assertTrue(spent.isFinishing());

		LocationService.isPremium = true;
		PrivateMessages premium = Robolectric.buildActivity(PrivateMessages.class, messageTo("2")).setup().get();
		// As a premium user no new dialog is shown, so the latest dialog is still the earlier
		// offer.
		assertTrue(ShadowDialog.getLatestDialog() == offer);
		assertTrue(premium.findViewById(R.id.buttonSendText).hasOnClickListeners());
	}

	/**
	 * Opens the target's profile as if not reached from an invitation, checks that menu item 7 is
	 * "send mail", and builds the Mail screen from the intent it starts. It waits for both loading
	 * dialogs to close, so a refusal dialog from the Mail screen is already showing when the
	 * method returns.
	 */
	private Mail openMailFromProfile(String target) throws Exception {
		Intent intent = new Intent(context(), InvitationReceived_DisplayFullProfile.class).putExtra("message", "")
				.putExtra("targetid", target).putExtra("calledFromInvitation", false);
		InvitationReceived_DisplayFullProfile profile = Robolectric.buildActivity(InvitationReceived_DisplayFullProfile.class, intent).setup().get();
		waitFor(() -> !profile.progressDialog.isShowing());
		RoboMenu menu = new RoboMenu();
		profile.onPrepareOptionsMenu(menu);
		assertEquals(profile.getString(R.string.sendMail), menu.findItem(7).getTitle().toString());
		shadowOf(profile).clickMenuItem(7);
		Mail mail = Robolectric.buildActivity(Mail.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		waitFor(() -> !mail.progressDialog.isShowing());
		return mail;
	}

	/** J45: from the member's profile, a mail is sent with the confidentiality choice and logged. */
	@Test
	public void mailFromTheProfile() throws Exception {
		Backend.Account me = signIn("1", "pwd1");
		me.name = "Ann";
		me.email = "ann@example.org";
		server.addAccount("2", "pwd2").email = "bob@example.org";
		Mail mail = openMailFromProfile("2");
		((EditText) mail.findViewById(R.id.mailentry)).setText("Coffee tomorrow?");
		((CheckBox) mail.findViewById(R.id.checkConfidentiality)).setChecked(true);
		mail.findViewById(R.id.mailSendButton).performClick();
		waitFor(mail::isFinishing);
		// The newest mail recorded by the server is the one just sent.
		Backend.Mail sent = server.mails().get(server.mails().size() - 1);
		assertEquals("bob@example.org", sent.to);
		// With confidentiality checked, the body is exactly the typed text, with no sender address
		// added.
		assertEquals("Coffee tomorrow?", sent.body);
		assertTrue(mail.getSharedPreferences("2", 0).getString("mailSend", "").endsWith(" ==> Coffee tomorrow?\n\n"));

		Mail open = openMailFromProfile("2");
		((EditText) open.findViewById(R.id.mailentry)).setText("Or at noon");
		open.findViewById(R.id.mailSendButton).performClick();
		waitFor(open::isFinishing);
		assertTrue(server.mails().get(server.mails().size() - 1).body.endsWith("Ann: ann@example.org"));
	}

	/** canSendMail's refusals: own address not checked, the member refuses mails or blocked me; an empty mail stays. */
	@Test
	public void mailRefusalsShowTheirMessage() throws Exception {
		Backend.Account me = signIn("1", "pwd1");
		Backend.Account bob = server.addAccount("2", "pwd2");
		me.verified = false;
		// Refusal string keys, indexed by the loop: 0 is Ann unverified, 1 is Bob refusing mails,
		// 2 is Bob having blocked Ann.
		String[] expected = {"canNotSendMailBecauseNotChecked", "canNotSendMailBecauseNotAllowed", "canNotSendMailBecauseNotAllowed"};
		for (int i = 0; i < 3; i++) {
			// Only the first round leaves Ann unverified, so rounds 1 and 2 test Bob's side alone.
			me.verified = i > 0;
			bob.blockMail = i == 1;
			if (i == 2)
				bob.blocked.add("1");
			Mail mail = openMailFromProfile("2");
			AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
			// The key is turned into a string resource id by name, so the dialog is compared with
			// the localized text.
			assertEquals(mail.getString(mail.getResources().getIdentifier(expected[i], "string", mail.getPackageName())),
					shadowOf(refusal).getMessage().toString());
			// Confirming the refusal finishes the Mail screen once the looper has run the click.
			refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(mail.isFinishing());
		}
		// With the block removed every refusal is gone, so the screen stays open for an empty
		// send, which only shows a toast.
		bob.blocked.clear();
		Mail mail = openMailFromProfile("2");
		mail.findViewById(R.id.mailSendButton).performClick();
		assertEquals(mail.getString(R.string.fillField), ShadowToast.getTextOfLatestToast());
		assertTrue(!mail.isFinishing());
	}

	/**
	 * Returns the notification posted under the given id, or null when none is showing.
	 */
	private static Notification notification(int id) {
		return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Gives the network provider a last known fix, which the service reads as the phone's
	 * position.
	 */
	private static void setPosition(double lat, double lng) {
		Location here = new Location("network");
		here.setLatitude(lat);
		here.setLongitude(lng);
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", here);
	}

	/** J46: started by MileRix, the service reports the position, collects what waits, notifies and registers for push. */
	@Test
	public void serviceReportsCollectsAndNotifies() throws Exception {
		Backend.Account me = signIn("1", "pwd1");
		me.name = "Ann";
		server.addAccount("2", "pwd2").name = "Bob";
		Backend.Account carl = server.addAccount("3", "pwd3");
		carl.sex = 1;
		carl.latE6 = 48860000;
		carl.lngE6 = 2350000;
		// Waiting invitations and responses are stored with the separator after each entry.
		me.invitations.add("invitation#NEXTSEPARATOR#");
		me.responses.add("response#NEXTSEPARATOR#");
		ServerApi.sendChatMessage("2", "pwd2", "1", "hi");
		// Turns on notifications for matchers, so Carl, a nearby member, is saved and notified.
		writeFile("NotificationMatchersSaved.txt", "true");
		setPosition(48.8566, 2.3522);
		// Setting up the main screen starts LocationService; the started intent is then used to
		// create the service and call startCommand.
		Activity city = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> shadowOf(city).peekNextStartedService() != null);
		LocationService service = Robolectric.buildService(LocationService.class, shadowOf(city).getNextStartedService()).create()
				.startCommand(0, 1).get();
		// Notification 0 appears only at the end of the pass, so the later checks see everything
		// the pass saved.
		waitFor(() -> notification(0) != null);
		// The position is reported in microdegrees: 48.8566 becomes 48856600.
		assertEquals(48856600, (int) me.latE6);
		SharedPreferences widget = context().getSharedPreferences("WIDGET", 0);
		assertEquals("invitation#NEXTSEPARATOR#", widget.getString("invitation", null));
		assertEquals("response#NEXTSEPARATOR#", widget.getString("invitationResponse", null));
		assertTrue(widget.getString("chat", "").matches("2#CHATWIDGETSEPARATOR#2--.*#CHATWIDGETSEPARATOR#0#CHATWIDGETSEPARATOR##NEXTCHATWIDGETSEPARATOR#"));
		// The part after the coordinates varies, so it is folded away, leaving Carl's id "3" and
		// his microdegree coordinates.
		assertEquals("3--48860000--2350000--##", widget.getString("matcher", "").replaceAll("--[^-]*--1--0##", "--##"));
		assertEquals("3##", readFile("matchersAlreadyDisplayed"));
		Intent opens = shadowOf(notification(0).contentIntent).getSavedIntent();
		assertEquals(HistoryWidget.class.getName(), opens.getComponent().getClassName());
		// vibrateMode 0 means the notification always vibrates.
		assertTrue(notification(0).vibrate != null);

		// the push service answers the registration asked for; the next pass sends the id
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1");
		Robolectric.buildService(C2DMReceiver.class).create().get().onHandleIntent(registration);
		// Resetting the server's copy to "0" makes the wait below prove that this pass sent the
		// new id.
		me.registrationId = "0";
		LocationService.requestUpdate();
		waitFor(() -> me.registrationId.equals("reg-1"));
		waitFor(() -> context().getFileStreamPath("registrationId").exists());
		assertEquals("reg-1", readFile("registrationId"));
	}

	/**
	 * Runs one pass synchronously on the test thread, so its effects can be checked as soon as it
	 * returns; dialogOpen is set before every pass.
	 */
	private static void pass(LocationService service) {
		LocationService.dialogOpen = true;
		new LocationUpdateTask(service).run();
	}

	/** The notification follows the vibrate (0 always, 1 never, 2 chat only), sound and new-people settings. */
	@Test
	public void notificationFollowsTheSettings() throws Exception {
		Backend.Account me = signIn("1", "pwd1");
		server.addAccount("2", "pwd2");
		Backend.Account carl = server.addAccount("3", "pwd3");
		carl.sex = 1;
		carl.latE6 = 48860000;
		carl.lngE6 = 2350000;
		setPosition(48.8566, 2.3522);
		int[] sounds = {0};
		// Each MediaPlayer created is counted as one sound played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds[0]++);
		// Vibrate "1" means never, sound is on, and matcher notifications are off.
		writeFile("vibrateSaved.txt", "1");
		writeFile("soundSaved.txt", "true");
		writeFile("NotificationMatchersSaved.txt", "false");
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		me.invitations.add("a#NEXTSEPARATOR#");
		pass(service);
		assertEquals(null, notification(0).vibrate);
		assertEquals(1, sounds[0]);
		// With matcher notifications off, no matcher entry is written.
		assertEquals(null, context().getSharedPreferences("WIDGET", 0).getString("matcher", null));

		writeFile("vibrateSaved.txt", "2");
		writeFile("soundSaved.txt", "false");
		// Clearing the loaded flags makes the next pass read the rewritten setting files again.
		LocationService.vibrateSettingLoaded = LocationService.soundSettingLoaded = false;
		me.invitations.add("b#NEXTSEPARATOR#");
		pass(service);
		// New invitations are appended to those already saved, not written over them.
		assertEquals("a#NEXTSEPARATOR#b#NEXTSEPARATOR#", context().getSharedPreferences("WIDGET", 0).getString("invitation", null));
		// Vibrate "2" stays silent for an invitation and vibrates only when a chat line is
		// collected, as the next pass shows.
		assertEquals(null, notification(0).vibrate);
		ServerApi.sendChatMessage("2", "pwd2", "1", "hi");
		pass(service);
		assertTrue(notification(0).vibrate != null);
		// Sound is off in the second setting, so the count stays at the single earlier play.
		assertEquals(1, sounds[0]);
	}

	/** A pass's chat line gets its own widget entry beside an id ending in the same digits; an invitation coming with a listed chat notifies. */
	@Test
	public void chatWidgetEntriesAndTheirNotification() throws Exception {
		Backend.Account me = signIn("1", "pwd1");
		server.addAccount("2", "pwd2");
		setPosition(48.8566, 2.3522);
		// Carl's id "12" ends with Bob's id "2", so a match on the end of the id would wrongly
		// merge the two entries.
		String carl = "12#CHATWIDGETSEPARATOR#12--Carl--1--##" + "#CHATWIDGETSEPARATOR#1#CHATWIDGETSEPARATOR##NEXTCHATWIDGETSEPARATOR#";
		SharedPreferences widget = context().getSharedPreferences("WIDGET", 0);
		widget.edit().putString("chat", carl).commit();
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		ServerApi.sendChatMessage("2", "pwd2", "1", "hi");
		pass(service);
		// Bob's entry is appended after Carl's untouched entry instead of replacing it.
		assertTrue(widget.getString("chat", "").startsWith(carl + "2#CHATWIDGETSEPARATOR#2--"));
		assertTrue(notification(0) != null);
		((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);

		// The notification is cancelled above so that this check proves the invitation, which
		// comes with a chat already listed, posts a new one.
		me.invitations.add("a#NEXTSEPARATOR#");
		ServerApi.sendChatMessage("2", "pwd2", "1", "again");
		pass(service);
		assertEquals("a#NEXTSEPARATOR#", widget.getString("invitation", null));
		assertTrue(notification(0) != null);
	}

	/** A matcher whose entry does not parse (a "##" in the name) is skipped; the next one is still saved and notified. */
	@Test
	public void unreadableMatcherIsSkipped() throws Exception {
		signIn("1", "pwd1");
		Backend.Account carl = server.addAccount("3", "pwd3"), dana = server.addAccount("4", "pwd4");
		// The "##" inside the name makes Carl's matcher entry unreadable.
		carl.name = "Carl ##1";
		carl.sex = dana.sex = 1;
		carl.latE6 = 48860000;
		dana.latE6 = 48870000;
		carl.lngE6 = dana.lngE6 = 2350000;
		writeFile("NotificationMatchersSaved.txt", "true");
		setPosition(48.8566, 2.3522);
		pass(Robolectric.buildService(LocationService.class).create().get());
		// Only Dana's id is recorded, yet she is still saved and notified.
		assertEquals("4##", readFile("matchersAlreadyDisplayed"));
		assertTrue(context().getSharedPreferences("WIDGET", 0).getString("matcher", "").startsWith("4--"));
		assertTrue(notification(0) != null);
	}

	/** Sets the default time zone so that the local time is now at the given hour. */
	private static void setLocalHour(int hour) {
		// Offset between the wanted hour and the current UTC hour, folded into the -12 to +14
		// range of real zones: at 20:00 UTC, hour 2 gives -18 and becomes +6, so GMT+6 shows
		// 02:00.
		int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		offset += offset < -12 ? 24 : offset > 14 ? -24 : 0;
		// Produces a zone id such as "GMT+6" or "GMT-8"; the minutes are left unchanged.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
	}

	/** With night silence set, nothing is reported from 23:00 to 07:59; by day the pass goes on. */
	@Test
	public void nightSilence() throws Exception {
		Backend.Account me = signIn("1", "pwd1");
		me.invitations.add("a#NEXTSEPARATOR#");
		setPosition(48.8566, 2.3522);
		writeFile("NIGHTSaved.txt", "true");
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		TimeZone zone = TimeZone.getDefault();
		try {
			setLocalHour(2);
			pass(service);
			// At 02:00 with night silence on, the position is never reported and no notification
			// is posted.
			assertEquals(null, me.latE6);
			assertEquals(null, notification(0));
			setLocalHour(12);
			pass(service);
			assertEquals(48856600, (int) me.latE6);
			assertTrue(notification(0) != null);
		} finally {
			// Restores the default zone even when an assertion fails, so later tests run in the
			// real zone.
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Each call creates a fresh intent service, so no receiver state carries over between calls;
	 * the error flag, however, is static.
	 */
	private static C2DMReceiver receiver() {
		return Robolectric.buildIntentService(C2DMReceiver.class).create().get();
	}

	/** J47: the server's pushes (follower, message, chat line, anything else) each update the files, notify or start a pass. */
	@Test
	public void pushesOfEachKind() throws Exception {
		Backend.Account me = signIn("1", "pwd1");
		me.registrationId = "reg-1";
		server.addAccount("2", "pwd2").name = "Bob";
		// The four calls each push to Ann: a follower, a private message, a chat line and an
		// invitation, in that order.
		ServerApi.manageStars("2", "pwd2", "1", true);
		ServerApi.sendPrivateMessage("2", "pwd2", "1", "Hello");
		ServerApi.sendChat("2", "pwd2", "reg-1", URLEncoder.encode("2;reg-2;Hi;" + System.currentTimeMillis() + ";0;Bob;0;0;0"));
		ServerApi.insertMessage("2", "pwd2", "1", "invitation", "");
		assertEquals(4, server.pushes().size());
		setPosition(48.8566, 2.3522);
		Robolectric.buildService(LocationService.class).create();
		C2DMReceiver receiver = receiver();
		// The first three pushes are handled inside the receiver and each posts notification 0,
		// which is cancelled so the next one must post again.
		for (int i = 0; i < 3; i++) {
			receiver.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("arg", server.pushes().get(i)[1]));
			assertTrue(notification(0) != null);
			((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
		}
		// The follower file gets the starring member's id "2" followed by "-0#".
		assertEquals("2-0#", readFile("followers"));
		assertTrue(readFile("messages").matches("2;Hello;[0-9]+;Bob-0#"));
		assertTrue(readFile("LMC_CHAT2").startsWith("2;reg-2;Hi;"));
		// The chat list keeps one entry per sender: id, registration id, name and "0".
		assertEquals("2;reg-2;Bob;0#", readFile("LMC_CHAT"));

		// The fourth push, of another kind, starts a pass, which reports the position and saves
		// the invitation with the sender's "2--##" prefix.
		receiver.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("arg", server.pushes().get(3)[1]));
		waitFor(() -> notification(0) != null);
		assertEquals(48856600, (int) me.latE6);
		assertTrue(context().getSharedPreferences("WIDGET", 0).getString("invitation", "").endsWith("2--##invitation#NEXTSEPARATOR#"));
	}

	/** A chat push replaces the sender's own entry in the chat list, whatever the name holds and whatever ids end like the sender's. */
	@Test
	public void chatPushKeepsOneEntryPerSender() throws Exception {
		signIn("1", "pwd1").registrationId = "reg-1";
		server.addAccount("2", "pwd2");
		// The name holds a space and parentheses, and the same push is replayed against two
		// different stored lists.
		String line = URLEncoder.encode("2;reg-2;Hi;" + System.currentTimeMillis() + ";0;Bob (Lyon);0;0;0");
		C2DMReceiver receiver = receiver();
		writeFile("LMC_CHAT", "2;reg-2;Bob (Lyon);0#");
		ServerApi.sendChat("2", "pwd2", "reg-1", line);
		receiver.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("arg", server.pushes().get(0)[1]));
		// The sender's existing entry is replaced, so the list still holds a single entry for "2".
		assertEquals("2;reg-2;Bob (Lyon);0#", readFile("LMC_CHAT"));

		writeFile("LMC_CHAT", "12;reg-12;Carl;0#");
		receiver.onHandleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("arg", server.pushes().get(0)[1]));
		// Carl's entry "12" is kept and Bob's is placed first, so a trailing "2" in another id is
		// not taken for the sender.
		assertEquals("2;reg-2;Bob (Lyon);0#12;reg-12;Carl;0#", readFile("LMC_CHAT"));
	}

	/** A registration id goes to the server; a registration error shows its notification opening ErrorDisplay, once. */
	@Test
	public void registrationAndItsErrors() throws Exception {
		Backend.Account me = signIn("1", "pwd1");
		// A registration id that arrives is sent to the server for the signed-in account.
		receiver().onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-9"));
		assertEquals("reg-9", me.registrationId);

		// An error shows notification 1, which opens ErrorDisplay with the error code, ": " and
		// the localized explanation.
		receiver().onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		Intent details = shadowOf(notification(1).contentIntent).getSavedIntent();
		assertEquals(ErrorDisplay.class.getName(), details.getComponent().getClassName());
		assertEquals("ACCOUNT_MISSING: " + context().getString(R.string.cdmAccountMissing), details.getStringExtra("error"));
		((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
		receiver().onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "TOO_MANY_REGISTRATIONS"));
		// After one error has been shown, a later error, even one of another kind, posts no
		// notification.
		assertEquals(null, notification(1));
	}
}
