/*
 * Dialog button listener that closes the activity held in the handler's display field, whichever
 * button was pressed.
 */
package fr.MileRix;

	final class FinishClickListener implements android.content.DialogInterface.OnClickListener {
		
		private PictureDisplayReportHandler handler;
		
		FinishClickListener(PictureDisplayReportHandler handler) {
			this.handler = handler;
		}
		public final void onClick(android.content.DialogInterface dialog, int which) {
			handler.display.finish();
		}
	}
