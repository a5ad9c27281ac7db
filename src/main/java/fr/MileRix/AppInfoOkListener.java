package fr.MileRix;

import android.content.DialogInterface;

/** Does nothing when OK is hit on the play sound help dialog */
final class AppInfoOkListener implements DialogInterface.OnClickListener {
	/** Instance of the holder */
	private AppInfoDialogClickListener owner;
	
	/**
	 * Constructor
	 * @param owner The listener class
	 */
	AppInfoOkListener(final AppInfoDialogClickListener owner){
		// The owner is stored but never read; the OK button only closes the dialog.
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
