/*
 * Runnable that opens the HistoryReject options menu; any exception from the call is caught and
 * ignored.
 */
package fr.MileRix;

final class HistoryRejectMenuRunnable implements Runnable
	{
	private HistoryReject historyReject;

	HistoryRejectMenuRunnable(HistoryReject historyReject)
		{
		this.historyReject = historyReject;
		}

	@Override
	public final void run()
		{
		try
			{
			historyReject.openOptionsMenu();
			}
		catch (final Exception e)
			{
			}
		}
	}
