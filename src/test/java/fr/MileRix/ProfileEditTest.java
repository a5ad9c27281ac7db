/*
 * Exercises UpdateProfile: opening it from the cache or the server, picking criteria through
 * DisplayChoicesForUpdateProfile, refusing bad input and saving the profile to the fake server and
 * to local files. Settings checkboxes and the vibrate spinner are checked for the files they
 * write, the LocationService static fields they set, and the values a later opening reads back.
 * Before each test the settings statics and the time of the last stars fetch are reset, and Ann's
 * account "10" is signed in with a known profile; after each test the settings are cleared again.
 */
package fr.MileRix;

import static fr.MileRix.ProfileJobsTest.menu;
import static fr.MileRix.ProfileJobsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.MileRix.backend.Backend;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing my profile and my settings. */
public class ProfileEditTest extends BackendTestBase {
	/**
	 * Ann's account on the fake server; tests seed it before opening the screen and read it to
	 * check what was saved.
	 */
	Backend.Account me;

	/**
	 * Also called inside a test to act like a fresh process that has to read the settings back
	 * from their files.
	 */
	@After
	public void resetSettings() {
		UpdateProfile.allCriteriaEnabled = false;
		LocationService.vibrateMode = 0;
		LocationService.soundEnabled = LocationService.nightMode = LocationService.invisibleOnMap = LocationService.blockMail = false;
		LocationService.notificationMatchersEnabled = true;
		LocationService.vibrateSettingLoaded = LocationService.soundSettingLoaded = LocationService.nightSettingLoaded = false;
		LocationService.notificationSettingLoaded = LocationService.invisibleOnMapLoaded = LocationService.blockMailLoaded = false;
	}

	@Before
	public void newProcess() throws Exception {
		resetSettings();
		// lastStarsFetch is private, so it is zeroed through reflection so that a fetch time left
		// by an earlier test does not carry over.
		java.lang.reflect.Field lastFetch = UpdateProfile.class.getDeclaredField("lastStarsFetch");
		lastFetch.setAccessible(true);
		lastFetch.set(null, 0L);
		me = signIn("10", "pwd10");
		me.name = "Ann";
		me.email = "ann@mail.example";
		me.sex = 1;
		me.sex2 = 0;
		// Marital status "1" is shown as the second entry of the maritalStatus array when the
		// screen opens.
		me.criteria[0] = "1";
	}

	/** As the main screen's menu opens it: from the cache, or else from the server. */
	ActivityController<UpdateProfile> open() throws Exception {
		// Ready once the name field and the static nameView exist and any loading dialog has
		// closed.
		ActivityController<UpdateProfile> c = Robolectric.buildActivity(UpdateProfile.class).setup();
		waitFor(() -> c.get().findViewById(R.id.youentryname) != null && UpdateProfile.nameView != null
				&& (c.get().loadingDialog == null || !c.get().loadingDialog.isShowing()));
		return c;
	}

