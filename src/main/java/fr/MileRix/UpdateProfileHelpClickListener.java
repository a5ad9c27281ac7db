/*
 * Shows the profile screen's help text in a dialog whose OK button goes to a
 * BlockDialogCancelListener. Unlike the points info dialogs, it stays cancelable, so the back key
 * also closes it.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class UpdateProfileHelpClickListener implements View.OnClickListener {

	private UpdateProfile profile;
	
	UpdateProfileHelpClickListener(UpdateProfile profile)
	{
		this.profile = profile;
	}
	
	public final void onClick(View v)
	{
		new AlertDialog.Builder(profile)
		.setTitle(profile.getString(R.string.app_name))
		.setMessage(profile.getString(R.string.ALLHelp))
		.setPositiveButton(profile.getString(R.string.ok), new BlockDialogCancelListener(this))
		.show()
		.setCancelable(true);
	}
}
