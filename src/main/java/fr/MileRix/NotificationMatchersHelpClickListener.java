package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

/** Listener for the notification about matchers "?" */
final class NotificationMatchersHelpClickListener implements View.OnClickListener {
	/** The current profile activity */
	private UpdateProfile profile;

	/**
	 * Constructor
	 * @param profile The current profile activity
	 */
	NotificationMatchersHelpClickListener(final UpdateProfile profile){
		this.profile = profile;
	}

	/**
	 * Listener for notifiction about matchers' "?"
	 */
	@Override
	public final void onClick(final View v) {
		// The OK button reuses a search dialog listener, which is given this listener as its
		// owner.
		new AlertDialog.Builder(this.profile)
		.setTitle(this.profile.getString(R.string.app_name))
		.setMessage(this.profile.getString(R.string.notificationMatchersHelp))
		.setPositiveButton(this.profile.getString(R.string.ok), new SearchDialogIgnoreListener(this))
		.show()
		.setCancelable(true);
	}
}
