/*
 * Dialog button that opens PremiumExplanation and then finishes WallSettings, so going back from
 * the explanation does not return to the settings screen.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;

final class WallSettingsPremiumListener implements DialogInterface.OnClickListener {
  private WallSettings settings;

  WallSettingsPremiumListener(final WallSettings settings) {
    this.settings = settings;
  }

  public final void onClick(final DialogInterface v, final int id) {
    final Intent myIntent = new Intent(settings, PremiumExplanation.class);
    settings.startActivity(myIntent);
    settings.finish();
  }
}
