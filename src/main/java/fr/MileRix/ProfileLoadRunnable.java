package fr.MileRix;

/**
 * Background job started once the profile is shown: loads the picture of senderId as a thumbnail
 * (the full size opens in PictureDisplay), then notifies pictureHandler (PictureLoadHandler).
 * A missing picture leaves picture null.
 */
final class ProfileLoadRunnable implements Runnable {
	private InvitationReceived_DisplayFullProfile profile;

	ProfileLoadRunnable(InvitationReceived_DisplayFullProfile profile) {
		this.profile = profile;
	}

	public final void run() {
		profile.picture = ServerApi.getInstance().getPicture(profile.senderId, 100, 0, 0);
		profile.pictureHandler.sendEmptyMessage(0);
	}
}
