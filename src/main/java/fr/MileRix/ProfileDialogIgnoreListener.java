package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that handles the click on the "Ignore" button on dialog telling about "Invisibility"
 */
final class ProfileDialogIgnoreListener implements DialogInterface.OnClickListener
{
    /**
     * Kept from construction. "Ignore" performs no action.
     */
    private InvisibleOnMapInfoClickListener host;


    /**
     * Instantiation
     * 
     * @param host_p
     *            The instance of the panel hosting the dialog telling about "Invisibility"
     */
    ProfileDialogIgnoreListener(final InvisibleOnMapInfoClickListener host_p)
    {
        // Nothing happens on click beyond what the dialog itself does.
        super();

        this.host = host_p;
    }

    /**
     * Handles the click on the "Ignore" button
     * 
     * @param dialog_p
     *            The instance of the displayed dialog
     * @param wich_p
     *            The button that was pressed on the dialog
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int wich_p)
    {
        // Ignore
    }
}
