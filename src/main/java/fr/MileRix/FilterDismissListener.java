/*
 * Dialog button listener that does nothing on click, so its button simply closes the dialog.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class FilterDismissListener implements DialogInterface.OnClickListener
	{
	private Filter filter;

	FilterDismissListener(Filter filter)
		{
		this.filter = filter;
		}

	@Override
	public final void onClick(final DialogInterface dialog, final int which)
		{
		}
	}
