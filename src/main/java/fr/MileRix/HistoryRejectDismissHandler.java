/*
 * Handler that ignores the contents of each message: it dismisses the loading dialog and then
 * redraws the rejected-history list, in that order.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;

final class HistoryRejectDismissHandler extends Handler
	{
	private HistoryReject historyReject;

	HistoryRejectDismissHandler(HistoryReject historyReject)
		{
		this.historyReject = historyReject;
		}

	@Override
	public final void handleMessage(final Message msg)
		{
		historyReject.loadingDialog.dismiss();
		HistoryReject.displayHistory(historyReject);
		}
	}
