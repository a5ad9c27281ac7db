package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that perfoms an action when the user ignores the dialog => Ignore
 */
final class WallCancelListener2 implements DialogInterface.OnClickListener
{
    /**
     * Kept from construction. The click itself changes nothing.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallCancelListener2(final Wall wall_p)
    {
        // Nothing happens on click beyond what the dialog itself does when a button is pressed.
        super();

        this.wall = wall_p;
    }

    /**
     * Performs the action when the user click on the Cancel button => Ignore
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button on the dialog that was clicked
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Ignore
    }
}
