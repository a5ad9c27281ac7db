package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Handler that displays the picture when it is revealed
 */
final class PictureDisplayRevealHandler extends Handler
{
    /**
     * The picture screen that is updated once loading signals this handler.
     */
    final PictureDisplay display;


    /**
     * Instantiation
     * 
     * @param display_p
     *            The instance of the panel that displays the picture
     */
    PictureDisplayRevealHandler(final PictureDisplay display_p)
    {
        super();

        // Only the first message received while the loading dialog is showing has any effect.
        // Later ones are dropped, because the dialog has been dismissed by then.
        this.display = display_p;
    }

    /**
     * Displays the picture when it is revealed
     * 
     * @param msg_p
     *            The message sent to the default handler (no use here)
     */
    @Override
    public final void handleMessage(final Message msg_p)
    {
        // If the loading dialog is still shown
        if (this.display.progressDialog != null && this.display.progressDialog.isShowing())
        {
            // Hide it
            this.display.progressDialog.dismiss();
            // Get from the graphics the picture view
            this.display.pictureView = (ImageView)this.display.findViewById(R.id.picview);

            // If the picture was successfully loaded
            if (PictureDisplay.pictureBitmap != null)
            {
                // Show the picture
                this.display.pictureView.setImageBitmap(PictureDisplay.pictureBitmap);
                // Hidden until the bitmap is set, so an empty view is never shown.
                this.display.pictureView.setVisibility(View.VISIBLE);

                // A new Handler on the current thread runs the reveal step 500 ms after the
                // picture appears.
                new Handler().postDelayed(new PictureDisplayMenuOpener(this.display), 500);
            }
            else
            {
                // Inform that no other picture is available, then quit
                Toast.makeText(this.display, this.display.getString(R.string.noOtherPicture), Toast.LENGTH_LONG).show();
                // A null static picture means nothing else is available, so the screen closes
                // after the toast.
                this.display.finish();
            }
        }
    }
}
