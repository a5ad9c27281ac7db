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
			if (profile.updateResult == null) {
				Toast.makeText(profile,profile.getString(R.string.updateFailed),Toast.LENGTH_LONG).show();
			} else {
				
				// A checked box is stored as "0", an unchecked one as "1".
				String sexe2 = "0";
				if (!UpdateProfile.sexe2CheckBox.isChecked()) {
					sexe2 = "1";
				}
				profile.saveSharedPreference("sexe2", sexe2);
				
				String sexe = "0";
				if (!UpdateProfile.sexeCheckBox.isChecked()) {
					sexe = "1";
				}
				profile.saveSharedPreference("sexe", sexe);
				
				// parseInt throws if a spinner item is not a number.
				int positionMin = Integer.parseInt(UpdateProfile.ageMinSpinner.getSelectedItem().toString());
				int positionMax = Integer.parseInt(UpdateProfile.ageMaxSpinner.getSelectedItem().toString());
				// Stored as min and max joined by "##", e.g. "18##35".
				String tranche2 = ""+positionMin+"##"+positionMax;
				profile.saveSharedPreference("age2MinMax", tranche2);

				profile.saveSharedPreference("name", UpdateProfile.nameEdit.getText().toString());
				
				
				// Preferences above are saved before this check, so they persist even when the
				// server reports an error. A result counts as success unless it starts with
				// "Error:", but any result containing "mysql_connect()" also counts as success.
				if ((profile.updateResult.indexOf("mysql_connect()") >= 0)  || (!profile.updateResult.startsWith("Error:"))) {
					Toast.makeText(profile,profile.getString(R.string.updateSucceeded),Toast.LENGTH_LONG).show();
					profile.onProfileUpdated();
					profile.finish();
				} else {
					Toast.makeText(profile,profile.getString(R.string.updateFailed),Toast.LENGTH_LONG).show();
					if (profile.updateResult.contains("AlreadyExist")) {
						Toast.makeText(profile,profile.getString(R.string.alreadyExist),Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
