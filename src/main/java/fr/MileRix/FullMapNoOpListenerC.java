/*
 * Dialog button that does nothing on click, leaving only the dialog's own dismissal.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class FullMapNoOpListenerC implements DialogInterface.OnClickListener {
  private FullMap map;

  FullMapNoOpListenerC(final FullMap map) {
    this.map = map;
  }

  public final void onClick(final DialogInterface v, final int id) {
  }
}
