package fr.MileRix;

import android.view.View;

/**
 * Listener that performs an action when user click on "Close" if the "Full map"
 */
final class FullMapCloseListener implements View.OnClickListener
{
    /**
     * The Full map screen that a click on "Close" will finish.
     */
    private FullMap fullMap;


    /**
     * Instantiation
     * 
     * @param fullMap_p
     *            The instance of the Full map
     */
    FullMapCloseListener(final FullMap fullMap_p)
    {
        super();

        // Must not be null: onClick calls finish() on it without a check.
        this.fullMap = fullMap_p;
    }

    /**
     * Performs the action when a click was done
     * 
     * @param v_p
     *            The view clicked
     */
    @Override
    public final void onClick(final View v_p)
    {
        // Leave the Full map
        this.fullMap.finish();
    }
}
