/*
 * Robolectric tests for the map screens and the people-around pages, run against the server of
 * BackendTestBase with my position set through serviceSawMeInParis. FullMap is opened either
 * directly or from Wall, and the test reads its people back from the static FullMap.people. Taps
 * reach its MapView through the view's projection, and its menu and buttons lead to invitations,
 * profiles, messages, the list in History and Filter. Filter and the choices screen change what
 * later map loads show, MeetingMap is checked for centring, zoom and Street View, and PeopleAround
 * is reached from HistoryWidget and paged by flings and menu items. resetStatics clears the
 * statics these screens keep, including the one-time hint flags.
 */
package fr.MileRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import fr.MileRix.backend.Backend;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map of people around, the meeting map, the map's filter and the people-around pages. */
public class MapJobsTest extends BackendTestBase {

	@Before
	public void resetStatics() {
		serviceSawMeInParis();
		// Both FullMap coordinates set to minus one; these screens keep many values in statics, so
		// all of them are reset before every test.
		FullMap.latitude = -1;
		FullMap.longitude = -1;
		LocationService.mapAlertShown = LocationService.invisibleOnMapAlertShown = LocationService.filterAlertShown = false;
		LocationService.checkAgeForMapLoaded = LocationService.checkAgeForMap = LocationService.invisibleOnMap = false;
		LocationService.streetViewAlertShown = LocationService.swipePeopleAlertShown = false;
		// PeopleAround's list and page index are static as well.
		PeopleAround.people = null;
		PeopleAround.currentIndex = 0;
	}

	/**
	 * A server account with a position in E6 units and the password pwd followed by the id.
	 */
	private Backend.Account person(String id, String name, int sex, int latE6, int lngE6) {
		Backend.Account a = server.addAccount(id, "pwd" + id);
		a.name = name;
		a.sex = sex;
		a.latE6 = latE6;
		a.lngE6 = lngE6;
		return a;
	}

	/** Two women near me (Ann nearer than Bea) and a man, whom I (a man looking for women) don't see. */
	private void peopleAround() {
		signIn("10", "pwd10");
		// Bea is added before Ann yet is expected after her, so the map's order does not follow
		// creation order.
		person("22", "Bea Paris", 1, 48830000, 2380000);
		person("21", "Ann Paris", 1, 48860600, 2347000);
		person("23", "Carl Paris", 0, 48857000, 2352000);
	}

	private static FullMap openMap(Intent intent) throws Exception {
		// Waits for the static FullMap.loadingDialog, which every FullMap instance shares, to
		// close.
		FullMap map = Robolectric.buildActivity(FullMap.class, intent).setup().get();
		waitFor(() -> !FullMap.loadingDialog.isShowing());
		return map;
	}

	private static void idle(long ms) {
		// Advances the main looper's clock so that tasks delayed by up to ms run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String labels(FullMap map) {
		StringBuilder b = new StringBuilder();
		// Each label is followed by a semicolon, so two people give Ann Paris;Bea Paris;.
		for (EntryInfo e : FullMap.people)
			b.append(e.getLabel()).append(";");
		return b.toString();
	}

	private String file(String name) throws Exception {
		// Reads a file from the app's private files directory as a string.
		return new String(java.nio.file.Files.readAllBytes(context().getFileStreamPath(name).toPath()));
	}

