/*
 * Dialog button with an empty handler; a click just dismisses the dialog and changes nothing.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class FullMapNoOpListenerB implements DialogInterface.OnClickListener {
  private FullMap map;

  FullMapNoOpListenerB(final FullMap map) {
    this.map = map;
  }

  public final void onClick(final DialogInterface v, final int id) {
  }
}
