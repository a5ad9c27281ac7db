package fr.MileRix;

import android.content.DialogInterface;

/** Does nothing when OK is hit on the help dialog */
final class MailConfidentialityOkListener implements DialogInterface.OnClickListener {
	/** Instance of the help listener */
	private MailConfidentialityHelpListener owner;
	
	/**
	 * Constructor
	 * @param owner The listener class
	 */
	MailConfidentialityOkListener(final MailConfidentialityHelpListener owner){
		// The owner is kept but never used; hitting OK only dismisses the help dialog.
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
