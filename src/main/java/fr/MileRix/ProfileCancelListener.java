package fr.MileRix;

import android.content.DialogInterface;

/** Does nothing when the button is hit */
final class ProfileCancelListener implements DialogInterface.OnClickListener {
	/** Instance of the profile */
	private UpdateProfile profile;
	
	/**
	 * Constructor
	 * @param profile The profile activity
	 */
	ProfileCancelListener(final UpdateProfile profile){
		// The profile is kept but unused; cancelling only closes the dialog.
		this.profile = profile;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
