/*
 * Dialog button listener whose onClick is empty, so a press adds no action.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class WallOkListener
implements DialogInterface.OnClickListener {
  private Wall wall;
  
  WallOkListener(Wall wall) {
  	
    this.wall = wall;
  }
  
   public void onClick(DialogInterface dialog, int which) {
            
    } 
}
