/*
 * When the dialog button is pressed, it stores true under the chatNewUserAlert key in the
 * preferences passed at construction. commit writes the change synchronously before returning.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

//OnClickListener for new user alert
final class SaveNewUserAlertListener implements DialogInterface.OnClickListener {
	private ChatActivity activity;
	private final SharedPreferences preferences;

	SaveNewUserAlertListener(ChatActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("chatNewUserAlert", true);
        editor.commit();
	}
}
