/*
 * A dialog button listener tied to a WallReportAbuseHandler, with an empty onClick, so a press
 * only lets the dialog close.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class ContactDialogCancelListener implements DialogInterface.OnClickListener {
	private WallReportAbuseHandler owner;

	ContactDialogCancelListener(WallReportAbuseHandler activity) {
		this.owner = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
