/*
 * When the dialog button is pressed, it stores true under the chatAlert key in the preferences
 * passed at construction. commit writes the change synchronously before returning.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

//OnClickListener for chat alert
final class SaveChatAlertListener implements DialogInterface.OnClickListener {
	private ChatActivity activity;
	private final SharedPreferences preferences;

	SaveChatAlertListener(ChatActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("chatAlert", true);
        editor.commit();
	}
}
