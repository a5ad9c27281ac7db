package fr.MileRix;

/**
 * Background job of the picture screen's report item: remembers the sender in reportAbuseUsers,
 * reports them to the server, then notifies reportHandler.
 */
final class PictureReportAbuseTask implements Runnable {
	private PictureDisplay display;

	PictureReportAbuseTask(PictureDisplay display)
	{
		this.display = display;
	}

	@Override
	public final void run()
	{
		String s = this.display.readFirstLine("reportAbuseUsers");
		this.display.writeLine("reportAbuseUsers", s + PictureDisplay.senderId + "-");
		ServerApi.reportAbuse(this.display.getSavedId(), this.display.getSavedPassword(), PictureDisplay.senderId);
		this.display.reportHandler.sendEmptyMessage(0);
	}
}
