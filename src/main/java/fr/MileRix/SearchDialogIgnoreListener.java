package fr.MileRix;

import android.content.DialogInterface;

/**
 * Listener that handles the click on the "Ignore" button on the dialog telling about "Invitations"
 */
final class SearchDialogIgnoreListener implements DialogInterface.OnClickListener
{
    /**
     * Kept from construction. "Ignore" performs no action.
     */
    private NotificationMatchersHelpClickListener host;


    /**
     * Instantiation
     * 
     * @param host_p
     *            The instance of the panel hosting the dialog telling about "Invitations"
     */
    SearchDialogIgnoreListener(final NotificationMatchersHelpClickListener host_p)
    {
        super();

        // Nothing happens on click beyond what the dialog itself does, and the panel stays open.
        this.host = host_p;
    }

    /**
     * Do nothing (just to ignore and not quit the panel)
     * 
     * @param dialog_p
     *            The instance of the displayed dialog
     * @param which_p
     *            The button that was pressed on the dialog
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // Ignore
    }
}
