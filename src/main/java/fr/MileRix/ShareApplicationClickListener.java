package fr.MileRix;

import android.content.DialogInterface;

final class ShareApplicationClickListener implements
		DialogInterface.OnClickListener  
{
	private MileRix activity = null;
	
	ShareApplicationClickListener( MileRix activity )
	{
		this.activity = activity;
	}

    /**
     * This opens the user's chats on the wall whichever dialog button was pressed, because `which`
     * is not checked.
     */
    public void onClick( DialogInterface dialog, int which)
    {
    	activity.openWallChat();
    }

}
