package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

/** Listener for the play sound "?" */
final class AppInfoDialogClickListener implements View.OnClickListener {
	/** The current profile activity */
	private UpdateProfile profile;

	/**
	 * Constructor
	 * @param profile The current profile activity
	 */
	AppInfoDialogClickListener(final UpdateProfile profile){
		this.profile = profile;
	}

	/**
	 * Shows the help about playing sounds
	 */
	@Override
	public final void onClick(final View v) {
		// The dialog is built on the activity, so it needs the activity context rather than the
		// application one.
		new AlertDialog.Builder(this.profile)
		.setTitle(this.profile.getString(R.string.app_name))
		.setMessage(this.profile.getString(R.string.whatIsPlaySound))
		.setPositiveButton(this.profile.getString(R.string.ok), new AppInfoOkListener(this))
		.show()
		.setCancelable(true);
	}
}
