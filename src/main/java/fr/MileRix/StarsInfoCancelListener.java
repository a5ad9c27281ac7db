/*
 * Holds a StarsInfoDialogListener reference that onClick never uses; the click body is empty for
 * any button.
 */
package fr.MileRix;

import android.content.DialogInterface;

//ferme le dialogue d'info sans autre action
final class StarsInfoCancelListener implements DialogInterface.OnClickListener 
{
	private StarsInfoDialogListener activity;
	
	StarsInfoCancelListener( StarsInfoDialogListener activity )
	{
		this.activity = activity;
	}

	public void onClick( DialogInterface dialog, int which) {
		
	}

}
