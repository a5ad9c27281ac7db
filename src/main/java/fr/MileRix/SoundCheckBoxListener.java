/*
 * Click handler for the sound checkbox on the profile screen. It saves the checked state as "true"
 * or "false" to soundSaved.txt and copies it into LocationService.soundEnabled. When the box is
 * checked, it also plays the R.raw.song sample once.
 */
package fr.MileRix;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;

final class SoundCheckBoxListener implements View.OnClickListener
	{
	private UpdateProfile updateProfile;
	private final CheckBox checkBox;

	SoundCheckBoxListener(UpdateProfile updateProfile, CheckBox checkBox)
		{
		this.updateProfile = updateProfile;
		this.checkBox = checkBox;
		}

	@Override
	public final void onClick(final View v)
		{
		// This flag is set before saving, so the stored setting counts as already loaded and a
		// later read will not overwrite the value chosen here.
		LocationService.soundSettingLoaded = true;
		UpdateProfile.saveLine(updateProfile, "soundSaved.txt", Boolean.toString(this.checkBox.isChecked()));
		if (this.checkBox.isChecked())
			{
			LocationService.soundEnabled = true;

			// If MediaPlayer.create fails it returns null; the call that follows then throws
			// inside this try block, so only the sample is skipped.
			try
				{
				// Played at 40% volume and released once done; an exception while playing is
				// ignored and sound stays on.
				final MediaPlayer mediaPlayer = MediaPlayer.create(updateProfile, R.raw.song);
				mediaPlayer.setVolume(0.4F, 0.4F);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer done) {
						done.release();
					}
				});
				mediaPlayer.start();
				}
			catch (final Exception e)
				{
				}
			}
		else
			LocationService.soundEnabled = false;
		}
	}
