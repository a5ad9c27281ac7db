package fr.MileRix;

	/**
	 * Closes the display activity whichever dialog button was pressed.
	 */
	final class FinishClickListener implements android.content.DialogInterface.OnClickListener {
		
		private PictureDisplayReportHandler activity;
		
		FinishClickListener(PictureDisplayReportHandler activity) {
			this.activity = activity;
		}
		public final void onClick(android.content.DialogInterface dialog, int which) {
			activity.display.finish();
		}
	}
