/*
 * Runnable that closes the wall's options menu and ignores any exception thrown by that call.
 */
package fr.MileRix;

final class WallCloseMenuRunnable
implements Runnable {
  
  private Wall wall;
  
  WallCloseMenuRunnable(
    Wall wall) {
  	
    this.wall = wall;
  }
  
  @Override
  public void run() {
  	
      try {
    	  wall.closeOptionsMenu();
      } 
      catch (
          Exception E)
        {
        }
    }
}
