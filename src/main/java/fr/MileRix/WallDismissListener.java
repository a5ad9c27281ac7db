/*
 * Dialog button listener with an empty onClick, so a press does nothing itself.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class WallDismissListener
implements DialogInterface.OnClickListener {
  private Wall wall;
  
  WallDismissListener(Wall wall) {
  	
    this.wall = wall;
  }
  
   public void onClick(DialogInterface dialog, int which) {
    } 
}
