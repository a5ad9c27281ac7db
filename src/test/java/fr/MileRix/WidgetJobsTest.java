/*
 * Tests the screen that lists pending notifications (HistoryWidget) and the home-screen widget
 * under Robolectric. Each test seeds the app's files and the "WIDGET" preferences, builds the
 * activity, then checks the counts shown, the Intent each "plus" button starts and what each
 * action clears. Static state in HistoryWidget and LocationService outlives a single test, so it
 * is reset before each one. Network access is switched off by pointing http.proxyPort at port 1
 * and restored to the test server's port. A shadow passes each provider-wide widget update on to
 * every widget of that provider, so each widget's views can be read.
 */
package fr.MileRix;

import static fr.MileRix.HistoryJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** J28 the pending-notifications screen and J29 the home-screen widget. */
public class WidgetJobsTest extends BackendTestBase {
	/**
	 * Ends each invitation stored under "invitation" and "invitationResponse", so two invitations
	 * are two entries, each followed by it.
	 */
	private static final String SEP = "#NEXTSEPARATOR#";

	/**
	 * The static fields below survive from one test to the next in the same JVM, so seeded data or
	 * a stopped matcher notification would leak into later tests without this reset.
	 */
	@Before
	public void resetStatics() throws Exception {
		HistoryWidget.followersData = "";
		HistoryWidget.messagesData = "";
		HistoryWidget.chatData = "";
		LocationService.rejectedIds = null;
		LocationService.notificationMatchersEnabled = true;
		// notifyMatchers is private, so it is reached through reflection; null as the target works
		// because the field is static.
		Field notify = HistoryWidget.class.getDeclaredField("notifyMatchers");
		notify.setAccessible(true);
		notify.set(null, true);
		signIn("10", "1234567890123");
	}

