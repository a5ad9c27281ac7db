package fr.MileRix;

/**
 * Posted back to the UI thread so the profile is displayed with the flag chosen when the load
 * began.
 */
final class ProfileFlagRunnable implements Runnable
	{
	private InvitationReceived_DisplayFullProfile profile;
	private final boolean flag;

	/**
	 * The flag is fixed at construction, so later changes on the profile screen do not affect this
	 * display.
	 */
	ProfileFlagRunnable(InvitationReceived_DisplayFullProfile profile, final boolean flag)
		{
		this.profile = profile;
		this.flag = flag;
		}

	@Override
	public final void run()
		{
		profile.displayProfile(this.flag);
		}
	}
