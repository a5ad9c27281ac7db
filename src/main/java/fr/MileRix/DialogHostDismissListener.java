/*
 * Dialog button listener whose onClick is empty, so a press does nothing beyond what the dialog
 * itself does.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class DialogHostDismissListener
implements DialogInterface.OnClickListener {
  private PointsMailInfoClickListener host;
  
  DialogHostDismissListener(PointsMailInfoClickListener host) {
  	
    this.host = host;
  }
  	
  	public void onClick(DialogInterface dialog, int which) {
  	}
}
