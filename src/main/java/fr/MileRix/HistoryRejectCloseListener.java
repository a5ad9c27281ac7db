/*
 * Dialog button listener that calls finish on the HistoryReject activity, so pressing its button
 * closes that screen.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class HistoryRejectCloseListener implements DialogInterface.OnClickListener
	{
	private HistoryReject historyReject;

	HistoryRejectCloseListener(HistoryReject historyReject)
		{
		this.historyReject = historyReject;
		}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton)
		{
		historyReject.finish();
		}
	}
