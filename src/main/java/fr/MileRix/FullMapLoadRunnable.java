/*
 * Background job that asks the server to make the saved user invisible on the map. It stores the
 * result in invisibleRequestSucceeded, then notifies invisibleHandler.
 */
package fr.MileRix;

final class FullMapLoadRunnable implements Runnable {
  private FullMap map;

  FullMapLoadRunnable(final FullMap map) {
    this.map = map;
  }

  public final void run() {
    map.invisibleRequestSucceeded = ServerApi.getInstance().setInvisibleOnMap(map.getSavedId(), map.getSavedPassword(), true);
    map.invisibleHandler.sendEmptyMessage(0);
  }
}
