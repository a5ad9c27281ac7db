package fr.MileRix;

import android.view.View;

/**
 * Listener that registers a value in the "Messages" panel and applies the corresponding action
 */
final class HolderWallRefreshListener implements View.OnClickListener
{
    /**
     * The value is stored as Wall.idUserEvent before the Wall step below runs.
     */
    private final String value;
    private WallAdapter holder;


    /**
     * Instantiation
     * 
     * @param holder_p
     *            The instance of the host
     * @param value_p
     *            The value to register
     */
    HolderWallRefreshListener(final WallAdapter holder_p, final String value_p)
    {
        super();

        this.holder = holder_p;
        // Fixed at bind time, so every click sends the same value.
        this.value = value_p;
    }

    /**
     * Handles the click on the button to perform the action
     * 
     * @param view_p
     *            The instance of the button that was clicked
     */
    @Override
    public final void onClick(final View view_p)
    {
        // Register the selected value
        this.holder.wall.idUserEvent = this.value;
        // Apply the action
        Wall.removeFollower(this.holder.wall);
    }
}
