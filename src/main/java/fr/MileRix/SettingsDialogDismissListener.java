/*
 * Dialog button listener whose onClick is empty, so a press adds nothing beyond the dialog's own
 * handling.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class SettingsDialogDismissListener
implements DialogInterface.OnClickListener {
  private BlockMailInfoDialogListener host;
  
  SettingsDialogDismissListener(BlockMailInfoDialogListener host) {
  	
    this.host = host;
  }
  
    public void onClick(DialogInterface dialog, int which) {
    }
}
