/*
 * Handler that fills the picview image once a profile picture load ends. A loaded bitmap is shown
 * and the profile is marked as loaded; otherwise a placeholder chosen by gender is shown.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class PictureLoadHandler
extends
  Handler
{
  private InvitationReceived_DisplayFullProfile profile;
  
  PictureLoadHandler(
    final InvitationReceived_DisplayFullProfile profile) {
  	
    this.profile = profile;
  }
  
 @Override
  public void handleMessage(
    final Message msg) {
	 
	  ImageView pictureView = 
			  (ImageView) profile.findViewById(R.id.picview);
      
      // A null picture means no bitmap was obtained. In that case gender "0" selects the man
      // placeholder, and any other value selects the woman placeholder.
      if (profile.picture != null) {
    	  //Picture loaded
    	  
        pictureView
        .setImageBitmap(profile.picture);
        // From now on a touch on the picture opens PictureDisplay.
        InvitationReceived_DisplayFullProfile.markPictureLoaded(profile);
      }
      else {
    	  //Picture is null
    	  
        if (profile.gender
            .equals("0"))
          pictureView
          .setImageDrawable(profile
              .getResources()
              .getDrawable(
                  R.drawable.nopicture_man));
        else
          pictureView
          .setImageDrawable(profile
              .getResources()
              .getDrawable(
                  R.drawable.nopicture_woman));
      }
  }
}
