/*
 * Runnable that opens the Filter options menu, catching and discarding any exception the call
 * throws.
 */
package fr.MileRix;

final class FilterOptionsMenuRunnable implements Runnable
	{
	private Filter filter;

	FilterOptionsMenuRunnable(Filter filter)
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
