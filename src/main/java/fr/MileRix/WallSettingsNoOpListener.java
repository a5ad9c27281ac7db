/*
 * Dialog button whose handler is empty, so a click only dismisses the dialog and WallSettings
 * stays open.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class WallSettingsNoOpListener implements DialogInterface.OnClickListener {
  private WallSettings settings;

  WallSettingsNoOpListener(final WallSettings settings) {
    this.settings = settings;
  }

  public final void onClick(final DialogInterface v, final int id) {
  }
}
