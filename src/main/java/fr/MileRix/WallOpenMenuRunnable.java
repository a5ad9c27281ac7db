/*
 * Runnable that opens the wall's options menu and ignores any exception thrown by that call.
 */
package fr.MileRix;

final class WallOpenMenuRunnable
implements Runnable {
  
  private Wall wall;
  
  WallOpenMenuRunnable(Wall wall) {
  	
    this.wall = wall;
  }
  @Override
  public void run() {
      try
      {
          wall
          .openOptionsMenu();
      }
      catch (Exception E)
        {
        }
  }
  
}
