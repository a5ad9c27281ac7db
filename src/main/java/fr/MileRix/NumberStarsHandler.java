/*
 * Ignores the message contents and publishes UpdateProfile.starsCount. The count is written to the
 * PROFILE_SAVED preferences under numberStars and committed synchronously, then shown in the
 * numberStars text view.
 */
package fr.MileRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

	final class NumberStarsHandler extends Handler {
		
		private UpdateProfile profile;
		
		NumberStarsHandler(UpdateProfile profile) {
			this.profile = profile;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			SharedPreferences.Editor editor = profile.getSharedPreferences("PROFILE_SAVED",Context.MODE_PRIVATE).edit();
			editor.putInt("numberStars", UpdateProfile.starsCount);
			editor.commit();
			TextView numberStars = (TextView)profile.findViewById(R.id.numberStars);
			// Shown as a plain decimal, for example 12 becomes "12".
			numberStars.setText(Integer.toString(UpdateProfile.starsCount));
		}
	}
