package fr.MileRix;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Handler that confirm that the picture was reported as "Inappropriate"
 */
final class PictureDisplayReportHandler extends Handler
{
    /**
     * The picture screen that receives the report confirmation.
     */
    final PictureDisplay display;


    /**
     * Instantiation
     * 
     * @param display_p
     *            The instance of the Picture display panel
     */
    PictureDisplayReportHandler(final PictureDisplay display_p)
    {
        super();

        // The screen's loadingDialog must already exist when a message arrives. Any message
        // dismisses it without a null check, then shows the confirmation.
        this.display = display_p;
    }

    /**
     * Hides the loading dialog and displays the confirmation
     * 
     * @param msg_p
     *            The message sent (unique one so we do not care)
     */
    @Override
    public final void handleMessage(final Message msg_p)
    {
        // Hide the loading panel
        this.display.progressDialog.dismiss();

        // Display a message
        new AlertDialog.Builder(this.display).setTitle(this.display.getString(R.string.app_name)).setMessage(this.display.getString(R.string.reportAbuseToAnalyse)).setPositiveButton(this.display
                        .getString(R.string.ok), new FinishClickListener(this)).show().setCancelable(true);
    }
}
