package fr.MileRix;

/** Thread which loads the current picture */
final class PictureLoader implements Runnable {
	/** Refers to the class who created this Thread */
	private PictureDisplay display;

	/** The current picture path */
	private final String path;

	/** The current message-id flag */
	private final int isMessageId;

	/**
	 * Constructor
	 * @param display Refers to the class who created this Thread
	 * @param path The current picture path
	 * @param isMessageId The current message-id flag
	 */
	PictureLoader(final PictureDisplay display, final String path, final int isMessageId){
		this.display = display;
		this.path = path;
		this.isMessageId = isMessageId;
	}

	@Override
	public final void run(){
		/** 70% of the screen height */
		final int size = (int)(this.display.getWindowManager().getDefaultDisplay().getHeight() * 0.7);
		// The result goes into a static field read by the handler once it is signalled.
		PictureDisplay.pictureBitmap = ServerApi.getInstance().getPicture(
				this.path, size, 1, this.isMessageId);
		this.display.pictureHandler.sendEmptyMessage(0);
	}
}
