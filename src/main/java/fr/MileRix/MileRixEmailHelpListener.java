/*
 * Help button next to the e-mail field. It shows an alert saying the address has to be correct.
 * Its negative button, labelled changeIt, is handled by EmailHelpConfirmListener; its positive
 * button, labelled okRecommended, is handled by EmailHelpCancelListener.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;

final class MileRixEmailHelpListener implements View.OnClickListener {
  final MileRix city;

  MileRixEmailHelpListener(final MileRix city) {
    this.city = city;
  }

  public final void onClick(final View v) {
    new AlertDialog.Builder(city).setTitle(city.getString(R.string.app_name)).setMessage(city.getString(R.string.mailHasToBeCorrect))
      .setNegativeButton(city.getString(R.string.changeIt), new EmailHelpConfirmListener(this)).setPositiveButton(city.getString(R.string.okRecommended),
          new EmailHelpCancelListener(this)).show().setCancelable(true);
  }
}
