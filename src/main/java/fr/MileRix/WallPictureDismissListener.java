/*
 * Dialog button listener with an empty onClick, so a press adds nothing beyond the dialog's own
 * handling.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class WallPictureDismissListener
implements DialogInterface.OnClickListener { 
  
  private WallPicture picture;  
  
  WallPictureDismissListener(WallPicture picture) {
  	
    this.picture = picture;
  }
  	public void onClick(
    final DialogInterface dialog,
    final int which)
  		{
      }
}
