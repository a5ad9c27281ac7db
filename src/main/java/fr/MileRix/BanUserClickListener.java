package fr.MileRix;

import android.view.View;

/**
 * Listener of the ban button of a comment row: picks the commenter and asks the post's author to
 * confirm the ban
 */
final class BanUserClickListener implements View.OnClickListener
{
    /** The id of the commenter to ban */
    private final String value;
    private WallAdapter holder;

    BanUserClickListener(final WallAdapter holder_p, final String value_p)
    {
        super();
        this.holder = holder_p;
        this.value = value_p;
    }

    @Override
    public final void onClick(final View view_p)
    {
        // Set first, because the ban task reads idUserEvent once the user confirms.
        this.holder.wall.idUserEvent = this.value;
        Wall.showBanConfirmation(this.holder.wall);
    }
}
