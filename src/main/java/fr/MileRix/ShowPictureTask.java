/*
 * Runnable that opens the options menu of the given Picture screen when run.
 */
package fr.MileRix;

final class ShowPictureTask implements Runnable {

	private Picture picture;

	ShowPictureTask(Picture picture) {
		this.picture = picture;
	}

	public final void run() {
		try {
			// Any exception thrown while opening the menu is caught and ignored.
			picture.openOptionsMenu();
		} catch (Exception e) {}
	}
}
