package fr.MileRix;

/**
 * Posted back to the UI thread so the outcome of the answer to the invitation is reported with
 * the flag (accepted or refused) chosen when it was sent.
 */
final class ProfileFlagRunnable implements Runnable
	{
	private InvitationReceived_DisplayFullProfile profile;
	private final boolean accepted;

	/**
	 * The flag is fixed at construction, so later changes on the profile screen do not affect this
	 * report.
	 */
	ProfileFlagRunnable(InvitationReceived_DisplayFullProfile profile, final boolean accepted)
		{
		this.profile = profile;
		this.accepted = accepted;
		}

	@Override
	public final void run()
		{
		InvitationReceived_DisplayFullProfile.onRendezVousResponded(profile, this.accepted);
		}
	}
