/*
 * Keeps a LevelMatchInfoDialogListener reference but reads neither it nor the click arguments;
 * onClick has an empty body.
 */
package fr.MileRix;

import android.content.DialogInterface;

//ferme le dialogue d'info sans autre action
final class LevelMatchInfoCancelListener implements DialogInterface.OnClickListener 
{
	private LevelMatchInfoDialogListener activity;
	
	LevelMatchInfoCancelListener( LevelMatchInfoDialogListener activity )
	{
		this.activity = activity;
	}

	public void onClick( DialogInterface dialog, int which) {
		
	}

}
