/*
 * Dialog button handler that rewrites each "-0#" marker in the widget's messages file to "-1#",
 * hides the messages section, and closes the widget when nothing else is pending.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.view.View;

//dialogue en charge de passer les entrees des messages du widget de 0 a 1 et de masquer leur affichage
final class MessagesWidgetListener implements DialogInterface.OnClickListener 
{
	private WidgetButtonClickListener activity;
	
	MessagesWidgetListener( WidgetButtonClickListener activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which )
    {
		// messagesData is loaded from the file only when empty, and the cache keeps its old text
		// after the rewrite.
		if( HistoryWidget.messagesData.equals( "" ) )
		{
			HistoryWidget.messagesData = activity.widget.readFile( "messages" );
		}
		if( !HistoryWidget.messagesData.equals( "" ) ) 
		{
			// For example "8-0#9-0#" becomes "8-1#9-1#"; an empty file is not written.
			activity.widget.writeFile( "messages", HistoryWidget.messagesData.replaceAll( "-0#", "-1#" ) );
		}
		
		View layout = activity.widget.findViewById( R.id.messagesLayout );
		layout.setVisibility(View.GONE);
		activity.widget.noNotifications = activity.widget.hasNoNotifications();
		if( activity.widget.noNotifications ) activity.widget.finish();
    }
}
