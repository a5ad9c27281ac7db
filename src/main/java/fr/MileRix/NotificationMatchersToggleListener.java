package fr.MileRix;

import android.view.View;
import android.widget.CheckBox;

/** Listener to toggle the NotificationMatchersToggle button will be called to change the nmatcher notification */
final class NotificationMatchersToggleListener implements View.OnClickListener {
	/** The current profile activity */
	private UpdateProfile profile;
	
	/** The toggle box */
	private final CheckBox checkBox;
	
	/**
	 * Constructor
	 * @param profile The current profile activity
	 * @param checkBox The toggle box
	 */
	NotificationMatchersToggleListener(final UpdateProfile profile, final CheckBox checkBox){
		this.profile = profile;
		this.checkBox = checkBox;
	}

	/**
	 * Listener for notification about matchers
	 */
	@Override
	public final void onClick(final View v) {
		// The service is told that the matcher notification setting changed before the new value
		// is set.
		LocationService.notificationSettingLoaded = true;
		
		// The saved file and the static flag both hold the current box state.
		UpdateProfile.saveLine(this.profile, "NotificationMatchersSaved.txt", Boolean.toString(this.checkBox.isChecked()));
		
		if (this.checkBox.isChecked()) {
			LocationService.notificationMatchersEnabled = true;
		}
		else {
			LocationService.notificationMatchersEnabled = false;
		}
	}
}