	@Test
	public void mapFromThePeopleAroundListShowsThemAndATappedBubbleLeadsToAnInvitation() throws Exception {
		peopleAround();
		// Wall in its people-around layout offers menu item 12 once the menu is prepared, and
		// clicking that item starts FullMap.
		Wall wall = Robolectric.buildActivity(Wall.class, new Intent(context(), Wall.class).putExtra("wallLAYOUT_UsersAroundMe", true)).setup().get();
		RoboMenu menu = new RoboMenu(context());
		wall.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(12));
		shadowOf(wall).clickMenuItem(12);
		FullMap map = openMap(shadowOf(wall).getNextStartedActivity());
		assertEquals("Ann Paris;Bea Paris;", labels(map));
		MapView view = (MapView) map.findViewById(R.id.basic_map);
		// Draws the map once into a bitmap of at least 1 by 1 pixels, since createBitmap rejects a
		// zero size, so the view has been drawn before it is tapped.
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
		// Converts Bea's point to screen pixels; the tap lands ten pixels above it, with down and
		// up ten milliseconds apart.
		Point p = view.getProjection().toPixels(new GeoPoint(48830000, 2380000), null);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
		// Lets delayed tap handling run before Bea is expected as the selected person.
		idle(600);
		assertEquals("Bea Paris", FullMap.selectedPerson.getLabel());
		// Item 1 invites Bea and passes her position as decimal strings: 48830000 becomes 48.83
		// and 2380000 becomes 2.38.
		shadowOf(map).clickMenuItem(1);
		Intent invite = shadowOf(map).getNextStartedActivity();
		assertEquals(InvitationToSend.class.getName(), invite.getComponent().getClassName());
		assertEquals("22", invite.getStringExtra("idOfReceiver"));
		assertEquals("48.83", invite.getStringExtra("peopleTargetLat"));
		assertEquals("2.38", invite.getStringExtra("peopleTargetLong"));
		// Item 0 opens her profile by targetid, and item 2 opens PrivateMessages.
		shadowOf(map).clickMenuItem(0);
		assertEquals("22", shadowOf(map).getNextStartedActivity().getStringExtra("targetid"));
		shadowOf(map).clickMenuItem(2);
		assertEquals(PrivateMessages.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mapListFilterAndInvisibleButtons() throws Exception {
		peopleAround();
		FullMap map = openMap(new Intent(context(), FullMap.class));
		// the list: History with the users sorted by distance, in its six-field records
		map.findViewById(R.id.list).performClick();
		// History is started after a delay, so the test polls until a started activity is queued.
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		Intent list = shadowOf(map).getNextStartedActivity();
		assertEquals(History.class.getName(), list.getComponent().getClassName());
		// Ann's full record, with her E6 position and sex 1, comes first and then Bea's, and
		// nothing follows; Carl has no record.
		assertTrue(list.getStringExtra("historyMapList").matches("21--48860600--2347000--Ann Paris--[0-9/]+--1##22--[^#]+##"));
		// the filter
		map.findViewById(R.id.filter).performClick();
		assertEquals(Filter.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// the last hint offers to become invisible
		dialog(R.string.invisibleOnMapAlert).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> context().getFileStreamPath("invisibleOnMap").exists());
		assertEquals("true", file("invisibleOnMap"));
		assertTrue(server.accounts().get("10").invisible);
	}

	@Test
	public void hintsShowOnceAndAMapWithoutServerUsesTheSavedPeople() throws Exception {
		peopleAround();
		openMap(new Intent(context(), FullMap.class));
		// few people, how to use the map, how to be invisible
		assertEquals(3, shown(R.string.pbMapTooFew, R.string.mapAlert, R.string.invisibleOnMapAlert));
		dialog(R.string.pbMapTooFew).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog(R.string.mapAlert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		resetStatics(); // a new process
		// Sets the JVM-wide http.proxyPort property, which stays set for the rest of this test,
		// before the offline open that follows.
		System.setProperty("http.proxyPort", "1");
		FullMap offline = openMap(new Intent(context(), FullMap.class));
		// The count is still three, so none of the hints appeared again, and the people come from
		// the SAVEDBULLETSMAP store in the same order.
		assertEquals(3, shown(R.string.pbMapTooFew, R.string.mapAlert, R.string.invisibleOnMapAlert));
		assertEquals("Ann Paris;Bea Paris;", labels(offline));
		// nothing saved and no server: the load problem message
		context().getSharedPreferences("SAVEDBULLETSMAP", 0).edit().clear().commit();
		openMap(new Intent(context(), FullMap.class));
		// With no saved people, pbMap is shown once.
		assertEquals(1, shown(R.string.pbMap));
	}

	/** How many of the dialogs shown so far hold one of these messages. */
	private static int shown(int... messages) {
		// A dialog adds one for each listed message it holds; a null message becomes the text null
		// through String.valueOf and matches none of them.
		int n = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			for (int m : messages)
				n += d instanceof AlertDialog && context().getString(m).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())) ? 1 : 0;
		return n;
	}

