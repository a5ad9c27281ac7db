// Stand-in for the C2DM push client's C2DMBaseReceiver: the service that is handed the push
// service's Intents and calls the app's callbacks. No push service runs here: a test or the server
// replacement hands the Intents in (startService, or onHandleIntent directly). Written from this
// app's callers; not the real library.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	/** Unregistered: the registration id is gone. */
	public abstract void onUnregistered(Context context);

	/** A push message arrived; its data are the Intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Registered: the new id, already stored for C2DMessaging.getRegistrationId. */
	public abstract void onRegistered(Context context, String registrationId);

	/** Registration failed with this error code. */
	public abstract void onError(Context context, String errorId);

	/**
	 * RECEIVE goes to onMessage. REGISTRATION with the extra "registration_id" stores the id and
	 * goes to onRegistered; with "error" it goes to onError; with "unregistered" it clears the id
	 * and goes to onUnregistered.
	 */
	@Override
	public void onHandleIntent(Intent intent) {
		if (RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				C2DMessaging.setRegistrationId(this, registrationId);
				onRegistered(this, registrationId);
			} else if (error != null) {
				onError(this, error);
			} else if (intent.getStringExtra("unregistered") != null) {
				C2DMessaging.setRegistrationId(this, "");
				onUnregistered(this);
			}
		}
	}
}
