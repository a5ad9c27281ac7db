// Stand-in for the C2DM push client's C2DMessaging: asks for and keeps the push registration id.
// No push service runs here: register only records the sender asked for, and the id arrives when a
// registration Intent is handed to the app's C2DMBaseReceiver (by a test or the server
// replacement). Written from this app's callers; not the real library.
package com.google.android.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

public class C2DMessaging {
	/** Preferences holding the sender asked for ("sender") and the registration id ("registrationId"). */
	static final String PREFERENCES = "com.google.android.c2dm";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** Records the request; the id comes later through the receiver, as with a real push service. */
	public static void register(Context context, String senderId) {
		preferences(context).edit().putString("sender", senderId).commit();
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString("registrationId", "");
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString("registrationId", registrationId).commit();
	}
}
