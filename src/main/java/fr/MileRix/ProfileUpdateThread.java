package fr.MileRix;

import android.os.Handler;

/**
 * Sends the answer to the invitation off the UI thread, then posts the given runnable through the
 * handler.
 */
final class ProfileUpdateThread extends Thread
	{
	private InvitationReceived_DisplayFullProfile profile;
	private final boolean flag;
	private final Handler h;
	private final Runnable r;

	/**
	 * The handler must belong to the UI thread so the posted runnable may touch views.
	 */
	ProfileUpdateThread(InvitationReceived_DisplayFullProfile profile, final boolean flag, final Handler h, final Runnable r)
		{
		this.profile = profile;
		this.flag = flag;
		this.h = h;
		this.r = r;
		}

	@Override
	public final void run()
		{
		// The post happens only after sending returns, so the runnable always sees the server's
		// result.
		InvitationReceived_DisplayFullProfile.sendRendezVousResponse(profile, this.flag);
		h.post(this.r);
		}
	}
