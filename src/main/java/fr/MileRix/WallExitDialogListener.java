package fr.MileRix;

import android.content.DialogInterface;

/**
 * Confirms leaving the "Messages" panel, unless it is the main wall.
 */
final class WallExitDialogListener implements DialogInterface.OnClickListener
{
    /**
     * The panel to finish. Its main-wall flag is checked at click time.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallExitDialogListener(final Wall wall_p)
    {
        super();

        this.wall = wall_p;
    }

    /**
     * The user does want to leave the "Messages" panel
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Leave unless this is the main wall, which stays open so that a first post can be written
        if (!this.wall.myWall)
        {
            // Quit the "Messages" panel
            this.wall.finish();
        }
    }
}
