package fr.MileRix;

import android.content.DialogInterface;

/**
 * Dialog button after a successful registration: runs the start-up check again, which leads to
 * the email verification and then to the main screen.
 */
final class RegistrationSucceededListener implements DialogInterface.OnClickListener {
  private MileRix city;

  RegistrationSucceededListener(final MileRix city) {
    this.city = city;
  }

  public final void onClick(final DialogInterface dialog, final int which) {
    city.loadSavedData();
  }
}
