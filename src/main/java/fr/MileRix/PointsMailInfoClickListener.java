/*
 * Shows an info dialog about mail points on the Points screen, with a single OK button handled by
 * a DialogHostDismissListener.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class PointsMailInfoClickListener implements View.OnClickListener {

	private Points actv;
	
	PointsMailInfoClickListener(Points actv)
	{
		this.actv = actv;
	}
	
	public final void onClick(View v)
	{
		// The dialog is made non-cancelable once shown, so only the OK button closes it.
		new AlertDialog.Builder(actv)
		.setTitle(actv.getString(R.string.app_name))
		.setMessage(actv.getString(R.string.infobuttonMailPoints))
		.setPositiveButton(actv.getString(R.string.ok), new DialogHostDismissListener(this))
		.show()
		.setCancelable(false);
	}
	
}
