package fr.MileRix;

import android.content.DialogInterface;

/** Does nothing when the cancel button is hit */
final class EmailHelpCancelListener implements DialogInterface.OnClickListener {
	/** Instance of the holder */
	private MileRixEmailHelpListener holder;
	
	/**
	 * Constructor
	 * @param holder The listener class
	 */
	EmailHelpCancelListener(final MileRixEmailHelpListener holder){
		// The holder is stored but never read; cancel only dismisses the dialog.
		this.holder = holder;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
