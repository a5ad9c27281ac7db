/*
 * Robolectric tests for sending an invitation and reading its answer, run against the server of
 * BackendTestBase. InvitationToSend is opened with the receiver's id and position as decimal
 * strings and lists places; the test sends the chosen one with a text and then checks the
 * receiver's message queue, the history store and the per-person preferences. InvitationResponse
 * is opened with a message of fields, each ended by --##; it shows and logs the answer and
 * reorders the history, or shows nothing when fields are missing. Before each test my position is
 * set through serviceSawMeInParis, and the hint for other kinds of place is marked unseen.
 */
package fr.MileRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import fr.MileRix.backend.Backend;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sending an invitation to meet at a place found near both, and reading the answer to it. */
public class InvitationJobsTest extends BackendTestBase {
	/**
	 * Computed when each test instance is built, in the yyyy/MM/dd form the records use.
	 */
	private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

	@Before
	public void resetStatics() {
		serviceSawMeInParis();
		LocationService.otherThanBarsAlertShown = false;
	}

	/**
	 * Receiver account 21, a woman placed at 48.8606, 2.347 in E6 units.
	 */
	private Backend.Account ann() {
		Backend.Account a = server.addAccount("21", "pwd21");
		a.name = "Ann Paris";
		a.sex = 1;
		a.latE6 = 48860600;
		a.lngE6 = 2347000;
		return a;
	}

	/** Opens the invitation to Ann as the map's and the people-around's "Invite" do, and waits for the places. */
	private InvitationToSend invite(String lat, String lng) throws Exception {
		Intent intent = new Intent(context(), InvitationToSend.class).putExtra("idOfReceiver", "21").putExtra("peopleTargetLat", lat)
				.putExtra("peopleTargetLong", lng);
		InvitationToSend send = Robolectric.buildActivity(InvitationToSend.class, intent).setup().get();
		// Setup may already finish the activity when a position is missing, and the wait is
		// skipped in that case.
		if (!send.isFinishing())
			waitFor(() -> !send.loadingDialog.isShowing());
		return send;
	}

	@Test
	public void invitationWithAPlaceNearBothReachesTheReceiverAndRefreshesTheHistory() throws Exception {
		signIn("10", "pwd10");
		ann();
		// Ann's stale record comes first, with coordinates 1 and 2 and an old date, followed by
		// Zed's.
		context().getSharedPreferences("HISTORY_FILE", 0).edit().putString("history", "21--1--2--Ann--2020/01/01--1##30--5--6--Zed--2020/01/02--0##").commit();
		// The four place rows are filled from the search, and row four must be visible.
		InvitationToSend send = invite("48.8606", "2.347");
		assertEquals("The Copper Kettle", text(send, R.id.nameradio1));
		assertEquals("Le Comptoir Bleu", text(send, R.id.nameradio2));
		assertEquals("5 quai de Montebello, Paris", text(send, R.id.addressradio2));
		assertEquals("The Lantern", text(send, R.id.nameradio4));
		assertEquals(View.VISIBLE, send.findViewById(R.id.nameradio4).getVisibility());
		((RadioGroup) send.findViewById(R.id.radiogroup)).check(R.id.nameradio2);
		((EditText) send.findViewById(R.id.entry)).setText("See you at 8");
		// Menu item 1 sends the checked place with the text, and the toast names the place.
		shadowOf(send).clickMenuItem(1);
		waitFor(send::isFinishing);
		assertEquals(send.getString(R.string.RDVSentAddressBar) + " Le Comptoir Bleu", ShadowToast.getTextOfLatestToast());
		// Fetches Ann's messages as the server hands them to her.
		String[] received = ServerApi.updatePositionAndGetMessages("21", "pwd21", "48860600", "2347000");
		// Her queue ends with my id 10, then the place's name, latitude, longitude, address and
		// phone, the text and the kind bar, all form-encoded: spaces as +, the comma as %2C and
		// the plus sign as %2B.
		assertTrue(received[0], received[0].endsWith("10--##Le+Comptoir+Bleu--##48.8530--##2.3499--##5+quai+de+Montebello%2C+Paris--##%2B33+1+40+00+00+02--##See+you+at+8--##bar--###NEXTSEPARATOR#"));
		// Ann's record is refreshed with her server position, full name and today's date and stays
		// first; Zed's record is untouched.
		assertEquals("21--48860600--2347000--Ann Paris--" + today + "--1##30--5--6--Zed--2020/01/02--0##",
				context().getSharedPreferences("HISTORY_FILE", 0).getString("history", null));
		// The sent invitation is logged in Ann's own preferences, starting with today's date and
		// ==>.
		assertTrue(context().getSharedPreferences("21", 0).getString("invitationSend", "").startsWith(today + " ==> "));
	}

