package fr.MileRix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import fr.MileRix.backend.Backend;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend replacement on loopback and points the app's fixed addresses at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
	protected Backend server;

	@Before
	public void startServer() throws Exception {
		// a new process: the app's in-memory caches start empty
		for (String name : new String[] {"userId", "password"}) {
			java.lang.reflect.Field field = MileRix.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, "");
		}
		for (String name : new String[] {"cachedId", "cachedPassword"}) {
			java.lang.reflect.Field field = LocationService.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, "");
		}
		MileRix.serverReply = null;
		LocationService.isPremium = false;
		server = Backend.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves the credentials the screens read (prefs SAVEDIDPWD) and creates the account on the server. */
	protected Backend.Account signIn(String id, String password) {
		context().getSharedPreferences("SAVEDIDPWD", 0).edit().putString("SAVEDID", id).putString("SAVEDPWD", password).commit();
		Backend.Account account = server.addAccount(id, password);
		account.verified = true;
		return account;
	}

	/** Where the service last saw me: Paris; MileRix has no position of its own. */
	protected static void serviceSawMeInParis() {
		LocationService.latitudeE6 = 48856600;
		LocationService.longitudeE6 = 2352200;
		LocationService.latitude = 48.8566;
		LocationService.longitude = 2.3522;
		MileRix.latitudeE6 = 0;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void writeFile(String name, String text) throws IOException {
		try (OutputStream out = context().openFileOutput(name, 0)) {
			out.write(text.getBytes());
		}
	}

	protected static String readFile(String name) throws IOException {
		return new String(Files.readAllBytes(context().getFileStreamPath(name).toPath()));
	}

	/** Runs the main looper until the condition holds, letting the app's worker threads finish. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until no thread of that name is alive, then lets the main looper run what they posted. */
	protected static void waitForThreads(String name) throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(name)));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
