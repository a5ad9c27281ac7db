package fr.MileRix;

import android.content.DialogInterface;

/**
 * Dialog button that runs the activity's main action.
 */
final class MileRixActionListener implements DialogInterface.OnClickListener {
  private MileRix city;

  MileRixActionListener(final MileRix city) {
    this.city = city;
  }

  public final void onClick(final DialogInterface dialog, final int which) {
    MileRix.startResendEmail(city);
  }
}
