/*
 * When the button is pressed, it sets the static MileRix.canRegister flag back to true and calls
 * askPictureSource with the host's city activity and that activity's user id.
 */
package fr.MileRix;

import android.content.DialogInterface;

//OnClickListener of one dialog
final class ConfirmRefreshListener implements DialogInterface.OnClickListener {
	private RegisterClickListener host;

	ConfirmRefreshListener(RegisterClickListener register) {
		this.host = register;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MileRix.canRegister = true;
		MileRix.askPictureSource(host.city, host.city.getUserId());
	}
}
