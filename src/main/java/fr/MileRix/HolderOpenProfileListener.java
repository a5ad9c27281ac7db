package fr.MileRix;

import android.content.Intent;
import android.view.View;

/**
 * Listener that opens the profile of a device when a user clicks on the face of the "Message"
 */
final class HolderOpenProfileListener implements View.OnClickListener
{
    /**
     * All values are captured when the row is bound and sent unchanged on every click.
     */
    private final boolean premium;
    private final String targetId;
    private final String targetRegistrationId;
    /**
     * The adapter gives access to the Wall, which serves as both context and launcher.
     */
    private WallAdapter holder;


    /**
     * Instantiation
     * 
     * @param holder_p
     *            The instance of the host panel
     * @param targetId_p
     *            The web device Id of the concerned device of the message
     * @param targetRegistrationId_p
     *            The registration id of the user
     * @param premium_p
     *            If the device is premium or not
     */
    HolderOpenProfileListener(final WallAdapter holder_p,
                    final String targetId_p,
                    final String targetRegistrationId_p,
                    final boolean premium_p)
    {
        super();

        this.holder = holder_p;
        this.targetId = targetId_p;
        this.targetRegistrationId = targetRegistrationId_p;
        this.premium = premium_p;
    }

    /**
     * Handles the click on a user icon => opens the full user profile
     * 
     * @param view_p
     *            The instance of the item view
     */
    @Override
    public final void onClick(final View view_p)
    {
        // The extra keys below must match exactly the ones read by
        // InvitationReceived_DisplayFullProfile.
        final Intent invDFP = new Intent(this.holder.wall, InvitationReceived_DisplayFullProfile.class);
        invDFP.putExtra("message", ""); // The message
        invDFP.putExtra("targetid", this.targetId); // The server id of the user
        invDFP.putExtra("targetRegistrationId", this.targetRegistrationId); // The registration id of the user
        // false tells the profile screen it was opened from "Messages" and not from an invitation
        // thread.
        invDFP.putExtra("calledFromInvitation", false); // If it was called from "Invitation/Thread"
        invDFP.putExtra("isPremium", this.premium); // If the user is premium
        this.holder.wall.startActivity(invDFP);
    }
}
