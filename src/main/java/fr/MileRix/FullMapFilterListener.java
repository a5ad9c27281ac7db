package fr.MileRix;

import android.content.Intent;
import android.view.View;

/**
 * Listener that performs an action when user click on the "Super users filter" if the "Full map"
 */
final class FullMapFilterListener implements View.OnClickListener
{
    /**
     * The Full map screen, used both as the Intent context and to start the filter panel.
     */
    private FullMap fullMap;


    /**
     * Instantiation
     * 
     * @param fullMap_p
     *            The instance of the Full map
     */
    FullMapFilterListener(final FullMap fullMap_p)
    {
        super();

        this.fullMap = fullMap_p;
    }

    /**
     * Performs the action when a click was done => Opens the filter panel
     * 
     * @param v_p
     *            The view clicked
     */
    @Override
    public final void onClick(final View v_p)
    {
        // The filter panel opens on top of the Full map, which is not finished and stays
        // underneath.
        final Intent filter = new Intent(this.fullMap, Filter.class);
        this.fullMap.startActivity(filter); // Launch filter panel
    }
}
