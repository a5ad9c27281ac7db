/*
 * Handles the server's reply to a profile update. It closes the progress dialog, and for a
 * non-null reply first saves the chosen sex, partner sex, partner age range and name from
 * UpdateProfile's static widgets, then judges the reply text. On success the profile is stored
 * locally and the screen closes.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

	final class UpdateResultHandler extends Handler {
		
		private UpdateProfile profile;
		
		UpdateResultHandler(UpdateProfile profile) {
			this.profile = profile;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			
			profile.progressDialog.dismiss();
			// A null reply shows the failure toast and saves nothing.
			if (profile.updateAnswer == null) {
				Toast.makeText(profile,profile.getString(R.string.updateFailed),Toast.LENGTH_LONG).show();
			} else {
				
				// A checked man radio stores "0" and anything else "1"; sexe below follows the
				// same rule.
				String sexe2 = "0";
				if (!UpdateProfile.heSheManRadio.isChecked()) {
					sexe2 = "1";
				}
				UpdateProfile.saveLine(profile, "sexe2", sexe2);
				
				String sexe = "0";
				if (!UpdateProfile.youManRadio.isChecked()) {
					sexe = "1";
				}
				UpdateProfile.saveLine(profile, "sexe", sexe);
				
				// Spinner items must parse as integers or parseInt throws; for example 18 and 30
				// are stored as "18##30".
				int positionMin = Integer.parseInt(UpdateProfile.heSheAgeMinSpinner.getSelectedItem().toString());
				int positionMax = Integer.parseInt(UpdateProfile.heSheAgeMaxSpinner.getSelectedItem().toString());
				String tranche2 = ""+positionMin+"##"+positionMax;
				UpdateProfile.saveLine(profile, "age2MinMax", tranche2);

				UpdateProfile.saveLine(profile, "name", UpdateProfile.nameView.getText().toString());
				
				
				// Preferences above are saved before this check, so they persist even when the
				// server reports an error. A result counts as success unless it starts with
				// "Error:" or reports a failed database connection ("mysql_connect()").
				if ((profile.updateAnswer.indexOf("mysql_connect()") < 0) && (!profile.updateAnswer.startsWith("Error:"))) {
					Toast.makeText(profile,profile.getString(R.string.updateSucceeded),Toast.LENGTH_LONG).show();
					UpdateProfile.saveProfileLocally(profile);
					profile.finish();
				} else {
					Toast.makeText(profile,profile.getString(R.string.updateFailed),Toast.LENGTH_LONG).show();
					if (profile.updateAnswer.contains("AlreadyExist")) {
						Toast.makeText(profile,profile.getString(R.string.alreadyExist),Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
