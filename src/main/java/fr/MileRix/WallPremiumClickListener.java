/*
 * Dialog button listener that starts the PremiumExplanation activity from the wall. The wall is
 * not finished, so it remains beneath the new screen.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;

final class WallPremiumClickListener
implements DialogInterface.OnClickListener { 
  private Wall wall;
  
  WallPremiumClickListener(Wall wall) {
  	
    this.wall = wall;
  }
  
   public void onClick(DialogInterface dialog, int which) {
	 	  
      Intent PremiumExplanation = new Intent(wall,
      		PremiumExplanation.class);
      wall.startActivity(PremiumExplanation);          
      } 
}
