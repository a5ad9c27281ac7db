/*
 * Dialog button listener whose click takes no action, so pressing its button only lets the alert
 * close as usual.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class ConfirmDialogCancelListener implements DialogInterface.OnClickListener
	{
	private WallPictureResultHandler owner;

	ConfirmDialogCancelListener(WallPictureResultHandler owner)
		{
		this.owner = owner;
		}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton)
		{
		}
	}
