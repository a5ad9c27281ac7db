package fr.MileRix;

import android.content.Intent;
import android.view.View;

/**
 * Listener that open a picture associated to a message
 */
final class HolderPictureOpenListener implements View.OnClickListener
{
    /**
     * Ids captured at bind time and passed to PictureDisplay.
     */
    private final String messageId;
    private final String senderId;
    private WallAdapter holder;


    /**
     * Instantiation
     * 
     * @param holder_p
     *            The instance of the host
     * @param senderId_p
     *            The Id of the sender of the message
     * @param messageId_p
     *            The Id of the message
     */
    HolderPictureOpenListener(final WallAdapter holder_p, final String senderId_p, final String messageId_p)
    {
        super();

        this.holder = holder_p;
        this.senderId = senderId_p;
        this.messageId = messageId_p;
    }

    /**
     * Open the "Full picture" panel
     * 
     * @param view_p
     *            The instance of the icon of the message
     */
    @Override
    public final void onClick(final View view_p)
    {
        // The extra keys must match the ones PictureDisplay reads.
        final Intent pictureLayout = new Intent(this.holder.wall, PictureDisplay.class);
        pictureLayout.putExtra("idOfTheSender", this.senderId); // The id of the sender
        pictureLayout.putExtra("idOfTheMessage", this.messageId); // The id of the message
        // The "Messages" panel stays open underneath the picture screen.
        this.holder.wall.startActivity(pictureLayout); // Open the "Full picture" panel
    }
}
