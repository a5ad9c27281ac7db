package fr.MileRix;

import android.os.Handler;

/**
 * Sends the answer to the invitation off the UI thread, then posts the given runnable through the
 * handler.
 */
final class ProfileUpdateThread extends Thread
	{
	private InvitationReceived_DisplayFullProfile profile;
	private final boolean accepted;
	private final Handler handler;
	private final Runnable runnable;

	/**
	 * The handler must belong to the UI thread so the posted runnable may touch views.
	 */
	ProfileUpdateThread(InvitationReceived_DisplayFullProfile profile, final boolean accepted, final Handler handler, final Runnable runnable)
		{
		this.profile = profile;
		this.accepted = accepted;
		this.handler = handler;
		this.runnable = runnable;
		}

	@Override
	public final void run()
		{
		// The post happens only after sending returns, so the runnable always sees the server's
		// result.
		InvitationReceived_DisplayFullProfile.sendRendezVousResponse(profile, this.accepted);
		handler.post(this.runnable);
		}
	}
