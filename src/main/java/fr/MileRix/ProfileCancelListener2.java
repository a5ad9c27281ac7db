/*
 * Dialog button listener whose onClick is empty, so a press does nothing beyond the dialog's own
 * handling.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class ProfileCancelListener2
implements DialogInterface.OnClickListener { 
  private InvitationReceived_DisplayFullProfile profile;
  
  ProfileCancelListener2(InvitationReceived_DisplayFullProfile profile) {
  	
    this.profile = profile;
  }
  
  	public void onClick(DialogInterface dialog, int which) {
  	} 
}
