package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that handles the click on the "Ignore" button of a dialog
 */
final class ScreenDialogIgnoreListener implements DialogInterface.OnClickListener
{
    /**
     * Kept from construction. "Ignore" performs no action.
     */
    private VibrateInfoDialogListener host;


    /**
     * Instantiation
     * 
     * @param host_p
     *            The instance of the panel
     */
    ScreenDialogIgnoreListener(final VibrateInfoDialogListener host_p)
    {
        // Nothing happens on click beyond what the dialog itself does.
        super();

        this.host = host_p;
    }

    /**
     * Handles the click => Ignore
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button that was pressed
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Ignore
    }
}
