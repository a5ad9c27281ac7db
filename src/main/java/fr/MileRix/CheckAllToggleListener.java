package fr.MileRix;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/** Listener to toggle the CheckAll button will be called to change the toggle button */
final class CheckAllToggleListener implements View.OnClickListener {
	/** The caller */
	private UpdateProfile profile;

	/** The toggle box */
	private final CheckBox box;
	
	/** The linear layout */
	private final LinearLayout container;
	
	/**
	 * Constructor
	 * @param profile The caller
	 * @param box The toggle box 
	 * @param container The layout shown when the box is checked
	 */
	CheckAllToggleListener(final UpdateProfile profile, final CheckBox box, final LinearLayout container){
		this.profile = profile;
		this.box = box;
		this.container = container;
	}

	/**
	 * Toggles the CheckAll button
	 */
	@Override
	public final void onClick(final View v) {
		// The state is written to the file first, then mirrored into the static flag.
		UpdateProfile.saveLine(this.profile, "checkALLSaved.txt", Boolean.toString(this.box.isChecked()));
		
		if (this.box.isChecked()) {
			UpdateProfile.allCriteriaEnabled = true;
			// The container is shown only while the box is checked and removed from the layout
			// otherwise.
			this.container.setVisibility(LinearLayout.VISIBLE);
		}
		else {
			UpdateProfile.allCriteriaEnabled = false;
			this.container.setVisibility(LinearLayout.GONE);
		}
	}
}
