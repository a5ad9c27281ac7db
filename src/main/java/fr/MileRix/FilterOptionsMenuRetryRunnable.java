/*
 * Opens the Filter screen's options menu when run; any exception from the attempt is caught and
 * dropped, so a failure ends quietly.
 */
package fr.MileRix;

final class FilterOptionsMenuRetryRunnable implements Runnable
	{
	private Filter filter;

	FilterOptionsMenuRetryRunnable(Filter filter)
		{
		this.filter = filter;
		}

	@Override
	public final void run()
		{
		try
			{
			filter.openOptionsMenu();
			}
		catch (final Exception e)
			{
			}
		}
	}