	/** Touches a criterion's picture and answers the choice screen it opens with the given rows. */
	static void choose(ActivityController<UpdateProfile> c, int button, int array, int... indexes) {
		// Each index refers to the resource array, but the choice screen shows sortedArray, so the
		// label is looked up there to find the row to click. A multi-choice screen is confirmed
		// with menu item 1, while a single-choice screen finishes on the click. Pausing and
		// resuming lets UpdateProfile pick up the result.
		touch(c.get().findViewById(button));
		Intent intent = shadowOf(c.get()).getNextStartedActivity();
		DisplayChoicesForUpdateProfile choices = Robolectric.buildActivity(DisplayChoicesForUpdateProfile.class, intent).setup().get();
		ListView list = choices.getListView();
		for (int i : indexes) {
			int row = Arrays.asList(intent.getStringArrayExtra("sortedArray")).indexOf(c.get().getResources().getStringArray(array)[i]);
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		if (!intent.getBooleanExtra("isSingleChoice", true))
			shadowOf(choices).clickMenuItem(1);
		assertTrue(choices.isFinishing());
		c.pause().resume();
	}

	/**
	 * Finds the row whose label matches, for example "40" in an age spinner, and fails the test
	 * with that label when none does.
	 */
	static int position(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).toString().equals(item))
				return i;
		throw new AssertionError(item);
	}

	@Test
	public void profileIsEditedAndSavedToTheServer() throws Exception {
		ActivityController<UpdateProfile> c = open();
		UpdateProfile p = c.get();
		assertEquals("Ann", text(p, R.id.youentryname));
		String[] marital = p.getResources().getStringArray(R.array.maritalStatus), music = p.getResources().getStringArray(R.array.music);
		assertEquals(marital[1], text(p, R.id.MaritalStatusRes));
		((TextView) p.findViewById(R.id.freetext)).setText("100% sure + more");
		menu(p); // the menu keeps the typed text while a choice screen is open
		choose(c, R.id.MaritalStatusButton, R.array.maritalStatus, 2);
		choose(c, R.id.MusicButton2, R.array.music, 0, 3);
		assertEquals(marital[2], text(p, R.id.MaritalStatusRes));
		assertTrue(text(p, R.id.MusicRes2).contains(music[0]) && text(p, R.id.MusicRes2).contains(music[3]));
		((TextView) p.findViewById(R.id.youentryname)).setText("Ann Lee");
		((TextView) p.findViewById(R.id.youentrymail)).setText("ann+lmc@mail.example");
		// The age spinners are static fields of UpdateProfile, reached through the class.
		UpdateProfile.heSheAgeMaxSpinner.setSelection(position(UpdateProfile.heSheAgeMaxSpinner, "40"));
		// Menu item 3 checks the input and saves it to the server.
		shadowOf(p).clickMenuItem(3);
		waitFor(p::isFinishing);
		assertEquals("Ann Lee", me.name);
		assertEquals("ann+lmc@mail.example", me.email);
		assertEquals("100% sure + more", me.freeText);
		assertEquals("2", me.criteria[0]);
		// Music choices are stored in the form "-0-3-": the outer dashes are removed, the value is
		// split and the parts are sorted into ["0","3"].
		assertEquals(Arrays.asList("0", "3"), Arrays.asList(me.criteria2[20].replaceAll("^-|-$", "").split("-")).stream().sorted().toList());
		assertEquals(40, me.ageMax2);
		assertEquals("Ann Lee", readFile("name"));
		// The minimum is left at 18 and the new maximum 40 is saved after the "##" separator.
		assertEquals("18##40", readFile("age2MinMax"));
		assertEquals("1", readFile("sexe"));

		me.name = "Changed elsewhere"; // the next opening reads the cache
		UpdateProfile again = open().get();
		assertEquals("Ann Lee", text(again, R.id.youentryname));
		assertEquals("100% sure + more", text(again, R.id.freetext));
	}

	@Test
	public void okWithoutATapKeepsTheCheckedRowsOfThatList() throws Exception {
		// Movies start with row 2 checked on the server.
		me.criteria2[21] = "-2-"; // movies
		ActivityController<UpdateProfile> c = open();
		touch(c.get().findViewById(R.id.MusicButton2)); // a choice, then Cancel
		DisplayChoicesForUpdateProfile music = Robolectric.buildActivity(DisplayChoicesForUpdateProfile.class,
				shadowOf(c.get()).getNextStartedActivity()).setup().get();
		ListView list = music.getListView();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Menu item 0 cancels, so the tap on row 1 of the music list is discarded and music stays
		// empty.
		shadowOf(music).clickMenuItem(0);
		touch(c.get().findViewById(R.id.MovieButton2)); // another list, OK at once
		DisplayChoicesForUpdateProfile movie = Robolectric.buildActivity(DisplayChoicesForUpdateProfile.class,
				shadowOf(c.get()).getNextStartedActivity()).setup().get();
		// OK with no tap keeps the checked row "-2-" of the movie list.
		shadowOf(movie).clickMenuItem(1);
		c.pause().resume();
		assertEquals("", UpdateProfile.music2);
		assertEquals("-2-", UpdateProfile.movie2);
	}

	@Test
	public void checksRefuseWrongAgesAndNamesAndAUsedEmail() throws Exception {
		server.addAccount("11", "pwd11").email = "bea@mail.example";
		UpdateProfile p = open().get();
		UpdateProfile.heSheAgeMinSpinner.setSelection(position(UpdateProfile.heSheAgeMinSpinner, "40"));
		UpdateProfile.heSheAgeMaxSpinner.setSelection(position(UpdateProfile.heSheAgeMaxSpinner, "30"));
		shadowOf(p).clickMenuItem(3);
		// A minimum above the maximum is refused with a toast.
		assertEquals(p.getString(R.string.agesNotGood), ShadowToast.getTextOfLatestToast());

		UpdateProfile.heSheAgeMinSpinner.setSelection(position(UpdateProfile.heSheAgeMinSpinner, "16"));
		UpdateProfile.heSheAgeMaxSpinner.setSelection(position(UpdateProfile.heSheAgeMaxSpinner, "30"));
		shadowOf(p).clickMenuItem(3); // an adult looking for people under 18
		assertEquals(p.getString(R.string.agesNotGoodOtherUnder18), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With Ann at 16, looking for adults is refused with its own dialog.
		UpdateProfile.youAgeSpinner.setSelection(2); // 16 years old, looking for adults
		shadowOf(p).clickMenuItem(3);
		assertEquals(p.getString(R.string.agesNotGoodUnder18), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		UpdateProfile.youAgeSpinner.setSelection(16);
		UpdateProfile.heSheAgeMinSpinner.setSelection(position(UpdateProfile.heSheAgeMinSpinner, "18"));
		((TextView) p.findViewById(R.id.youentryname)).setText("Ann <b>");
		shadowOf(p).clickMenuItem(3);
		assertEquals(p.getString(R.string.nameNotGood), ShadowToast.getTextOfLatestToast());
		((TextView) p.findViewById(R.id.youentryname)).setText("");
		shadowOf(p).clickMenuItem(3);
		assertEquals(p.getString(R.string.nameFirst), ShadowToast.getTextOfLatestToast());
		// No progress dialog was ever created, so neither refused name reached the server.
		assertNull(p.progressDialog);
		assertEquals("Ann", me.name);

		((TextView) p.findViewById(R.id.youentryname)).setText("Ann");
		((TextView) p.findViewById(R.id.youentrymail)).setText("bea@mail.example");
		// The address belongs to account 11, so the server refuses it; the screen stays open and
		// Ann's address is unchanged.
		shadowOf(p).clickMenuItem(3);
		waitFor(() -> !p.progressDialog.isShowing());
		assertEquals(p.getString(R.string.alreadyExist), ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
		assertEquals("ann@mail.example", me.email);
	}

	@Test
	public void settingsAreSavedSentAndReadBack() throws Exception {
		// Account 11 stars Ann, so her star count is 1, and it is also cached under PROFILE_SAVED.
		server.addAccount("11", "pwd11").stars.add("10");
		UpdateProfile p = open().get();
		waitFor(() -> text(p, R.id.numberStars).equals("1"));
		assertEquals(1, context().getSharedPreferences("PROFILE_SAVED", 0).getInt("numberStars", -1));

		int[] boxes = {R.id.checkPlaySound, R.id.checkNIGHT, R.id.checkNotificationMatchers, R.id.checkALL};
		// Each click flips the box from its starting value: sound, night and ALL turn on, while
		// matcher notifications, which start on, turn off.
		for (int box : boxes)
			p.findViewById(box).performClick();
		assertEquals("true", readFile("soundSaved.txt"));
		assertEquals("true", readFile("NIGHTSaved.txt"));
		assertEquals("false", readFile("NotificationMatchersSaved.txt"));
		assertEquals("true", readFile("checkALLSaved.txt"));
		assertTrue(LocationService.soundEnabled && LocationService.nightMode && !LocationService.notificationMatchersEnabled);
		// Turning ALL on shows the level-match layout and adds menu item 2, the He/She page.
		assertEquals(View.VISIBLE, p.findViewById(R.id.levelMatchLayout).getVisibility());
		assertNotNull(menu(p).findItem(2)); // the He/She page
		Spinner vibrate = (Spinner) p.findViewById(R.id.vibrateSpinner);
		vibrate.setSelection(2);
		// Idling runs the spinner's selection listener, which writes "2" and sets vibrateMode.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", readFile("vibrateSaved.txt"));
		assertEquals(2, LocationService.vibrateMode);

		// These two settings go through the server, so each click waits for its progress dialog
		// before the next.
		p.findViewById(R.id.checkInvisibleOnMap).performClick();
		waitFor(() -> !p.progressDialog.isShowing());
		p.findViewById(R.id.checkBlockMail).performClick();
		waitFor(() -> !p.progressDialog.isShowing());
		assertTrue(me.invisible && me.blockMail);
		assertEquals("true", readFile("invisibleOnMap"));
		assertEquals("true", readFile("checkBlockMailSaved.txt"));
		assertTrue(LocationService.invisibleOnMap && LocationService.blockMail);

		resetSettings(); // a new process reads the settings back from their files
		UpdateProfile again = open().get();
		for (int box : new int[] {R.id.checkPlaySound, R.id.checkNIGHT, R.id.checkALL, R.id.checkInvisibleOnMap, R.id.checkBlockMail})
			assertTrue(((CheckBox) again.findViewById(box)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.checkNotificationMatchers)).isChecked());
		assertEquals(2, ((Spinner) again.findViewById(R.id.vibrateSpinner)).getSelectedItemPosition());
		assertTrue(LocationService.soundEnabled && LocationService.nightMode && LocationService.invisibleOnMap && LocationService.blockMail);
	}

	@Test
	public void failedInvisibleOnMapPutsTheBoxBack() throws Exception {
		UpdateProfile p = open().get();
		// The test relies on this property to make the server call fail.
		System.setProperty("http.proxyPort", "1");
		p.findViewById(R.id.checkInvisibleOnMap).performClick();
		waitFor(() -> !p.progressDialog.isShowing());
		// On failure the box is unchecked again, the static stays false and a toast reports the
		// failure.
		assertFalse(((CheckBox) p.findViewById(R.id.checkInvisibleOnMap)).isChecked());
		assertFalse(LocationService.invisibleOnMap);
		assertEquals(p.getString(R.string.operationFailed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpButtonsOpenTheirTexts() throws Exception {
		UpdateProfile p = open().get();
		int[][] help = {{R.id.infobuttonALL, R.string.ALLHelp}, {R.id.infobuttonNIGHT, R.string.NIGHTHelp},
			{R.id.infobuttonNotificationMatchers, R.string.notificationMatchersHelp}, {R.id.infobuttonPlaySound, R.string.whatIsPlaySound},
			{R.id.infobuttonInvisibleOnMap, R.string.infobuttonInvisibleOnMap}, {R.id.infobuttonBlockMail, R.string.whatIsBlockMail},
			{R.id.infobuttonVibrate, R.string.whatIsVibrate}, {R.id.infobuttonStars, R.string.starsExplained}, {R.id.infobutton, R.string.whatIsLeveleMatch}};
		// Each info button shows an alert whose message is its help string.
		for (int[] h : help) {
			p.findViewById(h[0]).performClick();
			assertEquals(p.getString(h[1]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}
}
