/*
 * Click listener that starts UpdateProfile.showLoadingAndUpdate for its screen, whichever view was
 * clicked.
 */
package fr.MileRix;

import android.view.View;

final class UpdateProfileClickListener implements View.OnClickListener
	{
	private UpdateProfile updateProfile;

	UpdateProfileClickListener(UpdateProfile updateProfile)
		{
		this.updateProfile = updateProfile;
		}

	@Override
	public final void onClick(final View v)
		{
		UpdateProfile.showLoadingAndUpdate(updateProfile);
		}
	}
