package fr.MileRix;

final class ReportAbuseTask implements Runnable {
	private InvitationReceived_DisplayFullProfile activity;

	ReportAbuseTask(InvitationReceived_DisplayFullProfile param)
	{
		this.activity = param;
	}

	@Override
	public final void run()
	{
		String s = InvitationReceived_DisplayFullProfile.access$500(this.activity, "reportAbuseUsers");
		InvitationReceived_DisplayFullProfile.access$200(this.activity, "reportAbuseUsers", s + this.activity.targetId + "-");
		ServerApi.getInstance();
		ServerApi.reportAbuse(this.activity.getUserId(), this.activity.getUserPassword(), this.activity.targetId);
		this.activity.handler.sendEmptyMessage(0);
		return;
	}
}
