package fr.MileRix;

import android.content.DialogInterface;

/**
 * Dialog button listener whose onClick is empty, so a press does nothing itself.
 */
final class WallCancelListener
implements DialogInterface.OnClickListener {
  private Wall wall;
  
  WallCancelListener(Wall wall) {
  	
    this.wall = wall;
  }
  
   public void onClick(DialogInterface dialog, int which) {
    } 
}
