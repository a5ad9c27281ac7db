/*
 * Keeps a WidgetButtonClickListener reference unused by onClick, whose body is empty whatever
 * button was pressed.
 */
package fr.MileRix;

import android.content.DialogInterface;

//ferme le dialogue sans autre action
final class WidgetNoOpClickListener2 implements DialogInterface.OnClickListener 
{
	private WidgetButtonClickListener activity;
	
	WidgetNoOpClickListener2( WidgetButtonClickListener activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which)
    {
    }
}
