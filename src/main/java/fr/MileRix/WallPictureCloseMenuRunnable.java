/*
 * Runnable that closes the options menu of the WallPicture activity and ignores any exception from
 * the call.
 */
package fr.MileRix;

final class WallPictureCloseMenuRunnable
implements Runnable {
  
  private WallPicture picture;
  
  WallPictureCloseMenuRunnable(
    WallPicture picture) {
  	
    this.picture = picture;
  }
  
  @Override
  public void run() {
  	
      try {
    	  picture.closeOptionsMenu();
      } 
      catch (Exception E) {
      }
    }
}
