package fr.MileRix;

import android.view.View;

/**
 * Listener that handlea a click on the first icon of a message => Action
 */
final class WallFirstActionListener implements View.OnClickListener
{
    /**
     * The "Messages" panel that performs the first action.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallFirstActionListener(final Wall wall_p)
    {
        super();

        this.wall = wall_p;
    }

    /**
     * Handles the click on the first icon of a message
     * 
     * @param v_p
     *            The instance of the View pressed
     */
    @Override
    public final void onClick(final View v_p)
    {
        // The clicked view is not passed on. Wall acts on the message it currently holds as
        // selected.
        this.wall.sendText();
    }
}
