/*
 * Dialog button handler that rewrites each "-0#" marker in the widget's followers file to "-1#",
 * hides the followers section, and closes the widget when nothing else is pending.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.view.View;

//dialogue en charge de passer les entrees des followers du widget de 0 a 1 et de masquer leur affichage
final class FollowersWidgetListener implements DialogInterface.OnClickListener 
{
	private WidgetButtonClickListener activity;
	
	FollowersWidgetListener( WidgetButtonClickListener activity )
	{
		this.activity = activity;
	}

    public void onClick( DialogInterface dialog, int which )
    {
		// The cached followersData is loaded from the file only when empty, and the cache itself
		// keeps its old text after the rewrite.
		if( HistoryWidget.followersData.equals( "" ) )
		{
			HistoryWidget.followersData = activity.widget.readFile( "followers" );
		}
		if( !HistoryWidget.followersData.equals( "" ) ) 
		{
			// For example "12-0#34-1#" is written back as "12-1#34-1#"; an empty file is left
			// untouched.
			activity.widget.writeFile( "followers", HistoryWidget.followersData.replaceAll( "-0#", "-1#" ) );
		}
		
		View layout = activity.widget.findViewById( R.id.followersLayout );
		layout.setVisibility(View.GONE);
		activity.widget.noNotifications = activity.widget.hasNoNotifications();
		if( activity.widget.noNotifications ) activity.widget.finish();
    }
}
