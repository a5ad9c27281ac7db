/*
 * Turns matcher notifications off in two places. It clears the static LocationService flag for the
 * running process and, through the widget, writes "false" to NotificationMatchersSaved.txt so the
 * setting is also stored.
 */
package fr.MileRix;

import android.content.DialogInterface;

//OnClickListener to disable matchers notification
final class DisableMatchersNotificationListener implements DialogInterface.OnClickListener {
	private HistoryWidget widget;

	DisableMatchersNotificationListener(HistoryWidget widget) {
		this.widget = widget;
	}

	public final void onClick(DialogInterface dialog, int which) {
		LocationService.notificationMatchersEnabled = false;
		widget.writeFile("NotificationMatchersSaved.txt", Boolean.toString(false));
	}
}
