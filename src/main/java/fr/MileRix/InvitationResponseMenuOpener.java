/*
 * Runnable that opens the options menu of the given InvitationResponse.
 */
package fr.MileRix;

final class InvitationResponseMenuOpener implements Runnable
{
    private InvitationResponse response;


    InvitationResponseMenuOpener(final InvitationResponse response_p)
    {
        super();

        this.response = response_p;
    }

    @Override
    public final void run()
    {
        // Any exception thrown while opening the menu is caught and dropped.
        try
        {
            this.response.openOptionsMenu();
        }
        catch (Exception e_p) {}
    }
}
