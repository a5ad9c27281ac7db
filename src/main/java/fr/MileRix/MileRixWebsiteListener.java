/*
 * Dialog button that flags a resend request, opens the web site of the domain in the saved e-mail
 * address, and finishes MileRix.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MileRixWebsiteListener implements DialogInterface.OnClickListener {
  private MileRix city;

  MileRixWebsiteListener(final MileRix city) {
    this.city = city;
  }

  public final void onClick(final DialogInterface dialog, final int which) {
    MileRix.setResendRequested();
    final String email = city.readTextFile("email");
    final String domain = email.substring(email.indexOf("@") + 1);
    final Intent urlCall = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + domain));
    city.startActivity(urlCall);
    city.finish();
  }
}
