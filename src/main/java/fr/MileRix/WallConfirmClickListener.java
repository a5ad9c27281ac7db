package fr.MileRix;

import android.content.DialogInterface;

/**
 * Opens the wall of the user's private messages.
 */
final class WallConfirmClickListener
implements DialogInterface.OnClickListener {
  private Wall wall;
  
  WallConfirmClickListener(Wall wall) {
  	
    this.wall = wall;
  }
  
   public void onClick(DialogInterface dialog, int which) {
		   
		wall
		.openManageMessages();     
      
    } 
}
