/*
 * Runnable that redraws the map bullets through FullMap.displayBullets, then dismisses the shared
 * loading dialog.
 */
package fr.MileRix;

final class FullMapRefreshRunnable
implements Runnable {
  private FullMap map;
  
  FullMapRefreshRunnable(FullMap map) {
  	
    this.map = map;
  }
  
  public void run() {
  	
            FullMap.displayBullets(map);
            FullMap.loadingDialog
            .dismiss();
  }
}
