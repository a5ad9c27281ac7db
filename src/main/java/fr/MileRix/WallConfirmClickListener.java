package fr.MileRix;

import android.content.DialogInterface;

/**
 * Confirms the pending wall action.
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
