/*
 * Click listener that calls sendComment on the held WallPicture activity for any click on its
 * view.
 */
package fr.MileRix;

import android.view.View;

final class WallPictureUploadClickListener
implements View.OnClickListener {
  
  	private WallPicture picture;
  
  	WallPictureUploadClickListener(WallPicture picture) {
  	
    this.picture = picture;
  }
  
    public void onClick(View view) {
    	
    	picture.sendComment();
    }
}
