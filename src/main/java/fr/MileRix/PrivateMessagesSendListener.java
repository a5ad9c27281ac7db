package fr.MileRix;

import android.view.View;

/** Listener to send a message */
final class PrivateMessagesSendListener implements View.OnClickListener {
	/** The current activity */
	private PrivateMessages activity;

	/**
	 * Constructor
	 * @param activity The current activity
	 */
	PrivateMessagesSendListener(final PrivateMessages activity){
		this.activity = activity;
	}

	/**
	 * What to do on click? Send mail
	 */
	@Override
	public final void onClick(final View v) {
		//Send the e-mail
		this.activity.sendMessage();
	}
}
