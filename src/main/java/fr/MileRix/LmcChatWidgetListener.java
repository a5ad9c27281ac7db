package fr.MileRix;

import android.content.DialogInterface;
import android.view.View;

//dialogue en charge de passer les entrees des chats LMC du widget de 0 a 1 et de masquer leur affichage
final class LmcChatWidgetListener implements DialogInterface.OnClickListener 
{
	private WidgetButtonClickListener activity;
	
	LmcChatWidgetListener( WidgetButtonClickListener activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which )
    {
		// The cached data is read from storage only when it is empty. If both are empty, nothing
		// is saved.
		if( HistoryWidget.chatData.equals( "" ) ) {
			HistoryWidget.chatData = activity.widget.readFile( "LMC_CHAT" );
		}
		if( !HistoryWidget.chatData.equals( "" ) ) 
		{
			// Unlike the other sections, the marker here is ";0#", which becomes ";1#", for
			// example "u;0#" becomes "u;1#".
			activity.widget.writeFile( "LMC_CHAT", HistoryWidget.chatData.replaceAll( ";0#", ";1#" ) );
		}
		
		View layout = activity.widget.findViewById( R.id.LMCchatLayout );
		layout.setVisibility(View.GONE);
		// Finishing depends on the state of all sections, so the layout must be hidden before this
		// check.
		activity.widget.noNotifications = activity.widget.hasNoNotifications();
		if( activity.widget.noNotifications ) activity.widget.finish();
    }
}
