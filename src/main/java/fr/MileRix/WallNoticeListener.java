package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that perfoms an action when the user ignores the "Notice" dialog => Ignore
 */
final class WallNoticeListener implements DialogInterface.OnClickListener
{
    /**
     * Kept from construction. Choosing to stay needs no action.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallNoticeListener(final Wall wall_p)
    {
        // Nothing happens on click beyond what the dialog itself does.
        super();

        this.wall = wall_p;
    }

    /**
     * The user does not want leave => Ignore
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Ignore => The user remains into the "Messages" panel
    }
}
