package fr.MileRix;

import android.content.DialogInterface;

/**
 * Cancel button of a confirmation dialog; it closes the dialog and does nothing else.
 */
final class ConfirmDialogCancelListener implements DialogInterface.OnClickListener
	{
	private WallPictureResultHandler dialog;

	ConfirmDialogCancelListener(WallPictureResultHandler dialog)
		{
		this.dialog = dialog;
		}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton)
		{
		}
	}
