/*
 * Robolectric tests of MileRix's start-up paths against the in-process server from
 * BackendTestBase: registration and its checks, email verification, account recovery, the options
 * menu, pause, deletion, premium, mailing friends, points, push registration errors and the ad
 * banner. MileRix, LocationService and other screens keep state in static fields. resetStatics
 * puts them back before each test, and newProcess and a few tests clear more of them to act as a
 * fresh process. Menus are walked with select, which rebuilds the menu after each choice because
 * choosing YOU or MORE changes what onPrepareOptionsMenu adds.
 */
package fr.MileRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.AdView;

import fr.MileRix.backend.Backend;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration, email check, recovery, menu, pause, delete, premium, friends, points, push error, ads. */
public class StartJobsTest extends BackendTestBase {
	// MileRix's menu ids
	static final int MAP = 0, PICTURE = 1, PROFILE = 2, HISTORY = 3, MORE = 4, HELP = 5, SITE = 6, DELETE = 7, PAUSE = 8,
			DONATE = 9, SHARE = 10, POINTS = 11, WALL = 12, MESSAGES = 13, YOU = 14;

	/**
	 * Statics outlive an activity. Each test starts from these values, e.g. loggedIn false so
	 * startMain waits for a fresh login. errorShown is reached through reflection.
	 */
	@Before
	public void resetStatics() throws Exception {
		MileRix.loggedIn = false;
		MileRix.showAdExplanation = MileRix.showRating = MileRix.showAdMob = false;
		MileRix.canRegister = true;
		MileRix.resendRequested = MileRix.premiumActive = false;
		MileRix.firstEmail = null;
		LocationService.pauseMode = false;
		LocationService.lastSaveTime = 0;
		LocationService.savedCounter = 0;
		AlreadyRegistered.registrationStatus = -1;
		TellYourFriends.isSending = false;
		Field shown = C2DMReceiver.class.getDeclaredField("errorShown");
		shown.setAccessible(true);
		shown.set(null, false);
	}

	/**
	 * Returns "" for a file never written, so tests can check that something was not saved, e.g.
	 * the premium file after an unpaid purchase.
	 */
	static String read(String file) throws Exception {
		return context().getFileStreamPath(file).exists() ? readFile(file) : "";
	}

	static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * The latest dialog Robolectric saw, or null before any was shown, which is why some waits
	 * check for null first.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/**
	 * Idling the main looper runs what the button posted, such as the next dialog or an activity
	 * start, before the next assertion.
	 */
	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * A new RoboMenu only goes through onPrepareOptionsMenu. Its items therefore depend on the
	 * activity's state: after MORE is chosen, the MORE items are added.
	 */
	static Menu menu(Activity a) {
		Menu m = new RoboMenu(a);
		a.onPrepareOptionsMenu(m);
		return m;
	}

	/** Selects the items in turn, each from the menu shown at that point, and returns the screen opened. */
	static Intent select(Activity a, int... ids) {
		for (int id : ids) {
			android.view.MenuItem item = menu(a).findItem(id);
			assertNotNull("menu item " + id, item);
			a.onOptionsItemSelected(item);
		}
		return shadowOf(a).getNextStartedActivity();
	}

