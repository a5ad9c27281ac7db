package fr.MileRix;

import android.view.View;

/**
 * Listener that handles the click on the second icon of a message => Apply the second action on the message
 */
final class WallSecondActionListener implements View.OnClickListener
{
    /**
     * The "Messages" panel that performs the second action.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallSecondActionListener(final Wall wall_p)
    {
        super();

        this.wall = wall_p;
    }

    /**
     * Performs the task
     * 
     * @param v_p
     *            The instance of the View pressed
     */
    @Override
    public final void onClick(final View v_p)
    {
        // Acts on Wall's current selection, not on the clicked view.
        this.wall.openCamera();
    }
}
