/*
 * Shows an alert dialog on click, built on the UpdateProfile activity, with the app name as title,
 * the NIGHTHelp text as message and an ok button handled by PhotoDialogIgnoreListener.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class HelpDialogClickListener implements View.OnClickListener 
{
	private UpdateProfile activity;

    HelpDialogClickListener(UpdateProfile activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
   		new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.app_name)).setMessage(this.activity.getString(R.string.NIGHTHelp)).setPositiveButton(this.activity.getString(R.string.ok), new PhotoDialogIgnoreListener(this)).show().setCancelable(true);
	}
}
