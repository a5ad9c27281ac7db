package fr.MileRix;

import android.content.DialogInterface;

/**
 * Dialog button that sends the check e-mail again.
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
