/*
 * Robolectric tests that drive the profile, invitation, picture, picture display and camera
 * screens against the in-process server from BackendTestBase, then check both the screens and the
 * server's accounts, pictures, responses and reports. The helpers build member accounts and JPEG
 * bytes. They also build the intents for the two ways a profile is opened, and press dialog
 * buttons. Results are read back through Robolectric shadows as started intents, toasts, dialogs
 * and menus. openProfile and showInvitation wait for the screen's progress dialog to close before
 * returning, so the tests below read views and menus only after the profile has loaded.
 */
package fr.MileRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import fr.MileRix.backend.Backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** A member's profile, a received invitation, my pictures, a member's pictures and the camera. */
public class ProfileJobsTest extends BackendTestBase {
	/**
	 * Marker that ends each invitation and response stored on the server. It is stripped before a
	 * payload is handed to a screen, but it stays at the end of a stored response, as the expected
	 * string in the accepted-invitation test shows.
	 */
	static final String NEXT = "#NEXTSEPARATOR#";

	/**
	 * Runs before and after every test. The two warning flags are static, so a value left by one
	 * test or screen would carry into the next; both are set back to one known value.
	 */
	@Before
	@After
	public void resetStatics() {
		InvitationReceived_DisplayFullProfile.limitWarningShown = true;
		InvitationReceived_DisplayFullProfile.premiumLimitWarningShown = true;
	}

	/**
	 * The password is "pwd" plus the id, which openInvitation relies on when it sends as this
	 * member. The first profile test shows criteria[0] "1" as the second marital status entry, and
	 * criteria[20] "0-2" as music entries 0 and 2. So "-" separates chosen indices here; it does
	 * not mark a range.
	 */
	Backend.Account member(String id, String name) {
		Backend.Account a = server.addAccount(id, "pwd" + id);
		a.name = name;
		a.sex = 1;
		a.criteria[0] = "1";
		a.criteria[20] = "0-2";
		return a;
	}

