package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that performs an action when the user click on the "Close" button on a dialog => Ignore
 */
final class WallCloseListener implements DialogInterface.OnClickListener
{
    /**
     * Kept from construction. The Close button performs no action of its own.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallCloseListener(final Wall wall_p)
    {
        // Nothing happens on click beyond what the dialog itself does.
        super();

        this.wall = wall_p;
    }

    /**
     * Handles the click => Ignore
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button that was pressed on the dialog
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Ignore
    }
}
