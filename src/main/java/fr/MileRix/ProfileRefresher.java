package fr.MileRix;

/** Thread which recovers the current profile and sends a message to the handler */
final class ProfileRefresher implements Runnable {
	/** Refers to the current profile activity */
	private UpdateProfile profile;

	/**
	 * Constructor
	 * @param profile Refers to the current profile activity
	 */
	ProfileRefresher(final UpdateProfile profile){
		this.profile = profile;
	}

	@Override
	public final void run(){
		// The profile is refreshed before the handler is signalled, so the handler sees the new
		// data.
		UpdateProfile.sendProfileUpdate(this.profile);
		this.profile.updateHandler.sendEmptyMessage(0);
	}
}
