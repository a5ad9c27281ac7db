/*
 * Handler run when profile data has been fetched. With no data it closes the progress dialog,
 * shows an error toast and finishes the activity. Otherwise it displays the profile and then
 * closes the dialog.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ProfileLoadHandler
extends
  Handler
{
  final InvitationReceived_DisplayFullProfile profile;
  
  ProfileLoadHandler(
    final InvitationReceived_DisplayFullProfile profile) {
  	
    this.profile = profile;
  }
  
 @Override
  public void handleMessage(
    final Message msg) {
	  
	  if (profile.profileData == null)
        {
          profile.progressDialog
          .dismiss();
          Toast
          .makeText(
        		  profile,
              profile
              .getString(R.string.errorDisplayProfile),
              Toast.LENGTH_LONG)
           .show();
          profile
          .finish();
        }
	  else
        {
        	  // Until hasLoaded is set, an OpenProfileMenuTask is posted 500 ms later on a new
        	  // Handler, which binds to the looper of the thread running this handler.
        	  if (!profile.hasLoaded)
              {
              	new Handler()
              	.postDelayed(
              		new OpenProfileMenuTask(
              			this),
              		500);
              }
          
              InvitationReceived_DisplayFullProfile.displayProfile(profile);
              profile.progressDialog
              .dismiss();
        }
  }
}
