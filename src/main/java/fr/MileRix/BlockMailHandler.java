/*
 * Applies the outcome of a block-mail setting change: after closing the progress dialog it reads
 * the checkBlockMail checkbox and, on success, marks the setting loaded, writes the box state to
 * checkBlockMailSaved.txt and sets LocationService.blockMail to match the box.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;

	final class BlockMailHandler extends Handler {
		
		private UpdateProfile profile;
		
		BlockMailHandler(UpdateProfile profile) {
			this.profile = profile;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			profile.progressDialog.dismiss();
			
			CheckBox blockmail = (CheckBox)profile.findViewById(R.id.checkBlockMail);

			if (UpdateProfile.blockMailSucceeded) {
				LocationService.blockMailLoaded = true;
				UpdateProfile.saveLine(profile, "checkBlockMailSaved.txt", Boolean.toString(blockmail.isChecked()));
				if (blockmail.isChecked()) {
					LocationService.blockMail = true;
				} else {
					LocationService.blockMail = false;
				}
			} else {
				// the update failed: keep the state opposite to the checkbox
				if (blockmail.isChecked()) {
					LocationService.blockMail = false;
				} else {
					LocationService.blockMail = true;
				}
			}
		}
	}
