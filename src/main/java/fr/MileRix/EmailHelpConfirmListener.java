package fr.MileRix;

import android.content.DialogInterface;

/** Sends the mail when the confirm button is hit */
final class EmailHelpConfirmListener implements DialogInterface.OnClickListener {
	/** Instance of the holder */
	private MileRixEmailHelpListener holder;
	
	/**
	 * Constructor
	 * @param holder The listener class
	 */
	EmailHelpConfirmListener(final MileRixEmailHelpListener holder){
		this.holder = holder;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
    	// The mail is sent through the city activity held by the help listener.
    	MileRix.useManualEmailEntry(this.holder.city);
	}
}
