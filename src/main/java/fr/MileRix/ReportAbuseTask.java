/*
 * Reports the activity's targetId as abusive: appends the id and a dash to the locally saved
 * reportAbuseUsers text, sends the report to the server, then posts empty message 0 to
 * reportHandler.
 */
package fr.MileRix;

final class ReportAbuseTask implements Runnable {
	private InvitationReceived_DisplayFullProfile activity;

	ReportAbuseTask(InvitationReceived_DisplayFullProfile activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		String s = InvitationReceived_DisplayFullProfile.loadFile(this.activity, "reportAbuseUsers");
		InvitationReceived_DisplayFullProfile.saveFile(this.activity, "reportAbuseUsers", s + this.activity.targetId + "-");
		ServerApi.getInstance();
		// The network call blocks, and the handler message is sent whatever the server replied.
		ServerApi.reportAbuse(this.activity.getSavedId(), this.activity.getSavedPassword(), this.activity.targetId);
		this.activity.reportHandler.sendEmptyMessage(0);
	}
}
