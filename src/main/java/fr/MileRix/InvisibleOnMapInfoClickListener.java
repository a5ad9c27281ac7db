package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

/** Listener for the invisibleOnMap "?" */
final class InvisibleOnMapInfoClickListener implements View.OnClickListener {
	/** The current profile activity */
	private UpdateProfile profile;

	/**
	 * Constructor
	 * @param profile The current profile activity
	 */
	InvisibleOnMapInfoClickListener(final UpdateProfile profile){
		this.profile = profile;
	}

	/**
	 * Listener for the invisibleOnMap "?"
	 */
	@Override
	public final void onClick(final View v) {
		// The OK listener is a profile dialog listener that receives this click listener as its
		// owner.
		new AlertDialog.Builder(this.profile)
		.setTitle(this.profile.getString(R.string.app_name))
		.setMessage(this.profile.getString(R.string.infobuttonInvisibleOnMap))
		.setPositiveButton(this.profile.getString(R.string.ok), new ProfileDialogIgnoreListener(this))
		.show()
		.setCancelable(true);
	}
}
