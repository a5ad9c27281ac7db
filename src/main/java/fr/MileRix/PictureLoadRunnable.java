package fr.MileRix;

/**
 * Background job of the delete menu item: deletes the shown picture on the server and, when that
 * succeeds, its local copy, then notifies messageHandler, which reads the result in deleteSucceeded.
 */
final class PictureLoadRunnable implements Runnable {
  private Picture picture;

  PictureLoadRunnable(final Picture picture) {
    this.picture = picture;
  }

  public final void run() {
    Picture.deleteSucceeded = ServerApi.deletePicture(picture.getUserId(), picture.getSavedPassword(), Picture.pictureIndex);
    if (Picture.deleteSucceeded) {
      // Same file names as onCreate and run() use: index 0 has no number
      picture.deleteFile(Picture.pictureIndex == 0 ? "myPictureSaved.txt" : "myPictureSaved" + Picture.pictureIndex + ".txt");
    }
    picture.messageHandler.sendEmptyMessage(0);
  }
}
