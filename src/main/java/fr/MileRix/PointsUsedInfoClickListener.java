/*
 * Shows the points-used explanation on the Points screen in a non-cancelable dialog whose OK
 * button goes to a PointsUsedDialogListener.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class PointsUsedInfoClickListener implements View.OnClickListener {

	private Points actv;
	
	PointsUsedInfoClickListener(Points actv)
	{
		this.actv = actv;
	}
	
	public final void onClick(View v)
	{
		new AlertDialog.Builder(actv)
		.setTitle(actv.getString(R.string.app_name))
		.setMessage(actv.getString(R.string.infobuttonPointsUsed))
		.setPositiveButton(actv.getString(R.string.ok), new PointsUsedDialogListener(this))
		.show()
		.setCancelable(false);
	}
	
}
