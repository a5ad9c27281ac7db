package fr.MileRix;

import android.view.View;

/**
 * Stores an id and a title as the Wall selection, then handles it.
 */
final class HolderSetValuesListener implements View.OnClickListener
{
    private WallAdapter holder;
    private final String firstValue;
    private final String secondValue;


    HolderSetValuesListener(final WallAdapter holder_p, final String firstValue_p, final String secondValue_p)
    {
        super();

        this.holder = holder_p;
        this.firstValue = firstValue_p;
        this.secondValue = secondValue_p;
    }

    /**
     * Only idUserEvent and idRefMessage are replaced. The other selection fields keep their
     * previous values.
     */
    @Override
    public final void onClick(final View view_p)
    {
        this.holder.wall.idUserEvent = this.firstValue;
        this.holder.wall.idRefMessage = this.secondValue;
        // Perform the desired action
        this.holder.wall.openComments();
    }
}
