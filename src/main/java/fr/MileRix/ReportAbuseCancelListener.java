/*
 * Keeps a ReportAbuseHandler reference but reads neither it nor the click arguments; onClick is
 * empty.
 */
package fr.MileRix;

import android.content.DialogInterface;

//ferme le dialogue sans autre action
final class ReportAbuseCancelListener implements DialogInterface.OnClickListener 
{
	private ReportAbuseHandler activity;
	
	ReportAbuseCancelListener( ReportAbuseHandler activity )
	{
		this.activity = activity;
	}

	public void onClick( DialogInterface dialog, int which) {
		
	}

}
