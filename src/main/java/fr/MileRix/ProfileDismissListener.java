/*
 * Dialog button listener with an empty onClick, so a press adds no action beyond what the dialog
 * itself does.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class ProfileDismissListener
implements DialogInterface.OnClickListener { 
  private InvitationReceived_DisplayFullProfile profile;
  
  ProfileDismissListener(InvitationReceived_DisplayFullProfile profile) {
  	
    this.profile = profile;
  }
  	
  	public void onClick(DialogInterface di, int which) {
  	} 
}
