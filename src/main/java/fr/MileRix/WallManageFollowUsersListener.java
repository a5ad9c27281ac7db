package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener that handles a click on the "Manage who I follow" button => Opens the "People who I follow section"
 */
final class WallManageFollowUsersListener implements DialogInterface.OnClickListener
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
    WallManageFollowUsersListener(final Wall wall_p)
    {
        super();

        this.wall = wall_p;
    }

    /**
     * Handles a click on the button on the dialog
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button that was pressed on the dialog
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Launch a new instance of the "Messages" panel in the "Manage who I follow" section
        final Intent intent = new Intent(this.wall, Wall.class);
        // The extra key must match exactly the key Wall reads at startup. The current panel stays
        // open underneath the new one.
        intent.putExtra("wallLAYOUT_ManageFollowUsers", true); // To know which section should be displayed when the
                                                             // panel will be launched
        this.wall.startActivity(intent);
    }
}
