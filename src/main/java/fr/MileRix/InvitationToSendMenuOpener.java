/*
 * Runnable that opens the options menu of the given InvitationToSend when run.
 */
package fr.MileRix;

final class InvitationToSendMenuOpener implements Runnable
{
    private InvitationToSend invitation;


    InvitationToSendMenuOpener(final InvitationToSend invitation)
    {
        super();

        this.invitation = invitation;
    }

    @Override
    public final void run()
    {
        // Any exception from opening the menu is caught and dropped.
        try
        {
            this.invitation.openOptionsMenu();
        }
        catch (final Exception e_p) {}
    }
}
