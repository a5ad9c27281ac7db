/*
 * Dialog button handler that calls launchUpdate on the MileRix activity for any button, since
 * which is ignored.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class LaunchUpdateClickListener implements
		DialogInterface.OnClickListener  
{
	private MileRix activity = null;
	
	LaunchUpdateClickListener( MileRix activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which)
    {
    	activity.launchUpdate();
    }

}
