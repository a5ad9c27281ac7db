package fr.MileRix;

import android.content.DialogInterface;

/** Does nothing when the button is hit */
final class ProfileOkListener implements DialogInterface.OnClickListener {
	/** Instance of the profile */
	private UpdateProfile profile;
	
	/**
	 * Constructor
	 * @param profile The profile activity
	 */
	ProfileOkListener(final UpdateProfile profile){
		// The profile is kept but unused; the button just closes the dialog.
		this.profile = profile;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
