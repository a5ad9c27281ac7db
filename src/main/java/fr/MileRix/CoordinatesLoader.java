package fr.MileRix;

/** Thread which gathers the number of stars for the current profile */
final class CoordinatesLoader implements Runnable {
	/** Refers to the class who created this Thread */
	private UpdateProfile profile;

	/**
	 * Constructor
	 * @param profile Refers to the class who created this Thread
	 */
	CoordinatesLoader(final UpdateProfile profile){
		this.profile = profile;
	}

	@Override
	public final void run(){
		// The star count goes into a static field read by the handler once it is signalled.
		UpdateProfile.starsCount = ServerApi.getInstance().getNumberStars(this.profile.getSavedId(), this.profile.getSavedPassword());
		
		this.profile.starsHandler.sendEmptyMessage(0);
	}
}
