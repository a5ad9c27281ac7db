/*
 * Reacts to the result of a request to show or hide the user on the map. On success it confirms
 * with a toast, stores the requested value in the invisibleOnMap file and mirrors it into
 * LocationService. On failure it toasts and sets the checkbox to the opposite of the requested
 * value.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.Toast;

	final class InvisibleOnMapHandler extends Handler {
		
		private UpdateProfile profile;
		
		InvisibleOnMapHandler(UpdateProfile profile) {
			this.profile = profile;
		}
		
		@Override 
		public final void handleMessage(Message msg) {
			if (profile.invisibleOnMapSucceeded) {
				LocationService.invisibleOnMapLoaded = true;
				Toast.makeText(profile,profile.getString(R.string.operationSucceeded),Toast.LENGTH_SHORT).show();
				UpdateProfile.saveLine(profile, "invisibleOnMap", Boolean.toString(profile.invisibleOnMapRequested));
				if (profile.invisibleOnMapRequested) {
					LocationService.invisibleOnMap = true;
				} else {
					LocationService.invisibleOnMap = false;
				}
			} else {
				Toast.makeText(profile,profile.getString(R.string.operationFailed),Toast.LENGTH_SHORT).show();
				CheckBox notOnMap = (CheckBox)profile.findViewById(R.id.checkInvisibleOnMap);
				notOnMap.setChecked(!profile.invisibleOnMapRequested);
			}
			// The progress dialog closes after either branch has run.
			profile.progressDialog.dismiss();
		}
	}
