package fr.MileRix;

import android.content.Intent;
import android.view.View;

/**
 * Listener that opens the posts of a followed user in a new "Messages" panel, as menu item 10 does
 */
final class HolderOpenUserWallListener implements View.OnClickListener
{
    /** The id of the user whose posts are shown */
    private final String value;
    private WallAdapter holder;

    HolderOpenUserWallListener(final WallAdapter holder_p, final String value_p)
    {
        super();
        this.holder = holder_p;
        this.value = value_p;
    }

    @Override
    public final void onClick(final View view_p)
    {
        final Intent intentWall = new Intent(this.holder.wall, Wall.class);
        intentWall.putExtra("idRefUser", this.value);
        intentWall.putExtra("wallLAYOUT_User", true);
        this.holder.wall.startActivity(intentWall);
    }
}
