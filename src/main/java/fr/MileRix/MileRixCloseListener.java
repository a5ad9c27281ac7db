/*
 * Dialog button that just finishes the MileRix activity, whatever button index it is attached to.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class MileRixCloseListener implements DialogInterface.OnClickListener {
  private MileRix city;

  MileRixCloseListener(final MileRix city) {
    this.city = city;
  }

  public final void onClick(final DialogInterface dialog, final int which) {
    city.finish();
  }
}
