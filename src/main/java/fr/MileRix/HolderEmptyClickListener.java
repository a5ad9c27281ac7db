package fr.MileRix;

import android.view.View;

/**
 * Listener that ignores the click
 */
final class HolderEmptyClickListener implements View.OnClickListener
{
    /**
     * Kept from construction. The click is ignored.
     */
    private WallAdapter holder;


    /**
     * Instantiation
     * 
     * @param holder_p
     *            The instance of the calling panel
     */
    HolderEmptyClickListener(final WallAdapter holder_p)
    {
        // Setting even a no-op click listener makes the view clickable.
        super();

        this.holder = holder_p;
    }

    /**
     * Do nothing
     * 
     * @param view_p
     *            The instance of the view
     */
    @Override
    public final void onClick(final View view_p)
    {
        // Nothing to do
    }
}
