/*
 * Dialog button that finishes the WallSettings activity, ignoring which dialog and which button
 * fired it.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class WallSettingsCloseListener implements DialogInterface.OnClickListener {
  private WallSettings settings;

  WallSettingsCloseListener(final WallSettings settings) {
    this.settings = settings;
  }

  public final void onClick(final DialogInterface v, final int id) {
    settings.finish();
  }
}
