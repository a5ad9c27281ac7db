/*
 * Runs when the profile download ends: it closes the loading dialog, parses the reply into the
 * shared UpdateProfile.profile, keeps the raw reply in the PROFILE_SAVED preferences and builds
 * the profile screen. A null reply, or any exception while parsing or saving, shows an error and
 * closes the activity.
 */
package fr.MileRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

	final class ProfileSaveHandler extends Handler {
		
		private UpdateProfile profile;
		
		ProfileSaveHandler(UpdateProfile profile) {
			this.profile = profile;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			profile.loadingDialog.dismiss();
			if (profile.profileAnswer == null) {
				Toast.makeText(profile,profile.getString(R.string.errorDisplayYourProfile),Toast.LENGTH_LONG).show();
				profile.finish();
			} else {
				try {
					UpdateProfile.profile = new FullProfile(profile.profileAnswer);
					SharedPreferences.Editor editor = profile.getSharedPreferences("PROFILE_SAVED",Context.MODE_PRIVATE).edit();
					editor.putString("fullProfileAdvancedSaved", profile.profileAnswer);
					editor.commit();
				} catch (Exception ex) {
					Toast.makeText(profile,profile.getString(R.string.errorDisplayYourProfile),Toast.LENGTH_LONG).show();
					profile.finish();
					// Returning here keeps buildProfileScreen from running on a finishing
					// activity.
					return;
				}
				
				profile.buildProfileScreen();
			}
		}
	}
