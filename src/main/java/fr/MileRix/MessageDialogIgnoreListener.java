package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that handles the click on the "Ignore" button once the purchase has been processed
 */
final class MessageDialogIgnoreListener implements DialogInterface.OnClickListener
{
    /**
     * Kept from construction. "Ignore" after a purchase performs no action.
     */
    private PurchaseResultHandler host;


    /**
     * Instantiation
     * 
     * @param host_p
     *            The instance of the host panel
     */
    MessageDialogIgnoreListener(final PurchaseResultHandler host_p)
    {
        // Nothing happens on click beyond what the dialog itself does.
        super();

        this.host = host_p;
    }

    /**
     * Handles the click on the "Ignore" button => Nothing => The user closes the dialog
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button on the dialog that was pressed
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Ignore
    }
}
