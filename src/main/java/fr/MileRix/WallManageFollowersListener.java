package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener that handles a click when the user clicks on the "Manage who follows you" button => Opens the "People who
 * follow me section"
 */
final class WallManageFollowersListener implements DialogInterface.OnClickListener
{
    /**
     * The current "Messages" panel, used as the Intent context.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallManageFollowersListener(final Wall wall_p)
    {
        super();

        this.wall = wall_p;
    }

    /**
     * Performs the task (= open the "People who follow me" section
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The user choice
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Launch the "Messages" panel in the "Message who follow you" section
        final Intent intent = new Intent(this.wall, Wall.class);
        // The key must match the one Wall checks to pick the "followers" section. The calling
        // panel is not finished.
        intent.putExtra("wallLAYOUT_ManageFollowers", true); // To know which section should be displayed
        this.wall.startActivity(intent);
    }
}
