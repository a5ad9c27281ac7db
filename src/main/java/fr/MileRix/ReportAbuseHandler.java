/*
 * Handler run after an abuse report is sent. It dismisses the progress dialog, then shows a
 * cancelable alert saying the report will be analysed, with an OK button handled by
 * ReportAbuseCancelListener.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class ReportAbuseHandler
extends
  Handler
{
  private InvitationReceived_DisplayFullProfile profile;
  
  ReportAbuseHandler(
    final InvitationReceived_DisplayFullProfile profile) {
  	
    this.profile = profile;
  }
  
 @Override
  public void handleMessage(
    final Message msg) {
	 
	 //Dismiss progress dialog
	 
     profile
     .progressDialog
     .dismiss();
     
     //Display confirmation of receipt
     
     new AlertDialog.Builder(
    		 profile)
     .setTitle(
         profile
         .getString(R.string.app_name))
     .setMessage(
         profile
         .getString(R.string.reportAbuseToAnalyse))
     .setPositiveButton(
         profile
         .getString(R.string.ok),
         new ReportAbuseCancelListener(
        	this)).show()
      .setCancelable(
          true);
  }
}
