/*
 * Once an abuse report completes, closes the progress dialog and shows a cancelable notice that
 * the report will be reviewed, with an OK button handled by a ContactDialogCancelListener. The
 * message's contents play no part, so the same notice appears every time.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class WallReportAbuseHandler extends Handler {
	
	private Wall wall;
	
	WallReportAbuseHandler(Wall wall)
	{
		this.wall = wall;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		wall.progressDialog.dismiss();

		new AlertDialog.Builder(wall)
		.setTitle(wall.getString(R.string.app_name))
		.setMessage(wall.getString(R.string.reportAbuseToAnalyse))
		.setPositiveButton(wall.getString(R.string.ok), new ContactDialogCancelListener(this))
		.show()
		.setCancelable(true);
	}
       
}
