/*
 * Click handler that opens the AlreadyRegistered screen. It builds the intent from the MileRix
 * activity it holds and starts it from there.
 */
package fr.MileRix;

import android.content.Intent;
import android.view.View;

final class AlreadyRegisteredClickListener implements View.OnClickListener {
  private MileRix city;

  AlreadyRegisteredClickListener(final MileRix city) {
    this.city = city;
  }

  public final void onClick(final View v) {
    final Intent myIntent = new Intent(city, AlreadyRegistered.class);
    city.startActivity(myIntent);
  }
}
