package fr.MileRix;

import android.content.DialogInterface;

//OnClickListener of one dialog in the widget
final class FinishWidgetListener implements DialogInterface.OnClickListener {
	private HistoryWidget widget;

	FinishWidgetListener(HistoryWidget widget) {
		this.widget = widget;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Any button on this dialog closes the whole widget activity.
		widget.finish();
	}
}
