package fr.MileRix;

import android.view.View;

/**
 * Listener that registers a value in the "Messages" panel and refreshes the list
 */
final class HolderFilterListener implements View.OnClickListener
{
    /**
     * The value is stored as Wall.idUserEvent before the refresh runs.
     */
    private final String value;
    private WallAdapter holder;


    /**
     * Instantiation
     * 
     * @param holder_p
     *            The instance of the calling panel
     * @param value_p
     *            The value to register
     */
    HolderFilterListener(final WallAdapter holder_p, final String value_p)
    {
        super();

        this.holder = holder_p;
        this.value = value_p;
    }

    /**
     * Applies the action
     * 
     * @param view_p
     *            The instance of the view that was clicked
     */
    @Override
    public final void onClick(final View view_p)
    {
        // Set first, because the refresh step reads idUserEvent.
        this.holder.wall.idUserEvent = this.value;
        // Perform the action to refresh the panel
        Wall.removeStar(this.holder.wall);
    }
}
