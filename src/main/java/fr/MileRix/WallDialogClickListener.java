package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that perfoms a click on the "OK" button
 */
final class WallDialogClickListener implements DialogInterface.OnClickListener
{
    /**
     * The "Messages" panel that handles the OK click.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallDialogClickListener(final Wall wall_p)
    {
        super();

        this.wall = wall_p;
    }

    /**
     * Perfoms the click on the "OK" button
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button that was pressed (several buttons in one panel)
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // The dialog and the button pressed are not passed on. Wall decides what to do from its
        // own state.
        this.wall.openPrivateMessages();
    }
}
