/*
 * Dialog button handler that wipes the widget's saved chat list, hides the chat section, and
 * closes the widget screen when no notification section remains.
 */
package fr.MileRix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

//dialogue en charge de vider le tableau des chats du widget et de masquer son affichage
final class ClearChatWidgetListener implements DialogInterface.OnClickListener 
{
	private WidgetButtonClickListener activity;
	
	ClearChatWidgetListener( WidgetButtonClickListener activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which)
    {
		SharedPreferences chatPreferences = activity.widget.getSharedPreferences("WIDGET", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = chatPreferences.edit();
		// Putting null under "chat" clears the entry in the WIDGET preferences, and commit writes
		// it synchronously before the layout is hidden.
		editor.putString( "chat", null );
		editor.commit();
		View layout = activity.widget.findViewById( R.id.chatLayout );
		layout.setVisibility(View.GONE);
		// The flag is recomputed after the chat data is cleared, so the widget finishes only if
		// nothing else is pending.
		activity.widget.noNotifications = activity.widget.hasNoNotifications();
		if( activity.widget.noNotifications ) activity.widget.finish();
    }
}
