/*
 * Runnable that opens the options menu of the WallPicture activity; any exception from that call
 * is caught and dropped.
 */
package fr.MileRix;

final class WallPictureOpenMenuRunnable
implements Runnable {
  
  private WallPicture picture;
  
  WallPictureOpenMenuRunnable(WallPicture picture) {
  	
    this.picture = picture;
  }
  
  @Override
  public void run() {
      try
      {
          picture.openOptionsMenu();
      }
      catch (
          Exception E)
        {
        }
    }
}
