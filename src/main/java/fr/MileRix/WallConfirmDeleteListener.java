/*
 * Dialog listener that starts the wall's server task through Wall.runServerTask when its button is
 * pressed.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class WallConfirmDeleteListener
implements DialogInterface.OnClickListener {
  private Wall wall;
  
  WallConfirmDeleteListener(Wall wall) {
  	
    this.wall = wall;
  }
  
   public void onClick(DialogInterface dialog, int which) {
	   
	   Wall.runServerTask(wall);
      
    } 
}