	private static AlertDialog dialog(int message) {
		// Keeps the last matching dialog, so a hint shown twice returns its latest copy; the
		// result is null when nothing matched.
		AlertDialog found = null;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && context().getString(message).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				found = (AlertDialog) d;
		return found;
	}

	@Test
	public void meetingMapShowsThePlaceZoomedFromItsDistanceAndItsStreetView() throws Exception {
		Intent intent = new Intent(context(), MeetingMap.class).putExtra("barTargetLat", 48860600).putExtra("barTargetLong", 2347000)
				.putExtra("barName", "The Copper Kettle").putExtra("barStreetAddress", "").putExtra("barPhoneNumbers", "");
		// The place is passed in E6 units, with an empty address and phone.
		MeetingMap meeting = Robolectric.buildActivity(MeetingMap.class, intent).setup().get();
		MapView view = (MapView) meeting.findViewById(R.id.basic_map);
		// A single overlay is on the map.
		assertEquals(1, view.getOverlays().size());
		// centred on the place; about 600 m away: zoom 15, where 256 px span 360/2^15 degrees
		Point p = view.getProjection().toPixels(new GeoPoint(48860600, 2347000), null);
		assertEquals(view.getWidth() / 2.0, p.x, 1);
		assertEquals(view.getHeight() / 2.0, p.y, 1);
		// Two points 256 pixels apart on the top row differ at zoom 15 by 360e6 / 32768, about
		// 10986 E6 units of longitude, within a tolerance of 2.
		GeoPoint left = view.getProjection().fromPixels(0, 0), right = view.getProjection().fromPixels(256, 0);
		assertEquals(360e6 / (1 << 15), right.getLongitudeE6() - left.getLongitudeE6(), 2);
		view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
		// the one-time hint
		dialog(R.string.streetViewAlert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the button's pending work before its choice is read from SAVED.
		idle(0);
		assertTrue(context().getSharedPreferences("SAVED", 0).getBoolean("streetViewAlert", false));
		meeting.findViewById(R.id.street_map).performClick();
		Intent street = shadowOf(meeting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, street.getAction());
		// The Street View URI carries the place's coordinates as decimals, with 48860600 giving
		// 48.8606.
		assertEquals("google.streetview:cbll=48.8606,2.347&cbp=1,0,,0,1.0&mz=1.0", street.getDataString());
		meeting.findViewById(R.id.done_map).performClick();
		assertTrue(meeting.isFinishing());
	}

	@Test
	public void meetingMapWithoutMyPositionShowsAToastAndFinishes() {
		// Without my latitude, the meeting map finishes during setup and shows the pbMap toast.
		LocationService.latitudeE6 = 0;
		Intent intent = new Intent(context(), MeetingMap.class).putExtra("barTargetLat", 48860600).putExtra("barTargetLong", 2347000)
				.putExtra("barName", "The Copper Kettle").putExtra("barStreetAddress", "").putExtra("barPhoneNumbers", "");
		MeetingMap meeting = Robolectric.buildActivity(MeetingMap.class, intent).setup().get();
		assertTrue(meeting.isFinishing());
		assertEquals(meeting.getString(R.string.pbMap), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filterChosenThroughTheChoicesScreenIsSavedAndNarrowsTheMap() throws Exception {
		peopleAround();
		server.accounts().get("21").criteria[2] = "1"; // kids: Ann has the second choice
		server.accounts().get("22").criteria[2] = "0";
		// The controllers are kept so that both screens can be paused and resumed later.
		ActivityController<FullMap> mapController = Robolectric.buildActivity(FullMap.class, new Intent(context(), FullMap.class)).setup();
		FullMap map = mapController.get();
		waitFor(() -> !FullMap.loadingDialog.isShowing());
		map.findViewById(R.id.filter).performClick();
		ActivityController<Filter> filterController = Robolectric.buildActivity(Filter.class, shadowOf(map).getNextStartedActivity()).setup();
		Filter filter = filterController.get();
		View kids = filter.findViewById(R.id.KidsButton2);
		// A touch-down on the kids button is enough to start the choices screen in filter mode.
		kids.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Intent choose = shadowOf(filter).getNextStartedActivity();
		assertTrue(choose.getBooleanExtra("filter", false));
		DisplayChoicesForUpdateProfile choices = Robolectric.buildActivity(DisplayChoicesForUpdateProfile.class, choose).setup().get();
		ListView list = choices.getListView();
		String second = filter.getResources().getStringArray(R.array.kids)[1];
		// Clicks the row whose text equals the second entry of the kids array.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).equals(second))
				shadowOf(list).performItemClick(i);
		// Menu item 1 confirms the choice and closes the choices screen.
		shadowOf(choices).clickMenuItem(1);
		assertTrue(choices.isFinishing());
		// Pausing and resuming Filter makes it show the chosen value.
		filterController.pause().resume();
		assertEquals(second, ((TextView) filter.findViewById(R.id.KidsRes2)).getText().toString());
		shadowOf(filter).clickMenuItem(0);
		// Menu item 0 saves the filter, and the saved file is expected to start with
		// SEPSEP-1-SEPSEP.
		assertTrue(file("filterSaved").startsWith("SEPSEP-1-SEPSEP"));
		// Resuming the map reloads it under the filter, leaving only Ann, who has the second
		// choice.
		mapController.pause().resume();
		waitFor(() -> !FullMap.loadingDialog.isShowing());
		assertEquals("Ann Paris;", labels(map));
	}

	@Test
	public void ageCheckLimitsTheMapToTheSavedAges() throws Exception {
		peopleAround();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Bea is 24 and the new Dee is 16, placed at Carl's spot; Ann's birth year is left unset.
		server.accounts().get("22").dobYear = year - 24;
		person("24", "Dee Paris", 1, 48857000, 2352000).dobYear = year - 16;
		// Saved ages 20 to 28 separated by ##; Filter shows the minimum as 20 followed by a space.
		context().openFileOutput("age2MinMax", 0).write("20##28".getBytes());
		Filter filter = Robolectric.buildActivity(Filter.class, new Intent(context(), Filter.class)).setup().get();
		CheckBox box = (CheckBox) filter.findViewById(R.id.checkAgeForMap);
		assertFalse(box.isChecked());
		assertEquals("20 ", ((TextView) filter.findViewById(R.id.hesheage1)).getText().toString());
		// unchecked: the adults, whatever the saved ages
		assertEquals("Ann Paris;Bea Paris;", labels(openMap(new Intent(context(), FullMap.class))));
		// Checking the box saves true and leaves Bea, at 24, as the only person inside 20 to 28.
		box.performClick();
		assertEquals("true", file("checkAgeForMapSaved.txt"));
		assertEquals("Bea Paris;", labels(openMap(new Intent(context(), FullMap.class))));
		// unchecked with a minor's saved ages: the minors only
		box.performClick();
		// Mode 0, MODE_PRIVATE, replaces the saved ages.
		context().openFileOutput("age2MinMax", 0).write("15##17".getBytes());
		assertEquals("Dee Paris;", labels(openMap(new Intent(context(), FullMap.class))));
	}

	private static byte[] png() throws Exception {
		// A 40 by 60 RGB PNG used as Ann's server photo.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The pending screen's "+" on the new people around hands them to PeopleAround. */
	private PeopleAround openPeopleAround() throws Exception {
		signIn("10", "pwd10");
		// Only Ann has a photo.
		server.pictures().put("21", png());
		context().getSharedPreferences("WIDGET", 0).edit()
				.putString("matcher", "21--48860600--2347000--Ann Paris--1##22--48830000--2380000--Bea Paris--1##").commit();
		HistoryWidget widget = Robolectric.buildActivity(HistoryWidget.class).setup().get();
		widget.findViewById(R.id.plusMatchers).performClick();
		// The plus button starts PeopleAround after a wait and removes the pending matcher entry.
		waitFor(() -> shadowOf(widget).peekNextStartedActivity() != null);
		assertNull(context().getSharedPreferences("WIDGET", 0).getString("matcher", null));
		PeopleAround around = Robolectric.buildActivity(PeopleAround.class, shadowOf(widget).getNextStartedActivity()).setup().get();
		// The first page is ready once the picture view is visible.
		waitFor(() -> around.findViewById(R.id.picview).getVisibility() == View.VISIBLE);
		return around;
	}

	private static void fling(PeopleAround around, int fromX, int toX) {
		// A drag at height 200 from fromX to toX over 100 ms, with one move at the midpoint; going
		// from 300 to 20 moves left.
		around.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		around.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		around.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void peopleAroundShowsEachPersonWithTheirPhotoAsTheUserSwipes() throws Exception {
		PeopleAround around = openPeopleAround();
		// Ann comes first and has a photo, so the no-picture sign stays invisible.
		assertEquals("21", around.currentPerson.getId());
		assertNotNull(around.picture);
		assertEquals(around.picture, ((BitmapDrawable) ((ImageView) around.findViewById(R.id.picview)).getDrawable()).getBitmap());
		assertEquals(View.INVISIBLE, around.findViewById(R.id.noPicture).getVisibility());
		// A leftward fling shows Bea, who has no photo, and a rightward fling goes back to Ann.
		fling(around, 300, 20);
		waitFor(() -> around.findViewById(R.id.picview).getVisibility() == View.VISIBLE);
		assertEquals("22", around.currentPerson.getId());
		assertEquals(View.VISIBLE, around.findViewById(R.id.noPicture).getVisibility());
		fling(around, 20, 300);
		waitFor(() -> around.findViewById(R.id.picview).getVisibility() == View.VISIBLE);
		assertEquals("21", around.currentPerson.getId());
	}

	@Test
	public void peopleAroundMenuMovesAndActsOnThePersonShown() throws Exception {
		PeopleAround around = openPeopleAround();
		RoboMenu menu = new RoboMenu(context());
		around.onPrepareOptionsMenu(menu);
		// On the first person item 5 is disabled and item 1 is enabled; once item 1 moves to Bea,
		// the last person, item 1 becomes disabled.
		assertFalse(menu.findItem(5).isEnabled());
		assertTrue(menu.findItem(1).isEnabled());
		shadowOf(around).clickMenuItem(1);
		waitFor(() -> around.findViewById(R.id.picview).getVisibility() == View.VISIBLE);
		around.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(1).isEnabled());
		// Item 2 invites Bea with latitude 48.83, item 4 opens her profile and item 6 starts an
		// activity with her as receiver.
		shadowOf(around).clickMenuItem(2);
		Intent invite = shadowOf(around).getNextStartedActivity();
		assertEquals(InvitationToSend.class.getName(), invite.getComponent().getClassName());
		assertEquals("22", invite.getStringExtra("idOfReceiver"));
		assertEquals("48.83", invite.getStringExtra("peopleTargetLat"));
		shadowOf(around).clickMenuItem(4);
		assertEquals("22", shadowOf(around).getNextStartedActivity().getStringExtra("targetid"));
		shadowOf(around).clickMenuItem(6);
		assertEquals("22", shadowOf(around).getNextStartedActivity().getStringExtra("idOfReceiver"));
		// Item 5 goes back to Ann, and item 3 closes the screen.
		shadowOf(around).clickMenuItem(5);
		waitFor(() -> around.currentPerson.getId().equals("21"));
		shadowOf(around).clickMenuItem(3);
		assertTrue(around.isFinishing());
	}
}
