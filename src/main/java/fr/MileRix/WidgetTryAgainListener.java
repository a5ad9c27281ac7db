package fr.MileRix;

import android.content.DialogInterface;

//OnClickListener of the "try again" dialog: checks the connection again, then WidgetPlusClickHandler
//retries the button kept in HistoryWidget.lastFocusedView
final class WidgetTryAgainListener implements DialogInterface.OnClickListener {
	private WidgetPlusClickHandler handler;

	WidgetTryAgainListener(WidgetPlusClickHandler handler) {
		this.handler = handler;
	}

	public final void onClick(DialogInterface dialog, int which) {
		HistoryWidget.showRefreshProgress(handler.widget);
	}
}
