package fr.MileRix;

import android.view.View;

/**
 * Listener that handles the click on a button next to a "Message" => Performs an action on the "Message"
 */
final class HolderActionListener implements View.OnClickListener
{
    /** The id of the item */
    private final String firstValue;
    /** The subtitle of the item */
    private final String secondValue;
    /** The extra value of the item */
    private final String thirdValue;
    /** The instance of the panel calling the listener */
    private WallAdapter holder;


    /**
     * Instantiation
     * 
     * @param holder_p
     *            The instance of the panel calling the listener
     * @param firstValue_p
     *            The id of the item
     * @param secondValue_p
     *            The subtitle of the item
     * @param thirdValue_p
     *            The extra value of the item
     */
    HolderActionListener(final WallAdapter holder_p, final String firstValue_p, final String secondValue_p, final String thirdValue_p)
    {
        // The values are fixed at bind time and copied into the Wall selection on each click.
        super();

        this.holder = holder_p;
        this.firstValue = firstValue_p;
        this.secondValue = secondValue_p;
        this.thirdValue = thirdValue_p;
    }

    /**
     * Perform the action on the message
     * 
     * @param view_p
     *            The instance of the view on which the action will be performed
     */
    @Override
    public final void onClick(final View view_p)
    {
        // Id, name and registration are set before openChat, which reads them.
        // idRefMessage is not changed.
        this.holder.wall.idUserEvent = this.firstValue;
        this.holder.wall.targetedPersonName = this.secondValue;
        this.holder.wall.idDestReg = this.thirdValue;

        // Apply the action on the message
        this.holder.wall.openChat();
    }
}
