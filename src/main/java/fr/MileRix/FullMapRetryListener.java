package fr.MileRix;

import android.content.DialogInterface;

/**
 * Button on the full map that makes the user invisible on the map.
 */
final class FullMapRetryListener implements DialogInterface.OnClickListener {
  private FullMap map;

  FullMapRetryListener(final FullMap map) {
    this.map = map;
  }

  public final void onClick(final DialogInterface v, final int id) {
    FullMap.startActionTask(map);
  }
}
