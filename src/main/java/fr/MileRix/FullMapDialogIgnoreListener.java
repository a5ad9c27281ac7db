package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that handles the click on the "Ignore" button of a dialog of the Full map panel
 */
final class FullMapDialogIgnoreListener implements DialogInterface.OnClickListener
{
    /**
     * Kept from construction. "Ignore" performs no action on the map.
     */
    private FullMap fullMap;


    /**
     * Instantiation
     * 
     * @param fullMap_p
     *            The instance of the Full map panel
     */
    FullMapDialogIgnoreListener(final FullMap fullMap_p)
    {
        // Nothing happens on click beyond what the dialog itself does.
        super();

        this.fullMap = fullMap_p;
    }

    /**
     * Handles the click on the "Ignore" (close) button on the dialog
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button that was pressed on the dialog
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Ignore
    }
}
