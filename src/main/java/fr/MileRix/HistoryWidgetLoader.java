package fr.MileRix;

import android.content.Context;

/** Thread which loads the matchers stored for the widget */
final class HistoryWidgetLoader implements Runnable {
	/** The widget history activity */
	private HistoryWidget widget;
	
	/**
	 * Constructor
	 * @param widget The widget history activity
	 */
	HistoryWidgetLoader(final HistoryWidget widget){
		this.widget = widget;
	}

	@Override
	public final void run(){
		// A missing matcher key gives no entries.
		final String widgetContent = this.widget.getSharedPreferences("WIDGET", Context.MODE_PRIVATE).getString("matcher", null);
		final String[] widgetPieces = (widgetContent == null) ? new String[0] : widgetContent.split("##");

		this.widget.historyEntries = new EntryInfo[widgetPieces.length];

		for (int pos = 0; pos < widgetPieces.length; pos++){
			final String inf = widgetPieces[pos];
			try {
				// An entry that fails to parse leaves a null at its slot, keeping positions
				// aligned with the stored pieces.
				this.widget.historyEntries[pos] = new EntryInfo(inf);
			} catch (Exception e) {
				this.widget.historyEntries[pos] = null;
			}
		}

		this.widget.loadHandler.sendEmptyMessage(0);
	}
}
