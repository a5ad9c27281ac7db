package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that handles the click on the "Ignore" button of the "Photo" warning
 */
final class PhotoDialogIgnoreListener implements DialogInterface.OnClickListener
{
    /** The instance hosting the dialog */
    private HelpDialogClickListener host;


    /**
     * Instantiation
     * 
     * @param host_p
     *            The panel instance hosting the dialog
     */
    PhotoDialogIgnoreListener(final HelpDialogClickListener host_p)
    {
        // Kept from construction. "Ignore" performs no action.
        super();

        // Nothing happens on click beyond what the dialog itself does.
        this.host = host_p;
    }

    /**
     * Performs the task: Ignore
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Ignore
    }
}
