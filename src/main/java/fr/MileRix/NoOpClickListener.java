/*
 * Dialog button listener whose onClick does nothing, so pressing the button triggers no extra
 * action.
 */
package fr.MileRix;

import android.content.DialogInterface;

	final class NoOpClickListener implements DialogInterface.OnClickListener {
		private UpdateProfile profile;
		
		NoOpClickListener(UpdateProfile profile) {
			this.profile = profile;
		}
		
		public final void onClick(DialogInterface dialog, int which) {
			
		}
	}
