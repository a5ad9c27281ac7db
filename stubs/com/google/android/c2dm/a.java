// Stand-in for the C2DM push client under its obfuscated name `a`: the same two calls as
// C2DMessaging. Written from this app's callers; not the real library.
package com.google.android.c2dm;

import android.content.Context;

public class a {
	/** = C2DMessaging.getRegistrationId */
	public static String a(Context context) {
		return C2DMessaging.getRegistrationId(context);
	}

	/** = C2DMessaging.register */
	public static void a(Context context, String senderId) {
		C2DMessaging.register(context, senderId);
	}
}