	@Test
	public void invitationWithoutAPositionFinishesAtOnce() throws Exception {
		signIn("10", "pwd10");
		// A zero target latitude finishes the activity during setup.
		assertTrue(invite("0", "2.347").isFinishing());
		// My own zero latitude does the same, with the noPositionForInvite toast.
		LocationService.latitudeE6 = 0;
		InvitationToSend send = invite("48.8606", "2.347");
		assertTrue(send.isFinishing());
		assertEquals(send.getString(R.string.noPositionForInvite), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherKindsOfPlaceAndThePlaceOnTheMap() throws Exception {
		signIn("10", "pwd10");
		ann();
		InvitationToSend send = invite("48.8606", "2.347");
		// The map button of row one opens MeetingMap on that place and passes its latitude as an
		// E6 int, so 48.8606 becomes 48860600.
		send.findViewById(R.id.mapradio1).performClick();
		Intent map = shadowOf(send).getNextStartedActivity();
		assertEquals(MeetingMap.class.getName(), map.getComponent().getClassName());
		assertEquals(48860600, map.getIntExtra("barTargetLat", 0));
		assertEquals("The Copper Kettle", map.getStringExtra("barName"));
		// an empty kind only shows how to search
		send.findViewById(R.id.processOtherThanBar).performClick();
		assertEquals(send.getString(R.string.enterLocationToSearch), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.entryOtherThanBar)).setText("cafe");
		send.findViewById(R.id.processOtherThanBar).performClick();
		waitFor(() -> !send.loadingDialog.isShowing());
		assertEquals("Cafe des Arts", text(send, R.id.nameradio1));
		assertEquals("Salon Vert", text(send, R.id.nameradio2));
	}

	@Test
	public void sendingNeedsAPlaceAndTellsWhenTheServerRefuses() throws Exception {
		signIn("10", "pwd10");
		ann();
		InvitationToSend send = invite("48.8606", "2.347");
		// Sending with no place checked only shows RDVFailedNoBar.
		shadowOf(send).clickMenuItem(1);
		assertEquals(send.getString(R.string.RDVFailedNoBar), ShadowToast.getTextOfLatestToast());
		// Ann blocks me on the server, so the next send is refused.
		server.accounts().get("21").blocked.add("10");
		((RadioGroup) send.findViewById(R.id.radiogroup)).check(R.id.nameradio1);
		shadowOf(send).clickMenuItem(1);
		waitFor(send::isFinishing);
		assertEquals(send.getString(R.string.RDVFailed), ShadowToast.getTextOfLatestToast());
		// The refused send leaves her server invitations empty and logs nothing locally.
		assertTrue(server.accounts().get("21").invitations.isEmpty());
		assertNull(context().getSharedPreferences("21", 0).getString("invitationSend", null));
	}

	private InvitationResponse respond(String message) {
		// The whole answer is passed in the message extra.
		Intent intent = new Intent(context(), InvitationResponse.class).putExtra("message", message).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(InvitationResponse.class, intent).setup().get();
	}

	private Backend.Account zoe() {
		Backend.Account a = server.addAccount("77", "pwd77");
		a.name = "Zoe";
		a.sex = 1;
		// Born 27 years before the current year, so the age shown is 27.
		a.dobYear = Calendar.getInstance().get(Calendar.YEAR) - 27;
		return a;
	}

	@Test
	public void acceptedInvitationShowsThePlaceAndTheResponderAndIsLogged() throws Exception {
		signIn("10", "pwd10");
		zoe();
		// Zoe's record is second, with zero coordinates and an old date.
		context().getSharedPreferences("HISTORY_FILE", 0).edit().putString("history", "30--5--6--Zed--2020/01/02--0##77--0--0--Zoe--2020/01/01--1##").commit();
		// Fields: the accepted flag, place name, address, phone, responder id 77 and the text,
		// each ended by --##.
		InvitationResponse response = respond("true--##Cave du Canal--##41 quai de Valmy, Paris--##01 40 00 00 03--##77--##See you there--##");
		assertEquals(response.getString(R.string.invitationResponseOK), ((TextView) response.findViewById(R.id.addedTitle)).getText().toString());
		assertEquals("Zoe", ((TextView) response.findViewById(R.id.nameRes)).getText().toString());
		assertEquals("27", ((TextView) response.findViewById(R.id.ageRes)).getText().toString());
		assertEquals("Cave du Canal", ((TextView) response.findViewById(R.id.barNameRes)).getText().toString());
		assertEquals("See you there", ((TextView) response.findViewById(R.id.invitationResponseRes)).getText().toString());
		// The answer is logged in Zoe's preferences as her name, the date, ==>, the title, ##, the
		// text and a blank line.
		assertEquals("Zoe " + today + " ==> " + response.getString(R.string.invitationResponseOK) + " ## See you there\n\n",
				context().getSharedPreferences("77", 0).getString("invitationResponse", null));
		// Zoe's record moves to the front with today's date, and her coordinates stay zero.
		assertEquals("77--0--0--Zoe--" + today + "--1##30--5--6--Zed--2020/01/02--0##",
				context().getSharedPreferences("HISTORY_FILE", 0).getString("history", null));
		// Menu item 0 closes the screen.
		shadowOf(response).clickMenuItem(0);
		assertTrue(response.isFinishing());
	}

	@Test
	public void refusedOrUnreadableResponses() throws Exception {
		signIn("10", "pwd10");
		zoe();
		InvitationResponse refused = respond("false--##Cave du Canal--##41 quai de Valmy, Paris--##01 40 00 00 03--##77--##Sorry--##");
		assertEquals(refused.getString(R.string.invitationResponseNOK), ((TextView) refused.findViewById(R.id.addedTitle)).getText().toString());
		// A refusal hides the place name but still shows the text.
		assertEquals(View.GONE, refused.findViewById(R.id.barNameRes).getVisibility());
		assertEquals("Sorry", ((TextView) refused.findViewById(R.id.invitationResponseRes)).getText().toString());
		// too few fields: nothing shown, nothing logged
		InvitationResponse unreadable = respond("true--##Cave du Canal--##");
		// With too few fields, no view with the title id exists.
		assertNull(unreadable.findViewById(R.id.addedTitle));
		// Only the refusal's entry, which ends in a blank line, may sit in Zoe's log; split drops
		// the trailing empty piece, giving length 1.
		assertEquals(1, context().getSharedPreferences("77", 0).getString("invitationResponse", "").split("\n\n").length);
	}
}
