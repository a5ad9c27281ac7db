/*
 * Holds a History activity reference that is never used; onClick does nothing, regardless of the
 * dialog or button passed.
 */
package fr.MileRix;

import android.content.DialogInterface;

//ferme le dialogue sans autre action
final class NoOpClickListenerHistory implements DialogInterface.OnClickListener 
{
	private History activity;
	
	NoOpClickListenerHistory( History activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which)
    {
    }

}