	/**
	 * A blank ARGB bitmap compressed as JPEG at quality 90. Tests pick width and height so that
	 * portrait and landscape, or a rotation, can be told apart later, e.g. 60x80 against 80x60.
	 */
	static byte[] jpeg(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Sends only an ACTION_DOWN at (1,1) with no matching UP. The picture test shows this is
	 * enough for the picture area to open the pictures screen.
	 */
	static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Builds a new menu on each call and only runs onPrepareOptionsMenu on it. Titles and enabled
	 * states therefore reflect the activity's state at that moment, e.g. "set favorite" before
	 * following and "remove favorite" after.
	 */
	static RoboMenu menu(Activity a) {
		RoboMenu menu = new RoboMenu(a);
		a.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** As History, the map, the wall and the chat open a profile. */
	static InvitationReceived_DisplayFullProfile openProfile(String target, String targetRegistrationId) throws Exception {
		// An empty message and calledFromInvitation false select the plain profile path.
		// targetRegistrationId may be null or empty; the chat test shows an empty value leading to
		// private messages.
		Intent intent = new Intent(context(), InvitationReceived_DisplayFullProfile.class).putExtra("message", "")
				.putExtra("targetid", target).putExtra("calledFromInvitation", false).putExtra("targetRegistrationId", targetRegistrationId);
		// setup() runs create, start and resume. Waiting for the progress dialog means the profile
		// request has come back. For an unknown member, the activity is already finishing when it
		// is returned.
		InvitationReceived_DisplayFullProfile p = Robolectric.buildActivity(InvitationReceived_DisplayFullProfile.class, intent).setup().get();
		waitFor(() -> !p.progressDialog.isShowing());
		return p;
	}

	/** The inviter sends an invitation as InvitationToSend does; the widget opens it as WidgetPlusClickHandler does. */
	InvitationReceived_DisplayFullProfile openInvitation(String from, String to) throws Exception {
		// Fields are joined by "--##" and URL-encoded: "+" for a space, "%2B" for a plus sign. The
		// accepted-invitation test checks that the screen decodes them, e.g. "1+rue+Haute" becomes
		// "1 rue Haute". insertMessage must return true or the test stops here.
		assertTrue(ServerApi.insertMessage(from, "pwd" + from, to, "Cafe+Bleu--##48.8566--##2.3522--##1+rue+Haute--##%2B33+1+40+00+00+02--##Hello+there--##bar--##", ""));
		// Removing the first queued invitation means a later openInvitation for the same pair gets
		// the new one. NEXT is stripped before the payload reaches the screen.
		return showInvitation(server.accounts().get(to).invitations.remove(0).replace(NEXT, ""));
	}

	static InvitationReceived_DisplayFullProfile showInvitation(String payload) throws Exception {
		// The target id comes from field 33 of the "--##"-split payload built by the server. The
		// new-task flag matches a start from outside an activity, as from a widget.
		Intent intent = new Intent(context(), InvitationReceived_DisplayFullProfile.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("message", payload).putExtra("targetid", payload.split("--##")[33]).putExtra("calledFromInvitation", true);
		InvitationReceived_DisplayFullProfile p = Robolectric.buildActivity(InvitationReceived_DisplayFullProfile.class, intent).setup().get();
		waitFor(() -> !p.progressDialog.isShowing());
		return p;
	}

	/**
	 * Idling the main looper after the click runs the work the button posted, such as starting an
	 * activity, before the caller asserts on it.
	 */
	static void press(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- a member's profile

	@Test
	public void memberProfileShowsCriteriaAndPictureAndOpensPostsAndChat() throws Exception {
		signIn("10", "pwd10");
		member("21", "Ann");
		// The key equal to the member id holds that member's main picture.
		server.pictures().put("21", jpeg(60, 80));
		InvitationReceived_DisplayFullProfile p = openProfile("21", null);
		String[] marital = p.getResources().getStringArray(R.array.maritalStatus), music = p.getResources().getStringArray(R.array.music);
		assertEquals("Ann", text(p, R.id.NameRes));
		assertEquals(marital[1], text(p, R.id.MaritalStatusRes));
		assertEquals(music[0] + ", " + music[2], text(p, R.id.MusicRes));
		// The picture arrives after the text fields, so the test waits on its own flag before
		// checking the image view.
		waitFor(() -> p.pictureLoaded);
		assertTrue(((ImageView) p.findViewById(R.id.picview)).getDrawable() instanceof BitmapDrawable);
		touch(p.findViewById(R.id.pictureLayout));
		assertEquals("21", shadowOf(p).getNextStartedActivity().getStringExtra("idOfTheSender"));

		// Item 5 opens the member's wall and item 4 opens the chat. What the chat opens depends on
		// the registration ids, as the next test shows.
		shadowOf(p).clickMenuItem(5);
		Intent wall = shadowOf(p).getNextStartedActivity();
		assertEquals(Wall.class.getName(), wall.getComponent().getClassName());
		assertTrue(wall.getBooleanExtra("wallLAYOUT_User", false));
		assertEquals("21", wall.getStringExtra("idRefUser"));
		shadowOf(p).clickMenuItem(4); // this device has no push registration: private messages
		Intent chat = shadowOf(p).getNextStartedActivity();
		assertEquals(PrivateMessages.class.getName(), chat.getComponent().getClassName());
		assertEquals("21", chat.getStringExtra("idOfReceiver"));
	}

	@Test
	public void chatGoesToTheWallChatOnlyWhenBothHaveAPushRegistration() throws Exception {
		signIn("10", "pwd10");
		member("21", "Ann");
		// Only when this device's registration file and the target's registration id are both
		// non-empty does item 4 go to the wall chat. That chat carries the target's id and name.
		writeFile("registrationId", "myReg");
		InvitationReceived_DisplayFullProfile p = openProfile("21", "annReg");
		shadowOf(p).clickMenuItem(4);
		Intent chat = shadowOf(p).getNextStartedActivity();
		assertTrue(chat.getBooleanExtra("wallLAYOUT_Chat", false));
		assertEquals("annReg", chat.getStringExtra("registrationIDChatUser"));
		assertEquals("Ann", chat.getStringExtra("nameChatUser"));

		// An empty target registration id gives a dialog offering private messages only;
		// confirming it opens PrivateMessages.
		p = openProfile("21", "");
		shadowOf(p).clickMenuItem(4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(p.getString(R.string.writePrivateMessageOnly), shadowOf(dialog).getMessage().toString());
		press(dialog);
		assertEquals(PrivateMessages.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followAndUnfollowReachTheServerAndTheFile() throws Exception {
		signIn("10", "pwd10");
		member("21", "Ann");
		InvitationReceived_DisplayFullProfile p = openProfile("21", null);
		// Item 6 toggles following. Its title reads "set favorite" until the member is followed,
		// and "remove favorite" after.
		assertEquals(p.getString(R.string.setFavorite), menu(p).findItem(6).getTitle().toString());
		shadowOf(p).clickMenuItem(6);
		waitFor(() -> !p.progressDialog.isShowing());
		assertTrue(server.accounts().get("10").stars.contains("21"));
		// The local list stores each followed id followed by "##". Unfollowing the only id leaves
		// an empty file.
		assertEquals("21##", readFile("starsOn.txt"));

		assertEquals(p.getString(R.string.removeFavorite), menu(p).findItem(6).getTitle().toString());
		shadowOf(p).clickMenuItem(6);
		waitFor(() -> !p.progressDialog.isShowing());
		assertFalse(server.accounts().get("10").stars.contains("21"));
		assertEquals("", readFile("starsOn.txt"));
	}

	@Test
	public void followingAnIdThatEndsAFollowedIdLeavesThatOneAlone() throws Exception {
		Backend.Account me = signIn("10", "pwd10");
		member("2", "Ann");
		// "12##" is already followed. Following "2" must not match the "2" at the end of "12": the
		// title still offers to follow, the file becomes "12##2##", and unfollowing leaves "12##".
		writeFile("starsOn.txt", "12##");
		InvitationReceived_DisplayFullProfile p = openProfile("2", null);
		assertEquals(p.getString(R.string.setFavorite), menu(p).findItem(6).getTitle().toString());
		shadowOf(p).clickMenuItem(6);
		waitFor(() -> !p.progressDialog.isShowing());
		assertEquals("12##2##", readFile("starsOn.txt"));
		assertTrue(me.stars.contains("2"));
		shadowOf(p).clickMenuItem(6);
		waitFor(() -> !p.progressDialog.isShowing());
		assertEquals("12##", readFile("starsOn.txt"));
	}

	@Test
	public void followLimitIsTenOrThirtyForPremiumWithTheUpgradeDialog() throws Exception {
		signIn("10", "pwd10");
		member("21", "Ann");
		member("22", "Bea");
		// 22 plus 31 to 39 is ten ids, the non-premium limit. Member 22 is among them and member
		// 21 is not.
		StringBuilder ten = new StringBuilder("22##");
		for (int i = 31; i < 40; i++)
			ten.append(i).append("##");
		writeFile("starsOn.txt", ten.toString());
		InvitationReceived_DisplayFullProfile p = openProfile("21", null);
		// With ten followed, the profile of someone not yet followed disables item 6. It also
		// shows a dialog whose positive button opens PremiumExplanation.
		assertFalse(menu(p).findItem(6).isEnabled());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(p.getString(R.string.maxFollowUsersReach), shadowOf(dialog).getMessage().toString());
		press(dialog);
		assertEquals(PremiumExplanation.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu(openProfile("22", null)).findItem(6).isEnabled()); // one can always unfollow

		LocationService.isPremium = true;
		assertTrue(menu(openProfile("21", null)).findItem(6).isEnabled());
		// Adding 40 to 59 brings the list to thirty ids, the premium limit. At that point even a
		// premium user gets item 6 disabled and the premium variant of the message.
		for (int i = 40; i < 60; i++)
			ten.append(i).append("##");
		writeFile("starsOn.txt", ten.toString());
		assertFalse(menu(p = openProfile("21", null)).findItem(6).isEnabled());
		assertEquals(p.getString(R.string.maxFollowUsersReachPremium), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void reportAbuseReachesTheServerOnce() throws Exception {
		signIn("10", "pwd10");
		member("21", "Ann");
		InvitationReceived_DisplayFullProfile p = openProfile("21", null);
		// Item 3 reports abuse. The server records "abuse", the reporter and the target. Locally
		// the target id is stored followed by "-", and item 3 is then disabled, so a second report
		// cannot be sent from this screen.
		shadowOf(p).clickMenuItem(3);
		waitFor(() -> !p.progressDialog.isShowing());
		assertEquals("abuse 10 21", String.join(" ", server.reports().get(0)));
		assertEquals(p.getString(R.string.reportAbuseToAnalyse), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("21-", readFile("reportAbuseUsers"));
		assertFalse(menu(p).findItem(3).isEnabled());
	}

	@Test
	public void unknownMemberClosesTheProfileWithAnError() throws Exception {
		signIn("10", "pwd10");
		// Id 99 was never added to the server, so loading fails. The screen finishes with the
		// profile error toast.
		InvitationReceived_DisplayFullProfile p = openProfile("99", null);
		assertTrue(p.isFinishing());
		assertEquals(p.getString(R.string.errorDisplayProfile), ShadowToast.getTextOfLatestToast());
	}

	// ---- a received invitation

	@Test
	public void acceptedInvitationReachesTheInviterAsAResponse() throws Exception {
		signIn("10", "pwd10");
		// Gives the inviter a registration id before the invitation is opened.
		member("21", "Ann").registrationId = "annReg";
		InvitationReceived_DisplayFullProfile p = openInvitation("21", "10");
		assertEquals("Ann", text(p, R.id.NameRes));
		assertEquals("Cafe Bleu", text(p, R.id.barNameRes));
		assertEquals("1 rue Haute", text(p, R.id.barStreetAddressRes));
		assertEquals("+33 1 40 00 00 02", text(p, R.id.barPhoneNumbersRes));
		assertEquals("Hello there", text(p, R.id.MessageSent));
		// Opening an invitation stores an entry in preferences named by the inviter's id and
		// starts the history with that id.
		assertTrue(context().getSharedPreferences("21", 0).getString("invitationReceived", "").startsWith("Ann "));
		assertTrue(context().getSharedPreferences("HISTORY_FILE", 0).getString("history", "").startsWith("21--"));
		((EditText) p.findViewById(R.id.entry)).setText("100% yes");
		// Item 1 accepts. The response fields are: true, bar name, street, phone, this user's id,
		// the typed answer, then NEXT.
		shadowOf(p).clickMenuItem(1);
		waitFor(p::isFinishing);
		String response = server.accounts().get("21").responses.get(0);
		assertEquals("true--##Cafe+Bleu--##1+rue+Haute--##%2B33+1+40+00+00+02--##10--##100%25+yes--##" + NEXT, response);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Cafe Bleu"));
		// the inviter's response screen reads it back as typed
		Intent intent = new Intent(context(), InvitationResponse.class).putExtra("message", response.replace(NEXT, ""));
		Activity read = Robolectric.buildActivity(InvitationResponse.class, intent).setup().get();
		assertEquals("+33 1 40 00 00 02", text(read, R.id.barPhoneNumbersRes));
		assertEquals("100% yes", text(read, R.id.invitationResponseRes));
	}

	@Test
	public void invitationFromAProfileWithoutBirthYearShowsNoAge() throws Exception {
		signIn("10", "pwd10");
		// The birth year is read so the payload's birth-year field can be emptied below, by
		// turning "--##year--##" into "--##--##". With no year, the age view is GONE.
		int year = member("21", "Ann").dobYear;
		assertTrue(ServerApi.insertMessage("21", "pwd21", "10", "Cafe--##48.8566--##2.3522--##--##--##Hi--##bar--##", ""));
		String payload = server.accounts().get("10").invitations.remove(0).replace(NEXT, "");
		InvitationReceived_DisplayFullProfile p = showInvitation(payload.replace("--##" + year + "--##", "--##--##"));
		assertEquals("Ann", text(p, R.id.NameRes));
		assertEquals(View.GONE, p.findViewById(R.id.AgeRes).getVisibility());
	}

	@Test
	public void refusalAndMeetingPointAndFailedAnswer() throws Exception {
		signIn("10", "pwd10");
		member("21", "Ann");
		InvitationReceived_DisplayFullProfile p = openInvitation("21", "10");
		// Item 2 opens the meeting map. The latitude 48.8566 travels as microdegrees, 48856600,
		// checked within 1.
		shadowOf(p).clickMenuItem(2);
		Intent map = shadowOf(p).getNextStartedActivity();
		assertEquals(MeetingMap.class.getName(), map.getComponent().getClassName());
		assertEquals(48856600, map.getIntExtra("barTargetLat", 0), 1);
		assertEquals("Cafe Bleu", map.getStringExtra("barName"));
		// Item 0 refuses; the inviter's response starts with "false".
		shadowOf(p).clickMenuItem(0);
		waitFor(p::isFinishing);
		assertTrue(server.accounts().get("21").responses.get(0).startsWith("false--##Cafe+Bleu--##"));

		// A second invitation is opened and then the inviter's account is deleted before
		// accepting. The answer fails, the RDVFailed toast appears, and the screen stays open for
		// another try.
		InvitationReceived_DisplayFullProfile again = openInvitation("21", "10");
		server.accounts().remove("21");
		shadowOf(again).clickMenuItem(1);
		waitFor(() -> again.getString(R.string.RDVFailed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	// ---- my pictures

	/** The gallery answers the pick with an image the content resolver serves. */
	static void pickFromGallery(Picture picture, String uri, byte[] image) {
		// Picture asks for a gallery pick as soon as it is created, so the pending request is read
		// before answering it.
		Intent pick = shadowOf(picture).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's photos
		// Registering a stream for the URI lets the content resolver serve the JPEG bytes when
		// Picture opens the returned URI.
		shadowOf(context().getContentResolver()).registerInputStreamSupplier(Uri.parse(uri), () -> new ByteArrayInputStream(image));
		shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
	}

	/**
	 * Assumes the image view holds a BitmapDrawable; any other drawable throws ClassCastException.
	 */
	static Bitmap shown(Activity a, int id) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	/**
	 * The saved file holds a single serialized byte array read back with an object stream.
	 * try-with-resources closes the stream even when readObject fails.
	 */
	static byte[] savedPicture(String file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(context().openFileInput(file))) {
			return (byte[]) in.readObject();
		}
	}

	@Test
	public void picturesAreAddedRotatedUploadedBrowsedAndDeleted() throws Exception {
		signIn("10", "pwd10");
		Picture picture = Robolectric.buildActivity(Picture.class).setup().get();
		pickFromGallery(picture, "content://media/external/images/media/1", jpeg(300, 400));
		Bitmap picked = shown(picture, R.id.picview);
		// Item 6 rotates the picture: the shown width afterwards equals the height before. Item 2
		// then uploads under the user's id and saves myPictureSaved.txt.
		shadowOf(picture).clickMenuItem(6);
		assertEquals(picked.getHeight(), shown(picture, R.id.picview).getWidth());
		shadowOf(picture).clickMenuItem(2);
		waitFor(picture::isFinishing);
		assertNotNull(server.pictures().get("10"));
		assertNotNull(savedPicture("myPictureSaved.txt"));

		Picture second = Robolectric.buildActivity(Picture.class).setup().get();
		// With only one picture, item 5 offers to add another. The second upload is stored under
		// the id plus "-1".
		assertNotNull(menu(second).findItem(5)); // no second picture yet: add one
		shadowOf(second).clickMenuItem(5);
		pickFromGallery(second, "content://media/external/images/media/2", jpeg(200, 200));
		shadowOf(second).clickMenuItem(2);
		waitFor(second::isFinishing);
		assertNotNull(server.pictures().get("10-1"));

		Picture browse = Robolectric.buildActivity(Picture.class).setup().get();
		// After item 4, item 7 is present and item 0 deletes the second picture. That removes
		// "10-1" from the server and myPictureSaved1.txt locally, while "10" stays.
		shadowOf(browse).clickMenuItem(4);
		assertNotNull(menu(browse).findItem(7));
		shadowOf(browse).clickMenuItem(0);
		waitFor(browse::isFinishing);
		assertEquals(null, server.pictures().get("10-1"));
		assertNotNull(server.pictures().get("10"));
		assertFalse(context().getFileStreamPath("myPictureSaved1.txt").exists());
		assertEquals(browse.getString(R.string.operationSucceeded), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledPickClosesAndFailedUploadStays() throws Exception {
		signIn("10", "pwd10");
		Picture picture = Robolectric.buildActivity(Picture.class).setup().get();
		// Cancelling the gallery pick finishes Picture at once.
		shadowOf(picture).receiveResult(shadowOf(picture).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(picture.isFinishing());

		Picture retry = Robolectric.buildActivity(Picture.class).setup().get();
		pickFromGallery(retry, "content://media/external/images/media/3", jpeg(300, 300));
		// Pointing the HTTP proxy at port 1 makes the upload fail. The upload dialog closes, the
		// screen stays open with the failure toast, and no local copy is written.
		System.setProperty("http.proxyPort", "1");
		shadowOf(retry).clickMenuItem(2);
		waitFor(() -> !retry.uploadDialog.isShowing());
		assertFalse(retry.isFinishing());
		assertEquals(retry.getString(R.string.operationFailed), ShadowToast.getTextOfLatestToast());
		assertFalse(context().getFileStreamPath("myPictureSaved.txt").exists());
	}

	// ---- a member's pictures

	@Test
	public void memberPicturesShowOneAfterAnotherAndAbuseIsReported() throws Exception {
		signIn("10", "pwd10");
		member("21", "Ann");
		server.pictures().put("21", jpeg(60, 80));
		server.pictures().put("21-1", jpeg(80, 60));
		// Two pictures, portrait under "21" and landscape under "21-1". Their shapes show which
		// one is on screen after item 1 moves to the next.
		PictureDisplay display = Robolectric.buildActivity(PictureDisplay.class,
				new Intent(context(), PictureDisplay.class).putExtra("idOfTheSender", "21")).setup().get();
		waitFor(() -> !display.progressDialog.isShowing());
		Bitmap first = shown(display, R.id.picview);
		shadowOf(display).clickMenuItem(1);
		waitFor(() -> !display.progressDialog.isShowing());
		assertTrue(shown(display, R.id.picview).getWidth() > shown(display, R.id.picview).getHeight());
		assertTrue(first.getWidth() < first.getHeight());

		// Item 2 reports the member's picture with the same server record and local list as the
		// profile's report, then disables itself.
		shadowOf(display).clickMenuItem(2);
		waitFor(() -> !display.progressDialog.isShowing());
		assertEquals("abuse 10 21", String.join(" ", server.reports().get(0)));
		assertEquals("21-", readFile("reportAbuseUsers"));
		assertFalse(menu(display).findItem(2).isEnabled());

		// A third picture does not exist, so item 1 finishes the screen with the no-other-picture
		// toast.
		shadowOf(display).clickMenuItem(1);
		waitFor(display::isFinishing);
		assertEquals(display.getString(R.string.noOtherPicture), ShadowToast.getTextOfLatestToast());
	}

	// ---- the camera

	@Test
	public void cameraPhotoBecomesTheProfilePicture() throws Exception {
		signIn("10", "pwd10");
		AndroidCamera camera = Robolectric.buildActivity(AndroidCamera.class,
				new Intent(context(), AndroidCamera.class).putExtra("forcedIdPicture", "10")).setup().get();
		// The fake surface holder does not call its callbacks by itself, so surfaceCreated and
		// surfaceChanged are sent by hand; after them the camera is previewing.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera.findViewById(R.id.camerapreview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGB_565, 640, 480);
		assertTrue(shadowOf(camera.camera).isPreviewing());
		// Tapping the background starts autofocus. The capture button stays disabled until the
		// focus callback reports success.
		camera.findViewById(R.id.background).performClick();
		assertFalse(camera.takePictureButton.isEnabled());
		shadowOf(camera.camera).invokeAutoFocusCallback(true, camera.camera);
		assertTrue(camera.takePictureButton.isEnabled());
		camera.takePictureButton.performClick();

		// The photo goes to WallPicture with the same forced picture id. Its item 2 saves the
		// picture, and the wait ends only when both the server copy and the local file exist.
		Intent confirm = shadowOf(camera).getNextStartedActivity();
		assertEquals(WallPicture.class.getName(), confirm.getComponent().getClassName());
		assertEquals("10", confirm.getStringExtra("forcedIdPicture"));
		WallPicture wallPicture = Robolectric.buildActivity(WallPicture.class, confirm).setup().get();
		shadowOf(wallPicture).clickMenuItem(2);
		waitFor(() -> server.pictures().containsKey("10") && context().getFileStreamPath("myPictureSaved.txt").exists());
	}
}
