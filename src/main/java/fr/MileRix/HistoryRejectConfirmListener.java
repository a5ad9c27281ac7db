/*
 * Dialog button listener bound to a single history entry. The index is fixed at construction and
 * passed to HistoryReject.cancelRejection when the button is pressed, so later page changes do not
 * alter it.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class HistoryRejectConfirmListener implements DialogInterface.OnClickListener
	{
	private HistoryReject historyReject;
	private final int index;

	HistoryRejectConfirmListener(HistoryReject historyReject, final int index)
		{
		this.historyReject = historyReject;
		this.index = index;
		}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton)
		{
		HistoryReject.cancelRejection(historyReject, this.index);
		}
	}
