package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener of a dialog button of the "Messages" panel => Ignore
 */
final class WallHintListener implements DialogInterface.OnClickListener
{
    /**
     * Kept from construction. The hint button performs no action.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallHintListener(final Wall wall_p)
    {
        // Nothing happens on click beyond what the dialog itself does.
        super();

        this.wall = wall_p;
    }

    /**
     * Preforms the action
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button that was clicked on the dialog
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Ignore
    }
}
