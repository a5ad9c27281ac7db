/*
 * A Runnable that calls openOptionsMenu on the InvitationToSend activity and swallows any
 * exception the call raises.
 */
package fr.MileRix;

//Open the Options menu
final class OpenOptionsMenuRunnable3 implements Runnable {
	private InvitationToSend send;

	OpenOptionsMenuRunnable3(InvitationToSend send) {
		this.send = send;
	}

	public final void run() {
		try {
			send.openOptionsMenu();
		} catch (Exception e) {}
	}
}
