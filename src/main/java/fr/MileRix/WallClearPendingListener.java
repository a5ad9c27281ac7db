/*
 * Dialog listener that sets the wall's idUserEvent to null, dropping the event id it held.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class WallClearPendingListener
implements DialogInterface.OnClickListener {
  private Wall wall;
  
  WallClearPendingListener(Wall wall) {
  	
    this.wall = wall;
  }
  
   public void onClick(DialogInterface dialog, int which) {
	   
	   	wall
	   	.idUserEvent = null;
      }
}
