package fr.MileRix;

import android.content.DialogInterface;

/**
 * OK of the picture rules dialog: asks whether to take or choose the picture for this id.
 */
final class PhoneConfirmListener implements DialogInterface.OnClickListener {
	private PhoneVerifyClickListener host;
	private final String phone;

	PhoneConfirmListener(PhoneVerifyClickListener host, String phone) {
		this.host = host;
		this.phone = phone;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MileRix.askPictureSource(host.city, phone);
	}
}
