package fr.MileRix;

/**
 * Background job: sets the user invisible on the map or visible again, as the box asks
 * (invisibleOnMapRequested), then notifies invisibleOnMapHandler (InvisibleOnMapHandler), which reads the result in
 * invisibleOnMapSucceeded.
 */
final class ProfileReloadRunnable implements Runnable {
  private UpdateProfile profile;

  ProfileReloadRunnable(final UpdateProfile profile) {
    this.profile = profile;
  }

  public final void run() {
    profile.invisibleOnMapSucceeded = ServerApi.setInvisibleOnMap(profile.getSavedId(), profile.getSavedPassword(), profile.invisibleOnMapRequested);
    profile.invisibleOnMapHandler.sendEmptyMessage(0);
  }
}
