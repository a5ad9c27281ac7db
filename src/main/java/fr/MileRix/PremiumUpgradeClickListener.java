/*
 * Dialog button listener that starts the PremiumExplanation activity from the profile screen. The
 * profile activity is not finished, so it stays open beneath the new one.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;

final class PremiumUpgradeClickListener
implements DialogInterface.OnClickListener { 
  private InvitationReceived_DisplayFullProfile profile;
  
  PremiumUpgradeClickListener(InvitationReceived_DisplayFullProfile profile) {
  	
    this.profile = profile;
  }
  
   public void onClick(DialogInterface dialog, int which) {
	 	  
      Intent PremiumExplanation = new Intent(profile,
      		PremiumExplanation.class);
      profile.startActivity(PremiumExplanation);          
      } 
}
