/*
 * OK-button listener for the points-used info dialog, holding the click listener that built it;
 * its click handler runs no code.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class PointsUsedDialogListener implements DialogInterface.OnClickListener {

	private PointsUsedInfoClickListener owner;
	
	PointsUsedDialogListener(PointsUsedInfoClickListener owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
	}
	
}
