package fr.MileRix;

/** Thread which opens the profile's option menu */
final class OpenOptionsMenuRunnable implements Runnable {
	/** Instance of the profile */
	private UpdateProfile profile;

	/**
	 * Constructor
	 * @param profile The current profile
	 */
	OpenOptionsMenuRunnable(final UpdateProfile profile){
		this.profile = profile;
	}

	/**
	 * Opens the menu in a thread
	 */
	@Override
	public final void run(){
		// Any exception from opening the menu is swallowed so the app does not crash.
		try {
			this.profile.openOptionsMenu();
		} catch (Exception e) {
			//We don't want to crash...
		}
	}
}
