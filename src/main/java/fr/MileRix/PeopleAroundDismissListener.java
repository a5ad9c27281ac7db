/*
 * Dialog button listener with an empty onClick, so a press adds nothing beyond the dialog's own
 * handling.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class PeopleAroundDismissListener
implements DialogInterface.OnClickListener {
  private PeopleAround around;
  
  PeopleAroundDismissListener(PeopleAround around) {
  	
    this.around = around;
  }
  
    public void onClick(DialogInterface dialog, int which) {
    }
}