	/** Forgets the ids the form's start cached in memory, as a new process would. */
	static void newProcess() throws Exception {
		for (String name : new String[] {"userId", "password"}) {
			Field field = MileRix.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, "");
		}
		MileRix.serverReply = null;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Returns only after the static loggedIn flag is set, which resetStatics clears before every
	 * test.
	 */
	MileRix startMain() throws Exception {
		MileRix city = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> MileRix.loggedIn);
		return city;
	}

	/**
	 * Looks only at direct children of the top layout and returns null when no AdView was added
	 * there.
	 */
	static AdView banner(Activity a) {
		ViewGroup top = (ViewGroup) a.findViewById(R.id.topLayout);
		for (int i = 0; i < top.getChildCount(); i++)
			if (top.getChildAt(i) instanceof AdView)
				return (AdView) top.getChildAt(i);
		return null;
	}

	// ---- registration

	static MileRix registrationForm() throws Exception {
		// The name field appears only on the registration form, so waiting for it means no saved
		// account was found.
		MileRix city = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> city.findViewById(R.id.youentryname) != null);
		type(city, R.id.youentryname, "Ann");
		type(city, R.id.youentrymail, "ann@example.com");
		type(city, R.id.freetext, "Hello there");
		return city;
	}

	@Test
	public void registrationCreatesTheAccountAfterThePicturePrompt() throws Exception {
		MileRix city = registrationForm();
		// Without a picture, OK first asks to take one. Accepting twice opens the camera with an
		// id already saved under SAVEDIDPWD, so the id exists before the account is created.
		city.findViewById(R.id.ok).performClick();
		assertEquals(city.getString(R.string.takePictureQuestion), message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(city.getString(R.string.selectOrTakePictureQuestion), message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		String id = context().getSharedPreferences("SAVEDIDPWD", 0).getString("SAVEDID", null);
		Intent camera = shadowOf(city).getNextStartedActivity();
		assertEquals(AndroidCamera.class.getName(), camera.getComponent().getClassName());
		assertEquals(id, camera.getStringExtra("forcedIdPicture"));

		// A phone number with letters is refused with a toast; an empty number is accepted.
		type(city, R.id.youentrytel, "12ab");
		city.findViewById(R.id.takeapicturebutton).performClick();
		assertEquals(city.getString(R.string.telInteger), ShadowToast.getTextOfLatestToast());
		type(city, R.id.youentrytel, "");
		city.findViewById(R.id.takeapicturebutton).performClick();
		assertEquals(city.getString(R.string.pictureRespect), message(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// In this dialog the negative button picks the gallery, opening Picture with the same id.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE); // the gallery
		Intent gallery = shadowOf(city).getNextStartedActivity();
		assertEquals(Picture.class.getName(), gallery.getComponent().getClassName());
		assertEquals(id, gallery.getStringExtra("id"));

		city.findViewById(R.id.ok).performClick(); // a picture was tried: the form is sent
		press(dialog(), AlertDialog.BUTTON_POSITIVE); // privacy
		waitFor(() -> city.getString(R.string.registrationSucceeded).equals(message(dialog())));
		Backend.Account account = server.accounts().get(id);
		assertEquals("Ann", account.name);
		assertEquals("ann@example.com", account.email);
		assertEquals("ann@example.com", read("email"));
		assertTrue(context().getSharedPreferences("REGISTER", 0).getBoolean("REGISTERSUCCESS", false));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// After success the app asks for the address to be verified, so the user is not logged in
		// yet.
		waitFor(() -> message(dialog()).contains("ann@example.com")); // verify the email first
		assertFalse(MileRix.loggedIn);
	}

	@Test
	public void registrationWithAPhoneAccountNeedsNoEmailCheck() throws Exception {
		// Two phone accounts of type com.google fill the address spinner; position 1 picks the
		// second address. With tryToTakePicture already true, OK needs only one dialog press
		// before success. An address taken from the phone is stored as verified, so login
		// completes with no email check.
		for (String mail : new String[] {"ann@example.com", "ann.b@example.org"})
			shadowOf(android.accounts.AccountManager.get(context())).addAccount(new android.accounts.Account(mail, "com.google"));
		writeFile("tryToTakePicture", "true");
		MileRix city = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> city.findViewById(R.id.youentryname) != null);
		type(city, R.id.youentryname, "Ann");
		type(city, R.id.freetext, "Hello");
		((Spinner) city.findViewById(R.id.youentrymailMULTI)).setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		city.findViewById(R.id.ok).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> city.getString(R.string.registrationSucceeded).equals(message(dialog())));
		Backend.Account account = server.accounts().values().iterator().next();
		assertEquals("ann.b@example.org", account.email);
		assertTrue(account.verified);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> MileRix.loggedIn);
	}

	@Test
	public void registrationFormChecksItsFields() throws Exception {
		MileRix city = registrationForm();
		writeFile("tryToTakePicture", "true");
		Spinner age = (Spinner) city.findViewById(R.id.youAge), min = (Spinner) city.findViewById(R.id.hesheage1),
				max = (Spinner) city.findViewById(R.id.hesheage2);
		// Spinner positions are ages minus 14, so 25 is position 11 and 35 is position 21, as used
		// after the loop. The reset clears old toasts so a stale toast is not mistaken for the
		// expected one. When no toast appears, the message is read from the latest dialog.
		Object[][] cases = { // name, mail, own age, sought min and max (as ages), expected toast or dialog
			{"", "ann@example.com", 25, 25, 35, R.string.nameFirst},
			{"Ann<>", "ann@example.com", 25, 25, 35, R.string.nameNotGood},
			{"Ann", "", 25, 25, 35, R.string.mailFirst},
			{"Ann", "ann@example", 25, 25, 35, R.string.mailIncorrect},
			{"Ann", "ann@example.com", 25, 35, 25, R.string.agesNotGood},
			{"Ann", "ann@example.com", 16, 16, 20, R.string.agesNotGoodUnder18},
			{"Ann", "ann@example.com", 25, 16, 35, R.string.agesNotGoodOtherUnder18}};
		for (Object[] c : cases) {
			type(city, R.id.youentryname, (String) c[0]);
			type(city, R.id.youentrymail, (String) c[1]);
			age.setSelection((Integer) c[2] - 14);
			min.setSelection((Integer) c[3] - 14);
			max.setSelection((Integer) c[4] - 14);
			ShadowToast.reset();
			city.findViewById(R.id.ok).performClick();
			String expected = city.getString((Integer) c[5]);
			assertEquals(expected, ShadowToast.getLatestToast() != null ? ShadowToast.getTextOfLatestToast() : message(dialog()));
			assertTrue(MileRix.canRegister);
		}
		// Every rejected case leaves canRegister true and creates no account.
		assertTrue(server.accounts().isEmpty());

		type(city, R.id.youentryname, "Ann");
		// Account 1 already uses the address, so after the privacy dialog the server refuses with
		// the alreadyExist toast and the account count stays 1.
		server.addAccount("1", "2").email = "ann@example.com"; // the address is taken
		age.setSelection(11);
		min.setSelection(11);
		max.setSelection(21);
		city.findViewById(R.id.ok).performClick();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> city.getString(R.string.alreadyExist).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.accounts().size());
		assertTrue(MileRix.canRegister);
	}

	// ---- email check

	@Test
	public void mainScreenWaitsForTheVerifiedEmail() throws Exception {
		// An unverified account with the email file, and checkMailValue "false", makes the start
		// screen wait for verification instead of logging in.
		signIn("42", "1234567890123").verified = false;
		server.accounts().get("42").email = "ann@example.com";
		writeFile("email", "ann@example.com");
		writeFile("checkMailValue", "false"); // as the registration form leaves it
		MileRix city = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> dialog() != null && message(dialog()).contains("ann@example.com"));
		assertFalse(MileRix.loggedIn);
		// The positive button opens a web address built from the mail's domain and finishes the
		// screen.
		press(dialog(), AlertDialog.BUTTON_POSITIVE); // webmail
		assertEquals("http://example.com", shadowOf(city).getNextStartedActivity().getDataString());
		assertTrue(city.isFinishing());

		// On the next start the dialog offers a resend. Its negative button mails the address
		// again, and the last mail on the server goes to it.
		MileRix again = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> dialog() != null && message(dialog()).endsWith(again.getString(R.string.resendVerificationEmail)));
		press(dialog(), AlertDialog.BUTTON_NEGATIVE); // resend
		waitFor(() -> message(dialog()).endsWith(again.getString(R.string.checkYourEmail)));
		Backend.Mail mail = server.mails().get(server.mails().size() - 1);
		assertEquals("ann@example.com", mail.to);

		// Opening the mailed link verifies the account, so login completes and checkMailValue
		// becomes "true".
		assertTrue(server.openLink(mail.link));
		startMain();
		assertEquals("true", read("checkMailValue"));
	}

	// ---- recovery

	@Test
	public void alreadyRegisteredMailsTheIdForAKnownEmail() throws Exception {
		server.addAccount("7", "111").email = "bob@example.org";
		// This device already holds another id and password. Recovery must hand the found account
		// to that password, as checked after the link.
		context().getSharedPreferences("SAVEDIDPWD", 0).edit().putString("SAVEDID", "99").putString("SAVEDPWD", "222").commit();
		MileRix city = registrationForm();
		city.findViewById(R.id.alreadyRegistered).performClick();
		Intent opened = shadowOf(city).getNextStartedActivity();
		Activity recover = Robolectric.buildActivity(AlreadyRegistered.class, opened).setup().get();

		// An address without a domain is refused; sending the same bad address again gives a
		// different toast.
		type(recover, R.id.youentrymail, "bob@");
		recover.findViewById(R.id.ok).performClick();
		assertEquals(recover.getString(R.string.mailIncorrect), ShadowToast.getTextOfLatestToast());
		recover.findViewById(R.id.ok).performClick();
		assertEquals(recover.getString(R.string.mailAlwaysError), ShadowToast.getTextOfLatestToast());

		// An unknown address sends no mail. A known one sends the id mail, shows a dialog whose
		// button opens webmail, and finishes the recovery screen.
		type(recover, R.id.youentrymail, "nobody@example.org");
		recover.findViewById(R.id.ok).performClick();
		waitFor(() -> recover.getString(R.string.mailDoesNotExist).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.mails().isEmpty());

		type(recover, R.id.youentrymail, "bob@example.org");
		recover.findViewById(R.id.ok).performClick();
		waitFor(() -> dialog() != null && recover.getString(R.string.alreadyRegisteredEmail).equals(message(dialog())));
		assertEquals("bob@example.org", server.mails().get(0).to);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://example.org", shadowOf(recover).getNextStartedActivity().getDataString());
		assertTrue(recover.isFinishing());
		assertTrue(server.openLink(server.mails().get(0).link)); // the link hands the account to this phone's password
		assertEquals("222", server.accounts().get("7").password);
		// Once recovery has run, the registration form finishes when resumed.
		city.onResume();
		assertTrue(city.isFinishing());

		// the next start in the same process goes on with the recovered account: deleting it removes it
		server.accounts().get("7").verified = true;
		MileRix again = startMain();
		select(again, YOU, DELETE);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(again::isFinishing);
		assertFalse(server.accounts().containsKey("7"));
	}

	@Test
	public void alreadyRegisteredShowsTryAgainWithoutServer() throws Exception {
		Activity recover = Robolectric.buildActivity(AlreadyRegistered.class).setup().get();
		// Port 1 makes the request fail, giving the tryAgain toast.
		System.setProperty("http.proxyPort", "1");
		type(recover, R.id.youentrymail, "bob@example.org");
		recover.findViewById(R.id.ok).performClick();
		waitFor(() -> recover.getString(R.string.tryAgain).equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- menu

	@Test
	public void mainMenuItemsOpenTheirScreens() throws Exception {
		signIn("42", "1234567890123");
		// A non-empty history and a messages file make HISTORY and MESSAGES appear. PICTURE goes
		// through a confirming dialog first.
		context().getSharedPreferences("HISTORY_FILE", 0).edit().putString("history", "1").commit();
		writeFile("messages", "3");
		MileRix city = startMain();
		assertEquals(UpdateProfile.class.getName(), select(city, YOU, PROFILE).getComponent().getClassName());
		select(city, YOU, PICTURE);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Picture.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
		assertTrue(select(city, YOU, MESSAGES).getBooleanExtra("wallLAYOUT_ManageMessages", false));
		// With LMC_CHAT also set, MESSAGES asks which list to open: negative for messages,
		// positive for the chat list.
		writeFile("LMC_CHAT", "5");
		select(city, YOU, MESSAGES);
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shadowOf(city).getNextStartedActivity().getBooleanExtra("wallLAYOUT_ManageMessages", false));
		select(city, YOU, MESSAGES);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(city).getNextStartedActivity().getBooleanExtra("wallLAYOUT_ManageLMCchat", false));
		assertTrue(select(city, WALL).getBooleanExtra("wallLAYOUT", false));
		assertTrue(select(city, MAP).getBooleanExtra("wallLAYOUT_UsersAroundMe", false));
		assertEquals(History.class.getName(), select(city, MORE, HISTORY).getComponent().getClassName());
		assertEquals(TellYourFriends.class.getName(), select(city, MORE, SHARE).getComponent().getClassName());
		assertEquals(PremiumExplanation.class.getName(), select(city, MORE, DONATE).getComponent().getClassName());
		assertEquals("http://service.example/help", select(city, MORE, HELP).getDataString());
	}

	@Test
	public void menuItemsFollowTheirConditions() throws Exception {
		MileRix form = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> form.findViewById(R.id.youentryname) != null);
		// Before login the menu holds one item, SITE, which opens the registration help page.
		assertEquals(1, menu(form).size()); // not logged in: the help site only
		assertEquals("http://service.example/help/easyreg.php", select(form, SITE).getDataString());

		signIn("42", "1234567890123");
		newProcess();
		MileRix city = startMain();
		select(city, MORE);
		Menu more = menu(city);
		// With no history and no messages file, HISTORY and MESSAGES are absent and DONATE is
		// shown. With premium and a history, HISTORY appears and DONATE goes.
		assertNull(more.findItem(HISTORY));
		assertNotNull(more.findItem(DONATE));
		select(city, YOU);
		assertNull(menu(city).findItem(MESSAGES));

		writeFile("premium", "true");
		context().getSharedPreferences("HISTORY_FILE", 0).edit().putString("history", "1").commit();
		newProcess();
		MileRix premium = startMain();
		select(premium, MORE);
		more = menu(premium);
		assertNotNull(more.findItem(HISTORY));
		assertNull(more.findItem(DONATE));
	}

	// ---- pause

	@Test
	public void pauseWritesItsFileAndTheServiceReadsIt() throws Exception {
		signIn("42", "1234567890123");
		MileRix city = startMain();
		// PAUSE writes "true" to pause.txt and shows a dialog; afterwards its title reads
		// "resume".
		select(city, MORE, PAUSE);
		assertEquals("true", read("pause.txt"));
		assertEquals(city.getString(R.string.disablenotifMessage), message(dialog()));
		select(city, MORE);
		assertEquals(city.getString(R.string.resume), menu(city).findItem(PAUSE).getTitle().toString());
		// These statics are cleared by hand to act as a new process. lastLocationTime is set to 0
		// through reflection, and the new service then reads the pause file on create.
		LocationService.pauseMode = false; // a new process
		LocationService.nightMode = LocationService.registered = false;
		Field last = LocationService.class.getDeclaredField("lastLocationTime");
		last.setAccessible(true);
		last.set(null, 0L);
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		assertTrue(LocationService.pauseMode);
		Backend.Account me = server.accounts().get("42");
		me.invitations.add("an invitation");
		android.location.Location here = new android.location.Location("network");
		here.setLatitude(48.85);
		here.setLongitude(2.35);
		// While paused, a location still reaches the server, with 48.85 stored as 48850000
		// microdegrees, but the queued invitation is left on the server. waitForThreads lets the
		// service's threads end before asserting.
		service.onLocationChanged(here);
		waitFor(() -> me.latE6 != null); // the position is still reported, the invitations are left
		waitForThreads("LocationService");
		assertEquals(48850000, (int) me.latE6);
		assertEquals(1, me.invitations.size());

		// Choosing PAUSE again writes "false" and confirms with a toast.
		select(city, MORE, PAUSE);
		assertEquals("false", read("pause.txt"));
		assertEquals(city.getString(R.string.enablenotifMessage), ShadowToast.getTextOfLatestToast());
	}

	// ---- delete

	@Test
	public void deleteAccountRemovesItOnTheServerAndForgetsTheId() throws Exception {
		signIn("42", "1234567890123");
		MileRix city = startMain();
		// Deleting removes the account on the server, forgets the saved id and ends with the
		// removeLMC2 toast.
		select(city, YOU, DELETE);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(city::isFinishing);
		assertFalse(server.accounts().containsKey("42"));
		assertNull(context().getSharedPreferences("SAVEDIDPWD", 0).getString("SAVEDID", null));
		assertEquals(city.getString(R.string.removeLMC2), ShadowToast.getTextOfLatestToast());
	}

	// ---- premium

	@Test
	public void premiumIsRefusedWhileBillingAnswersUnpaid() throws Exception {
		signIn("42", "1234567890123");
		MileRix city = startMain();
		Activity premium = Robolectric.buildActivity(PremiumExplanation.class, select(city, MORE, DONATE)).setup().get();
		// No purchase is set, so OK gives the billing error and saves premium nowhere: not the
		// static flag, the file or the server.
		click(premium, R.id.ok);
		assertEquals(premium.getString(R.string.errorWhenInAppPurchased), message(dialog()));
		assertFalse(LocationService.isPremium);
		assertEquals("", read("premium"));
		assertFalse(server.accounts().get("42").premium);
	}

	@Test
	public void paidPremiumRemovesDonateAndAds() throws Exception {
		signIn("42", "1234567890123");
		// This file makes the first start show the banner.
		writeFile("hasToDisplayAdMob", "true");
		MileRix city = startMain();
		assertNotNull(banner(city));
		Activity premium = Robolectric.buildActivity(PremiumExplanation.class, select(city, MORE, DONATE)).setup().get();
		premium.findViewById(R.id.ok).performClick();
		// the store's answer, given by the test alone before the handler reads it
		PurchaseManager.current = new PurchaseManager.Purchase(PurchaseResult.PURCHASED);
		waitFor(premium::isFinishing);
		assertEquals("true", read("premium"));
		assertTrue(server.accounts().get("42").premium);

		// Starting again with the statics cleared shows that premium is read back from the file:
		// no banner and no DONATE.
		LocationService.isPremium = false; // a new process
		MileRix.showAdMob = false;
		MileRix again = startMain();
		assertTrue(LocationService.isPremium);
		assertNull(banner(again));
		select(again, MORE);
		assertNull(menu(again).findItem(DONATE));
	}

	// ---- friends

	/** Robolectric's stand-in for the old contacts provider: people 1-3, each with one address. */
	public static class ContactsProvider extends ContentProvider {
		/**
		 * Each row pairs a person id with one address. The first is capitalised, and the test
		 * expects it lower-cased and sorted among the others.
		 */
		static final String[][] MAILS = {{"1", "Zoe@example.com"}, {"2", "amy@example.com"}, {"3", "max@example.net"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The "/people" path lists the ids. Any other path returns the address rows whose
			// person matches args[0], so that query must pass a selection argument.
			boolean people = uri.getPath().equals("/people");
			MatrixCursor c = new MatrixCursor(people ? new String[] {"_id"} : new String[] {"person", "data"});
			for (String[] m : MAILS)
				if (people)
					c.addRow(new Object[] {m[0]});
				else if (m[0].equals(args[0]))
					c.addRow(m);
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void tellYourFriendsMailsTheChosenContacts() throws Exception {
		signIn("42", "1234567890123").name = "Ann";
		// Registers the provider under the "contacts" authority so the friends screen's contact
		// queries reach it.
		Robolectric.setupContentProvider(ContactsProvider.class, "contacts");
		MileRix city = startMain();
		ActivityController<TellYourFriends> controller = Robolectric.buildActivity(TellYourFriends.class, select(city, MORE, SHARE)).setup();
		TellYourFriends friends = controller.get();
		friends.findViewById(R.id.mailingListButton).performClick();
		waitFor(() -> shadowOf(friends).peekNextStartedActivity() != null);
		Intent choose = shadowOf(friends).getNextStartedActivity();
		assertEquals(java.util.Arrays.asList("amy@example.com", "max@example.net", "zoe@example.com"),
				java.util.Arrays.asList(choose.getStringArrayExtra("mailingList")));

		DisplayChoicesForMailingList choices = Robolectric.buildActivity(DisplayChoicesForMailingList.class, choose).setup().get();
		ListView list = choices.getListView();
		// Items 0 and 2 choose the first and third addresses. Item 1 confirms, and pausing and
		// resuming the friends screen makes it show the choice, each address followed by ";".
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		select(choices, 1);
		assertTrue(choices.isFinishing());
		controller.pause().resume();
		assertEquals("amy@example.com;zoe@example.com;", text(friends, R.id.mailingList));

		// Item 0 sends. With an empty message it shows the fillField toast and sends nothing.
		select(friends, 0); // the message is still empty
		assertEquals(friends.getString(R.string.fillField), ShadowToast.getTextOfLatestToast());
		type(friends, R.id.textTellingFriends, "Join me");
		select(friends, 0);
		waitFor(friends::isFinishing);
		assertEquals(friends.getString(R.string.thankYou), ShadowToast.getTextOfLatestToast());
		// Each chosen address gets its own mail. The points file rises by one per send, not per
		// address: two mails gave "1".
		assertEquals(2, server.mails().size());
		assertEquals("zoe@example.com", server.mails().get(1).to);
		assertEquals("Join me", server.mails().get(1).body);
		assertEquals("1", read("TELL_FRIENDS_POINTS"));

		// typed addresses, comma-separated, one with a plus sign
		TellYourFriends typed = Robolectric.buildActivity(TellYourFriends.class).setup().get();
		type(typed, R.id.mailingList, "amy+news@example.com, bob@example.org");
		type(typed, R.id.textTellingFriends, "Hi");
		select(typed, 0);
		waitFor(typed::isFinishing);
		assertEquals("amy+news@example.com", server.mails().get(2).to);
		assertEquals("bob@example.org", server.mails().get(3).to);
		assertEquals("2", read("TELL_FRIENDS_POINTS"));
	}

	// ---- points

	@Test
	public void pointsShowsTheThreeCounts() throws Exception {
		// The screen multiplies the stored counts: 2 mail points show as 6, 3 ad points as 15. The
		// total is 6 + 15 - 4 used = 17.
		signIn("42", "1234567890123");
		writeFile("TELL_FRIENDS_POINTS", "2");
		writeFile("ADMOB_POINTS", "3");
		writeFile("POINTS_USED", "4");
		MileRix city = startMain();
		Activity points = Robolectric.buildActivity(Points.class, select(city, MORE, POINTS)).setup().get();
		assertEquals("6", text(points, R.id.mailPoints));
		assertEquals("15", text(points, R.id.admobPoints));
		assertEquals("4", text(points, R.id.pointsUsed));
		assertEquals("17", text(points, R.id.totalPoints));
	}

	// ---- push error

	@Test
	public void pushRegistrationErrorLeadsToErrorDisplay() throws Exception {
		// A registration intent carrying an error posts notification 1. Its content intent opens
		// ErrorDisplay, which shows the error code with its text and cancels notification 1.
		C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class).create().get();
		receiver.onHandleIntent(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent details = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		Activity error = Robolectric.buildActivity(ErrorDisplay.class, details).setup().get();
		assertEquals("ACCOUNT_MISSING: " + error.getString(R.string.cdmAccountMissing), text(error, R.id.error));
		assertNull(shadowOf(nm).getNotification(1));
	}

	// ---- ads

	@Test
	public void bannerAfterFiveDaysAndAdPointsUpToThreeADay() throws Exception {
		signIn("42", "1234567890123");
		// A start date four days back gives no banner; six days back gives one.
		writeFile("dateRefStartingLMC", Long.toString(System.currentTimeMillis() - 4 * Backend.DAY));
		assertNull(banner(startMain()));
		writeFile("dateRefStartingLMC", Long.toString(System.currentTimeMillis() - 6 * Backend.DAY));
		MileRix city = startMain();
		AdView ad = banner(city);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(city.findViewById(R.id.lmcLabel).getPaddingTop() > 0); // moved below the banner
		// Four clicks give only 3 points, the daily cap. Moving lastSaveTime back a day plus 1 ms
		// makes the next click count again.
		for (int i = 0; i < 4; i++)
			ad.performClick();
		assertEquals("3", read("ADMOB_POINTS"));
		LocationService.lastSaveTime -= Backend.DAY + 1; // the next day
		ad.performClick();
		assertEquals("4", read("ADMOB_POINTS"));
	}
}
