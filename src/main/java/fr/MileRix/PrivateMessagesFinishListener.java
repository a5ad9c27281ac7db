package fr.MileRix;

import android.content.DialogInterface;

/** Listener which closes the activity */
final class PrivateMessagesFinishListener implements DialogInterface.OnClickListener {
	/** The current activity */
	private PrivateMessages activity;
	
	/**
	 * Constructor
	 * @param activity The current activity
	 */
	PrivateMessagesFinishListener(final PrivateMessages activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		this.activity.finish();
	}
}
