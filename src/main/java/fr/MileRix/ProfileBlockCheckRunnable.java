package fr.MileRix;

/**
 * Toggles the star on the viewed profile: it adds one if the id is absent, else removes it.
 */
final class ProfileBlockCheckRunnable implements Runnable
	{
	private InvitationReceived_DisplayFullProfile profile;

	ProfileBlockCheckRunnable(InvitationReceived_DisplayFullProfile profile)
		{
		this.profile = profile;
		}

	@Override
	public final void run()
		{
		// Ids are kept as "id##"; the leading '#' stops a match on the end of a longer id.
		final boolean addStar = !("#" + this.profile.favoriteUsers).contains("#" + this.profile.targetId + "##");
		this.profile.starRequestSucceeded = ServerApi.getInstance().manageStars(this.profile.getSavedId(), this.profile.getSavedPassword(), this.profile.targetId, addStar);
		this.profile.starHandler.sendEmptyMessage(0);
		}
	}
