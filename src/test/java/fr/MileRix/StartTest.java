/*
 * Launches the start-up activity under Robolectric against the backend replacement and checks
 * which screen it settles on for four cases: a new device, a registered account, an expired
 * account and an unreachable server. The check finishes off the main thread, so each test first
 * waits for a marker view or a started service. It then asserts on the text shown or on the
 * service the activity started.
 */
package fr.MileRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import fr.MileRix.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher's start-up check ends on the screen that fits the account. */
public class StartTest extends BackendTestBase {

	@Test
	public void newDeviceGetsTheRegistrationForm() throws Exception {
		Activity city = Robolectric.buildActivity(MileRix.class).setup().get();
		// The name entry field marks the registration form; the picture button is expected on the
		// same form.
		waitFor(() -> city.findViewById(R.id.youentryname) != null);
		assertNotNull(city.findViewById(R.id.takeapicturebutton));
	}

	@Test
	public void registeredAccountGetsTheMainScreenAndTheService() throws Exception {
		signIn("42", "1234567890123").name = "Ann";
		Activity city = Robolectric.buildActivity(MileRix.class).setup().get();
		// Waiting for either the service or the problem view means a failed start ends in a wrong
		// assertion instead of a timeout; peek leaves the service intent queued.
		waitFor(() -> shadowOf(city).peekNextStartedService() != null || city.findViewById(R.id.problem) != null);
		Intent started = shadowOf(city).peekNextStartedService();
		assertEquals("Welcome", ((TextView) city.findViewById(R.id.promoMessage)).getText().toString());
		assertEquals(LocationService.class.getName(), started == null ? null : started.getComponent().getClassName());
	}

	@Test
	public void expiredAccountGetsTheExpirationMessageOnly() throws Exception {
		Backend.Account account = signIn("43", "1234567890124");
		// An expiry one day in the past makes the account expired.
		account.expiry = System.currentTimeMillis() - Backend.DAY;
		Activity city = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> city.findViewById(R.id.problem) != null);
		// The string resource carries a SERVERADDRESS placeholder that the screen replaces with
		// the service's base address before showing it.
		assertEquals(city.getString(R.string.expirationDate).replaceAll("SERVERADDRESS", "http://service.example/"),
				((TextView) city.findViewById(R.id.problem)).getText().toString());
		// A null next service proves that the expired account never starts the location service.
		assertEquals(null, shadowOf(city).getNextStartedService());
	}

	@Test
	public void unreachableServerGetsTheNoNetworkMessage() throws Exception {
		signIn("44", "1234567890125");
		// With the HTTP proxy port set to 1, requests to the server are expected to fail, so the
		// no-network text appears.
		System.setProperty("http.proxyPort", "1");
		Activity city = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> city.findViewById(R.id.problem) != null);
		assertEquals(city.getString(R.string.noNetwork), ((TextView) city.findViewById(R.id.problem)).getText().toString());
	}
}
