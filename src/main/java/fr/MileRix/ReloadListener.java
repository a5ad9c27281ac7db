package fr.MileRix;

import android.content.DialogInterface;

//OnClickListener of one dialog
final class ReloadListener implements DialogInterface.OnClickListener {
	private RegisterClickListener host;

	ReloadListener(RegisterClickListener register) {
		this.host = register;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// This goes back to the registration screen.
		MileRix.startRegistration(host.city);
	}
}
