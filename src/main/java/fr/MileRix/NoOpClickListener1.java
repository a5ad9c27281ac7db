/*
 * Holds a MileRix reference it never reads; onClick has an empty body and ignores which button was
 * pressed.
 */
package fr.MileRix;

import android.content.DialogInterface;

//ferme le dialogue sans autre action
final class NoOpClickListener1 implements
		DialogInterface.OnClickListener  
{
	private MileRix activity = null;
	
	NoOpClickListener1( MileRix activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which)
    {
    }
}
