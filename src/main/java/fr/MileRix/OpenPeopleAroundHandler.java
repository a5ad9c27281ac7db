/*
 * Dismisses the widget's sync dialog and hands the widget's history entries to PeopleAround
 * through static fields, starting at index 0. It launches PeopleAround as a new task with the
 * widget's pending data as historyInfos. It then removes the saved matcher notification from the
 * WIDGET preferences and hides the matchers area, so the notification is not shown again.
 */
package fr.MileRix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

//Handler after setting the widget's PeopleAround data
final class OpenPeopleAroundHandler extends Handler {

	private HistoryWidget widget;

	OpenPeopleAroundHandler(HistoryWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void handleMessage(Message msg) {
		//Go to People Around
		widget.syncDialog.dismiss();
		PeopleAround.people = widget.historyEntries;
		PeopleAround.currentIndex = 0;
		Intent nextactivity = new Intent(widget, PeopleAround.class);
		nextactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		nextactivity.putExtra("historyInfos", widget.pendingData);
		widget.startActivity(nextactivity);

		//Reset PeopleAround for the widget
		SharedPreferences pref = widget.getSharedPreferences("WIDGET", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Putting null removes the key, so a later getString("matcher", null) returns null.
		editor.putString("matcher", null);
		editor.commit();
		View notificationMatchersArea = widget.findViewById(R.id.matchersLayout);
		notificationMatchersArea.setVisibility(View.GONE);
	}
}
