/*
 * Save button on WallSettings; each click calls saveSettings on the activity it was built with.
 */
package fr.MileRix;

import android.view.View;

final class WallSettingsClickListener implements View.OnClickListener {
  private WallSettings settings;

  WallSettingsClickListener(final WallSettings settings) {
    this.settings = settings;
  }

  public final void onClick(final View v) {
    settings.saveSettings();
  }
}
