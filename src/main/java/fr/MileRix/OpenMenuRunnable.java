/*
 * Opens UpdateProfile's options menu when run; any exception thrown while opening is swallowed.
 */
package fr.MileRix;

	final class OpenMenuRunnable implements Runnable {
		
		private UpdateProfile profile;
		
		OpenMenuRunnable(UpdateProfile profile) {
			this.profile = profile;
		}
		public final void run() {
			try {
				profile.openOptionsMenu();
			} catch (Exception ex) {}						
		}
	}
