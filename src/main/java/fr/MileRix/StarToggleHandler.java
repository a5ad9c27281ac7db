/*
 * Handler that applies a star toggle after the server request. On success it adds targetId to the
 * favoriteUsers list or removes it, then saves the list to starsOn.txt; on failure it shows a
 * toast. The progress dialog is dismissed in both cases.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class StarToggleHandler
extends
  Handler
{
  private InvitationReceived_DisplayFullProfile profile;
  
  StarToggleHandler(
    final InvitationReceived_DisplayFullProfile profile) {
  	
    this.profile = profile;
  }
  
 @Override
  public void handleMessage(
    final Message msg) {

	  if (profile.starRequestSucceeded)
        {
          // The flag is cleared at once, so a later message counts as failed unless a new request
          // sets it again. Example of removal: with list "3##15##" and id 15, "#3##15##" becomes
          // "#3##" and then "3##".
          profile.starRequestSucceeded = false;
          // The list holds ids each ending in "##". The '#' put before the list and the id makes
          // "5##" match only a whole entry, not the end of "15##".
          if (("#" + profile.favoriteUsers)
              .contains("#" + profile.targetId
                  + "##"))
            profile.favoriteUsers = ("#" + profile.favoriteUsers).replace(
                "#" + profile.targetId + "##",
                "#").substring(1);
          else
            profile.favoriteUsers =
                profile.favoriteUsers + profile.targetId + "##";
          // The whole list is rewritten to starsOn.txt after each successful toggle, so the file
          // matches the in-memory list.
          InvitationReceived_DisplayFullProfile.saveFile(profile, "starsOn.txt",
              profile.favoriteUsers);
        }
        else
          Toast
          .makeText(
        		  profile,
              profile
              .getString(R.string.operationFailed),
              Toast.LENGTH_SHORT)
           .show();
      profile
      .progressDialog
      .dismiss();
  }
}
