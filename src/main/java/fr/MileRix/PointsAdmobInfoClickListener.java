/*
 * Shows an info dialog about ad-based points on the Points screen, with one OK button handled by a
 * ChoiceDismissListener.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class PointsAdmobInfoClickListener implements View.OnClickListener {

	private Points actv;
	
	PointsAdmobInfoClickListener(Points actv)
	{
		this.actv = actv;
	}
	
	public final void onClick(View v)
	{
		// setCancelable(false) is applied after show, so the back key can't close the dialog and
		// OK is the way out.
		new AlertDialog.Builder(actv)
		.setTitle(actv.getString(R.string.app_name))
		.setMessage(actv.getString(R.string.infobuttonAdmobPoints))
		.setPositiveButton(actv.getString(R.string.ok), new ChoiceDismissListener(this))
		.show()
		.setCancelable(false);
	}
	
}
