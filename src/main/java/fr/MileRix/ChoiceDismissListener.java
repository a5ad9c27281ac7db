/*
 * Dialog button listener with an empty onClick, so a press adds no action beyond what the dialog
 * itself does.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class ChoiceDismissListener
implements DialogInterface.OnClickListener {
  private PointsAdmobInfoClickListener host;
  
  ChoiceDismissListener(PointsAdmobInfoClickListener host) {
  	
    this.host = host;
  }
  
    public void onClick(DialogInterface dialog, int which) {
    }
}
