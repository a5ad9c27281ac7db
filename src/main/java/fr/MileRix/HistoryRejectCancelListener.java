/*
 * Dialog button listener whose click does nothing, so choosing its button just lets the dialog
 * close.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class HistoryRejectCancelListener implements DialogInterface.OnClickListener
	{
	private HistoryReject historyReject;

	HistoryRejectCancelListener(HistoryReject historyReject)
		{
		this.historyReject = historyReject;
		}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton)
		{
		}
	}
