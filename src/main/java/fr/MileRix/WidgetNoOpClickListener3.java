/*
 * Dialog button handler with an empty onClick; the stored WidgetButtonClickListener is never read.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class WidgetNoOpClickListener3 implements DialogInterface.OnClickListener 
{
	private WidgetButtonClickListener activity;
	
	WidgetNoOpClickListener3( WidgetButtonClickListener activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which)
    {
    }
}
