package fr.MileRix;

/**
 * Background job: sets the user invisible on the map or visible again, as the box asks
 * (reloadAfterSave), then notifies invisibleOnMapHandler (InvisibleOnMapHandler), which reads the result in
 * saveInProgress.
 */
final class ProfileReloadRunnable implements Runnable {
  private UpdateProfile profile;

  ProfileReloadRunnable(final UpdateProfile profile) {
    this.profile = profile;
  }

  public final void run() {
    profile.saveInProgress = ServerApi.setInvisibleOnMap(profile.getSavedId(), profile.getSavedPassword(), profile.reloadAfterSave);
    profile.invisibleOnMapHandler.sendEmptyMessage(0);
  }
}
