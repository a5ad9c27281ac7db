package fr.MileRix;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

/**
 * The widget class
 *
 */
public class Widget extends AppWidgetProvider {

	/**
	 * Update the widget
	 */
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds){

		/** The update is done by UpdateService */
		context.startService(new Intent(context, UpdateService.class));

	}

	/**
	 * Update the widget
	 * The status of the widget changes with the ongoing messages:
	 * - 0 messages, no icon (only milerix icon)
	 * - at least 1 pending messages, icon with a 'new message' symbol
	 *
	 */
	public static class UpdateService extends Service {

		@Override
		public IBinder onBind(final Intent intent) {
			// Nothing here.
			return null;
		}

		/**
		 * Method called at service start to update the widget
		 */
		@Override
		public void onStart(final Intent intent, final int startId) {

			//Build the widget update
			RemoteViews updateViews = new RemoteViews(this.getPackageName(), R.layout.widget);

			// The widget counts pending items from four keys of the "WIDGET" preferences; any one
			// holding text switches the icon.
			final SharedPreferences p = this.getSharedPreferences("WIDGET", Context.MODE_PRIVATE);
			final String invitation = p.getString("invitation", null);
			String[] invitationPieces = new String[0];
			// A null or empty value keeps a zero-length array, so an absent key counts as no
			// pending items.
			if ((invitation != null) && !invitation.equals("")) {
				invitationPieces = invitation.split("#NEXTSEPARATOR#");
			}
			final String invitationResponse = p.getString("invitationResponse", null);
			String[] invitationResponsePieces = new String[0];
			if ((invitationResponse != null) && !invitationResponse.equals("")) {
				invitationResponsePieces = invitationResponse.split("#NEXTSEPARATOR#");
			}
			final String matcher = p.getString("matcher", null);
			String[] matcherPieces = new String[0];
			if ((matcher != null) && !matcher.equals("")) {
				// The matcher list uses "##" as its separator, unlike the invitation lists.
				matcherPieces = matcher.split("##");
			}
			final String chat = p.getString("chat", null);
			String[] chatPieces = new String[0];
			if ((chat != null) && !chat.equals("")) {
				chatPieces = chat.split("#NEXTCHATWIDGETSEPARATOR#");
			}
			// Only when all four lists are empty does the plain icon show and a tap open the main
			// activity.
			if ((invitationPieces.length<=0) && (invitationResponsePieces.length<=0) && (matcherPieces.length<=0) && (chatPieces.length<=0)) {
				updateViews.setImageViewResource(R.id.icon, R.drawable.iconbig);
				updateViews.setOnClickPendingIntent(R.id.widget,
						PendingIntent.getActivity(this, 0, new Intent(this, MileRix.class), 0));
			}
			else {
				// With at least one pending item, the icon changes and a tap opens the history
				// screen instead.
				updateViews.setImageViewResource(R.id.icon, R.drawable.iconbigplus);
				updateViews.setOnClickPendingIntent(R.id.widget,
						PendingIntent.getActivity(this, 0, new Intent(this, HistoryWidget.class), 0));
			}

			//Push the update to the widget
			final ComponentName widget = new ComponentName(this, Widget.class);
			// The update is pushed for every instance of this provider at once, not per widget id.
			final AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(widget, updateViews);
			// Nothing more to do: the service stops.
			this.stopSelf(startId);
		}

	}

}
