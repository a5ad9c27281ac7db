/*
 * Dialog button that stores true under "mapAlert" in the preferences passed in.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class FullMapAlertAcceptListener implements DialogInterface.OnClickListener {
  private FullMap map;
  private final SharedPreferences preferences;

  FullMapAlertAcceptListener(final FullMap map, final SharedPreferences preferences) {
    this.map = map;
    this.preferences = preferences;
  }

  public final void onClick(final DialogInterface v, final int id) {
    final SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("mapAlert", true);
    // commit() writes the change before returning, so a later read of "mapAlert" sees true.
    editor.commit();
  }
}
