package fr.MileRix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

//dialogue en charge de vider une liste du widget (matchers, invitations, reponses) et de masquer son affichage
final class WidgetRemoveConfirmListener implements DialogInterface.OnClickListener 
{
	private WidgetButtonClickListener activity;
	private final String key;
	private final int layoutId;
	
	WidgetRemoveConfirmListener( WidgetButtonClickListener activity, String key, int layoutId )
	{
		this.activity = activity;
		this.key = key;
		this.layoutId = layoutId;
	}

    /**
     * As ClearChatWidgetListener, for the WIDGET key and layout given: the stored list is cleared,
     * then its layout is hidden. The widget finishes only once nothing is pending.
     */
    public void onClick( DialogInterface dialog, int which)
    {
		SharedPreferences widgetPreferences = activity.widget.getSharedPreferences("WIDGET", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = widgetPreferences.edit();
		editor.putString( key, null );
		editor.commit();
		View layout = activity.widget.findViewById( layoutId );
		layout.setVisibility(View.GONE);
		activity.widget.noNotifications = activity.widget.hasNoNotifications();
		if( activity.widget.noNotifications ) activity.widget.finish();
    }
}
