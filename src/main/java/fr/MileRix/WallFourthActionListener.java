package fr.MileRix;

import android.view.View;

/**
 * Listener that perfoms an action when the user clicks on the fourth icon of a message => Apply an action on the
 * message
 */
final class WallFourthActionListener implements View.OnClickListener
{
    /**
     * The "Messages" panel that performs the fourth action.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallFourthActionListener(final Wall wall_p)
    {
        super();

        this.wall = wall_p;
    }

    /**
     * Handles the click on the fourth icon => Apply an action on the message
     * 
     * @param v_p
     *            The instance of the View pressed
     */
    @Override
    public final void onClick(final View v_p)
    {
        // Acts on Wall's current selection, not on the clicked view.
        this.wall.goBack();
    }
}
