/*
 * Passes the checkbox's checked state, read at click time, to
 * UpdateProfile.showLoadingAndSetInvisibleOnMap; the listener holds nothing beyond its two
 * references.
 */
package fr.MileRix;

import android.view.View;
import android.widget.CheckBox;

final class UpdateProfileCheckBoxListener implements View.OnClickListener
	{
	private UpdateProfile updateProfile;
	private final CheckBox checkBox;

	UpdateProfileCheckBoxListener(UpdateProfile updateProfile, CheckBox checkBox)
		{
		this.updateProfile = updateProfile;
		this.checkBox = checkBox;
		}

	@Override
	public final void onClick(View v)
		{
		UpdateProfile.showLoadingAndSetInvisibleOnMap(updateProfile, this.checkBox.isChecked());
		}
	}
