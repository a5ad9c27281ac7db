package fr.MileRix;

import android.view.View;

/**
 * Listener that handles the click on the third icon of a message => Apply action on the message
 */
final class WallThirdActionListener implements View.OnClickListener
{
    /**
     * The "Messages" panel that performs the third action.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallThirdActionListener(final Wall wall_p)
    {
        super();

        this.wall = wall_p;
    }

    /**
     * Performs the action => Apply the action on the messages selected
     * 
     * @param v_p
     *            The instance of the View pressed
     */
    @Override
    public final void onClick(final View v_p)
    {
        // Acts on Wall's current selection, not on the clicked view.
        this.wall.openSettings();
    }
}
