package fr.MileRix;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing; it just lets the button close the dialog.
 */
final class PointsUsedDialogListener implements DialogInterface.OnClickListener {

	private PointsUsedInfoClickListener puicl;
	
	PointsUsedDialogListener(PointsUsedInfoClickListener puicl)
	{
		this.puicl = puicl;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	}
	
}
