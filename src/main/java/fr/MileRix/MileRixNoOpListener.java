/*
 * Dialog button with an empty handler; clicking it only dismisses the dialog and leaves MileRix as
 * it was.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class MileRixNoOpListener implements DialogInterface.OnClickListener {
  private MileRix city;

  MileRixNoOpListener(final MileRix city) {
    this.city = city;
  }

  public final void onClick(final DialogInterface dialog, final int which) {
  }
}
