/*
 * Shows the whatIsLeveleMatch text in an alert titled with the app name when the bound view is
 * clicked. The OK button gets a LevelMatchInfoCancelListener built from this listener, and the
 * alert is made cancelable after it is shown.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class LevelMatchInfoDialogListener implements View.OnClickListener
	{
	private UpdateProfile updateProfile;

	LevelMatchInfoDialogListener(UpdateProfile updateProfile)
		{
		this.updateProfile = updateProfile;
		}

	@Override
	public final void onClick(final View view)
		{
		final AlertDialog.Builder alertbox = new AlertDialog.Builder(updateProfile);
		alertbox.setTitle(updateProfile.getString(R.string.app_name));
		alertbox.setMessage(updateProfile.getString(R.string.whatIsLeveleMatch));
		alertbox.setPositiveButton(updateProfile.getString(R.string.ok), new LevelMatchInfoCancelListener(this));
		final AlertDialog alert = alertbox.show();
		alert.setCancelable(true);
		}
	}
