/*
 * Dialog button handler that starts the Picture activity from the MileRix activity with an
 * explicit intent and no extras, whichever button was pressed.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;

//handler qui lance l'activite de prise de photo
final class PictureLaunchListener implements DialogInterface.OnClickListener 
{
	private MileRix activity = null;
	
	PictureLaunchListener( MileRix activity )
	{
		this.activity = activity;
	}

	public void onClick( DialogInterface dialog, int which ) 
	{
		Intent myIntent = new Intent( activity, Picture.class );
		activity.startActivity( myIntent );
	}

}
