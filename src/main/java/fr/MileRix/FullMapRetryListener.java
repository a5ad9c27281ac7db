package fr.MileRix;

import android.content.DialogInterface;

/**
 * Retry button on the full map: runs the map action again.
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
