/*
 * Keeps a MileRix reference that onClick never reads; the click body is empty, whatever button was
 * pressed.
 */
package fr.MileRix;

import android.content.DialogInterface;

//ferme le dialogue sans autre action
final class NoOpClickListenerCity implements DialogInterface.OnClickListener 
{
	private MileRix activity;
	
	NoOpClickListenerCity( MileRix activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which)
    {
    }

}
