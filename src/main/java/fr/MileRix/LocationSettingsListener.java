/*
 * Dialog button that opens the system location-source settings screen with request code 0. It then
 * finishes the MileRix activity that showed the dialog.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements DialogInterface.OnClickListener {
  private MileRix city;

  LocationSettingsListener(final MileRix city) {
    this.city = city;
  }

  public final void onClick(final DialogInterface dialog, final int which) {
    final Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    city.startActivityForResult(myIntent, 0);
    city.finish();
  }
}
