package fr.MileRix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not part of the test suite (its name matches no surefire pattern): README's start command runs it
 * with -Dtest=ShowStartScreen. It starts MileRix under Robolectric against the backend replacement,
 * for a registered account (or a new device with -Daccount=new), and prints what the first screen shows.
 */
public class ShowStartScreen extends BackendTestBase {

	@Test
	public void show() throws Exception {
		boolean registered = !"new".equals(System.getProperty("account"));
		if (registered) {
			signIn("1001", "5551234567890").name = "Ann";
		}
		Activity city = Robolectric.buildActivity(MileRix.class).setup().get();
		waitFor(() -> city.findViewById(R.id.problem) != null || city.findViewById(R.id.youentryname) != null
				|| shadowOf(city).peekNextStartedService() != null);
		Thread.sleep(600);
		waitFor(() -> true);
		System.out.println("=== first screen (" + (registered ? "registered account" : "new device") + ") ===");
		print(city.getWindow().getDecorView());
		if (city.getWindow().getDecorView().findViewById(R.id.promoMessage) != null) {
			org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(city);
			city.onCreateOptionsMenu(menu);
			city.onPrepareOptionsMenu(menu);
			for (int i = 0; i < menu.size(); i++) {
				System.out.println("menu item: " + menu.getItem(i).getTitle());
			}
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
