package fr.MileRix;

import android.content.DialogInterface;

/**
 * Opens the wall of the user's LMC chats.
 */
final class WallRetryClickListener
implements DialogInterface.OnClickListener {
  private Wall wall;
  
  WallRetryClickListener(Wall wall) {
  	
    this.wall = wall;
  }
  
   public void onClick(DialogInterface dialog, int which) {
		   
		wall
		.openManageChat();
      
    } 
}
