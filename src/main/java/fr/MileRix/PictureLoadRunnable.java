package fr.MileRix;

/**
 * Background job: scales the original picture, stores it in the static scaledPicture, and
 * notifies.
 */
final class PictureLoadRunnable implements Runnable {
  private Picture picture;

  PictureLoadRunnable(final Picture picture) {
    this.picture = picture;
  }

  public final void run() {
    Picture.scaledPicture = ServerApi.getInstance().scaleBitmap(picture.getOriginalPicture(), Picture.access$600(picture), Picture.pictureSize);
    picture.pictureHandler.sendEmptyMessage(0);
  }
}
