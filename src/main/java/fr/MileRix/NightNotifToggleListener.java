package fr.MileRix;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

/** Listener to toggle the NightToggle button will be called to change the night notif */
final class NightNotifToggleListener implements View.OnClickListener {
	/** The caller */
	private UpdateProfile profile;

	/** The toggle box */
	private final CheckBox box;
	
	/**
	 * Constructor
	 * @param profile The caller
	 * @param box The toggle box 
	 */
	NightNotifToggleListener(final UpdateProfile profile, final CheckBox box){
		this.profile = profile;
		this.box = box;
	}

	/**
	 * Toggles the NightToggle button
	 */
	@Override
	public final void onClick(final View v) {
		// The flag tells the location service to pick up the new night setting.
		LocationService.nightSettingLoaded = true;
		
		// The choice is saved before the in-memory flag changes, so both hold the box state.
		UpdateProfile.saveLine(this.profile, "NIGHTSaved.txt", Boolean.toString(this.box.isChecked()));
		
		if (this.box.isChecked()) {
			Toast.makeText(this.profile, this.profile.getString(R.string.noNotifAtNight), Toast.LENGTH_LONG).show();
			LocationService.nightMode = true;
		}
		else {
			LocationService.nightMode = false;
		}
	}
}