	@Test
	public void pendingScreenCountsEachKindAndOpensIt() throws Exception {
		// Two entries end in ";0", so the expected count is 2 ("c;1" is not counted); likewise
		// "x-0#y-1#" below gives 1.
		writeFile("LMC_CHAT", "a;0#b;0#c;1#");
		writeFile("followers", "x-0#y-1#");
		widget().edit().putString("invitation", invitation("20") + SEP + invitation("21") + SEP).putString("invitationResponse", invitation("22") + SEP)
			.putString("chat", "7#CHATWIDGETSEPARATOR#Hi#CHATWIDGETSEPARATOR#1#CHATWIDGETSEPARATOR##NEXTCHATWIDGETSEPARATOR#").commit();
		// Marks sender 20 as rejected, so the invitation from 20 still counts (2 missed) but
		// opening starts the one from 21.
		context().getSharedPreferences("HISTORY_FILE", 0).edit().putString("historyRejected", "20--Ann--1##").commit();
		HistoryWidget w = Robolectric.buildActivity(HistoryWidget.class).setup().get();
		String missed = w.getString(R.string.missed);
		assertEquals(missed + 2, text(w, R.id.historyLMCchat));
		assertEquals(missed + 1, text(w, R.id.historyFollowers));
		assertEquals(missed + 2, text(w, R.id.historyInvitation));
		assertEquals(missed + 1, text(w, R.id.historyChat));
		assertEquals(missed + 1, text(w, R.id.historyInvitationResponse));
		for (int id : new int[] {R.id.messagesLayout, R.id.matchersLayout})
			assertEquals(View.GONE, w.findViewById(id).getVisibility());

		// without a connection nothing opens
		System.setProperty("http.proxyPort", "1");
		// With the proxy on port 1 the connection fails, so the tap shows the noConnection dialog
		// and starts nothing.
		plus(w, R.id.plusLMCchat);
		assertEquals(w.getString(R.string.noConnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(w).getNextStartedActivity());
		// Points the proxy back at the test server so the next taps can connect.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));

		assertTrue(plus(w, R.id.plusLMCchat).getBooleanExtra("wallLAYOUT_ManageLMCchat", false));
		assertTrue(plus(w, R.id.plusFollowers).getBooleanExtra("wallLAYOUT_ManageFollowers", false));
		// the invitation of someone I blocked is skipped and dropped
		Intent invitation = plus(w, R.id.plusInvitation);
		assertEquals(InvitationReceived_DisplayFullProfile.class.getName(), invitation.getComponent().getClassName());
		assertEquals("21", invitation.getStringExtra("targetid"));
		Intent response = plus(w, R.id.plusInvitationResponse);
		assertEquals(InvitationResponse.class.getName(), response.getComponent().getClassName());
		Intent chat = plus(w, R.id.plusChat);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("7", chat.getStringExtra("targetid"));
		assertEquals("Hi", chat.getStringExtra("historyInfos"));
		assertFalse(chat.getBooleanExtra("isMan", true));
		// the last one of a kind opened: the kind is cleared and its row hidden
		for (String kind : new String[] {"invitation", "invitationResponse", "chat"})
			assertNull(widget().getString(kind, null));
		for (int id : new int[] {R.id.invitationLayout, R.id.invitationResponseLayout, R.id.chatLayout})
			assertEquals(View.GONE, w.findViewById(id).getVisibility());
	}

	@Test
	public void pendingMatchersOpenPeopleAround() throws Exception {
		// Records end with "##" and fields are split by "--"; two records give the count 2, and
		// Bob's id 31 is expected second in PeopleAround.people.
		widget().edit().putString("matcher", "30--48856600--2352200--Ann Paris--1##31--48856000--2352000--Bob Paris--0##").commit();
		HistoryWidget w = Robolectric.buildActivity(HistoryWidget.class).setup().get();
		assertEquals(w.getString(R.string.missed) + 2, text(w, R.id.historyMatchers));
		w.findViewById(R.id.plusMatchers).performClick();
		// The click's work ends asynchronously, so the test polls until an activity has been
		// started.
		waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
		assertEquals(PeopleAround.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, PeopleAround.people.length);
		assertEquals("31", PeopleAround.people[1].getId());
		assertNull(widget().getString("matcher", null));
		assertEquals(View.GONE, w.findViewById(R.id.matchersLayout).getVisibility());
	}

	@Test
	public void removingAKindAfterConfirmationAndClosingWhenNothingIsLeft() throws Exception {
		writeFile("followers", "x-0#");
		widget().edit().putString("invitationResponse", "r" + SEP).commit();
		HistoryWidget w = Robolectric.buildActivity(HistoryWidget.class).setup().get();
		w.findViewById(R.id.removeFollowers).performClick();
		// Cancelling the confirmation must leave the followers file as it was; confirming turns
		// "x-0#" into "x-1#".
		click(w.getString(R.string.confirmDelete), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("x-0#", readFile("followers"));
		w.findViewById(R.id.removeFollowers).performClick();
		click(w.getString(R.string.confirmDelete), AlertDialog.BUTTON_POSITIVE);
		assertEquals("x-1#", readFile("followers"));
		assertEquals(View.GONE, w.findViewById(R.id.followersLayout).getVisibility());
		// The invitation response is still pending, so the screen stays open until that last kind
		// is removed.
		assertFalse(w.isFinishing());
		w.findViewById(R.id.removeInvitationResponse).performClick();
		click(w.getString(R.string.confirmDelete), AlertDialog.BUTTON_POSITIVE);
		assertNull(widget().getString("invitationResponse", null));
		assertTrue(w.isFinishing());

		// nothing pending: the screen says so and closes
		HistoryWidget empty = Robolectric.buildActivity(HistoryWidget.class).setup().get();
		// With nothing seeded the screen shows the noNotif dialog; confirming it closes the
		// screen.
		click(empty.getString(R.string.noNotif), AlertDialog.BUTTON_POSITIVE);
		assertTrue(empty.isFinishing());
	}

	@Test
	public void unreadMessagesAloneKeepTheScreenAndTheirNotification() throws Exception {
		writeFile("messages", "m-0#");
		widget().edit().putString("invitationResponse", "r" + SEP).commit();
		NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts notification 1 to see whether it is kept once the screen is destroyed while unread
		// messages remain.
		notifications.notify(1, new Notification());
		ActivityController<HistoryWidget> screen = Robolectric.buildActivity(HistoryWidget.class).setup();
		HistoryWidget w = screen.get();
		w.findViewById(R.id.removeInvitationResponse).performClick();
		click(w.getString(R.string.confirmDelete), AlertDialog.BUTTON_POSITIVE);
		assertFalse(w.isFinishing());
		screen.pause().stop().destroy();
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void stoppingMatcherNotificationsIsOfferedAfterThreeDays() throws Exception {
		widget().edit().putString("matcher", "30--48856600--2352200--Ann Paris--1##").commit();
		Robolectric.buildActivity(HistoryWidget.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The first run with a matcher stores its start time without offering anything, so the
		// stored time is within the last minute.
		long start = Long.parseLong(readFile("dateRefStartingLMC"));
		assertTrue(System.currentTimeMillis() - start < 60000);

		// Moves the start back 4 * 86400000 ms, four days, past the three-day mark, so the next
		// run offers to stop matcher notifications.
		writeFile("dateRefStartingLMC", "" + (start - 4 * 86400000L));
		HistoryWidget w = Robolectric.buildActivity(HistoryWidget.class).setup().get();
		click(w.getString(R.string.stoppingNotifyMatchers), AlertDialog.BUTTON_POSITIVE);
		assertFalse(LocationService.notificationMatchersEnabled);
		assertEquals("false", readFile("NotificationMatchersSaved.txt"));
		assertEquals("true", readFile("stoppingNotifyMatchers"));
	}

	/** The home screen's side of AppWidgetManager.updateAppWidget(ComponentName, RemoteViews): every widget of the provider. */
	@Implements(AppWidgetManager.class)
	public static class ShadowProviderUpdate extends ShadowAppWidgetManager {
		/**
		 * ShadowAppWidgetManager keeps views per widget id, so the provider-wide call is forwarded
		 * to the id-array form for each id of the provider; getViewFor(id) then shows the update.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	@Config(shadows = ShadowProviderUpdate.class)
	public void homeScreenWidgetShowsWhetherSomethingIsPending() throws Exception {
		widget().edit().putString("chat", "7#CHATWIDGETSEPARATOR#Hi#CHATWIDGETSEPARATOR#1#CHATWIDGETSEPARATOR##NEXTCHATWIDGETSEPARATOR#").commit();
		AppWidgetManager manager = AppWidgetManager.getInstance(context());
		// Creating the widget requests an update; update() runs the service that this request
		// started.
		int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
		assertEquals(R.drawable.iconbigplus, update(manager, id));
		assertEquals(HistoryWidget.class.getName(), tap(manager, id));

		widget().edit().putString("chat", null).commit();
		// A second widget is created only to request a fresh update; the first widget's id is
		// checked, and it gets the new icon through the provider-wide update.
		shadowOf(manager).createWidget(Widget.class, R.layout.widget);
		assertEquals(R.drawable.iconbig, update(manager, id));
		assertEquals(MileRix.class.getName(), tap(manager, id));
	}

	/** Runs the update that the home screen's request started; gives the icon shown. */
	private static int update(AppWidgetManager manager, int id) {
		// The widget's update request is expected to have started Widget.UpdateService; the
		// service is then built from that same Intent and run once.
		Intent started = shadowOf((Application) context()).getNextStartedService();
		assertEquals(Widget.UpdateService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(Widget.UpdateService.class, started).create().startCommand(0, 1);
		ImageView icon = (ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.icon);
		// getCreatedFromResId gives the drawable's resource id, which the test compares with
		// iconbig or iconbigplus.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static String tap(AppWidgetManager manager, int id) {
		shadowOf(manager).getViewFor(id).performClick();
		// Gives the class name of the activity the tap started, which is expected to be
		// HistoryWidget while something is pending and MileRix otherwise.
		return shadowOf((Application) context()).getNextStartedActivity().getComponent().getClassName();
	}

	private Intent plus(HistoryWidget w, int id) throws Exception {
		w.findViewById(id).performClick();
		// The click shows refreshDialog while it works; once that is hidden the started Intent is
		// read, which is null when nothing opened.
		waitFor(() -> !w.refreshDialog.isShowing());
		return shadowOf(w).getNextStartedActivity();
	}

	private static SharedPreferences widget() {
		// Mode 0 is Context.MODE_PRIVATE.
		return context().getSharedPreferences("WIDGET", 0);
	}

	/** An invitation as the service stores it: its fields joined by "--##", the sender's id 34th. */
	private static String invitation(String sender) {
		// Adds 33 filler fields f0 to f32 and then the sender, each followed by "--##";
		// invitation("20") ends with "f32--##20--##".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 33; i++)
			b.append("f").append(i).append("--##");
		return b.append(sender).append("--##").toString();
	}
}
