/*
 * Dialog button handler that finishes the History activity whichever button was pressed, since
 * which is never checked.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class FinishHistoryListener implements DialogInterface.OnClickListener
{
	private History activity;
	
	FinishHistoryListener( History activity )
	{
		this.activity = activity;
	}

    @Override
    public void onClick( DialogInterface dialog, int which ) 
    {
    	activity.finish();
    }
}
