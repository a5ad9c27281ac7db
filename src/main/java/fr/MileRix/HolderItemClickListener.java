package fr.MileRix;

import android.view.View;

/**
 * Listener that deals with a click on a "Message"
 */
final class HolderItemClickListener implements View.OnClickListener
{
    /** If the device is the sender of the message */
    private final boolean itemIsMine;
    /** The sex of the message's author (0 for a man) */
    private final int sex;
    /** The position of the item in the list */
    private final int position;
    /** The registration id of the message's author */
    private final String registrationId;
    /** The user id of the message's author */
    private final String userId;
    /** The name of the message's author */
    private final String name;
    /** The id of the message */
    private final String messageId;
    /** The instance of the view of the item */
    private final View view;
    /**
     * The adapter gives access to the Wall whose selection fields this click overwrites.
     */
    private WallAdapter holder;


    /**
     * Instantiation
     * 
     * @param holder_p
     *            The instance of the calling panel
     * @param position_p
     *            The position of the item in the list
     * @param view_p
     *            The instance of the view of the message
     * @param userId_p
     *            The user id of the message's author
     * @param messageId_p
     *            The id of the message
     * @param itemIsMine_p
     *            If the device is the sender of the message
     * @param name_p
     *            The name of the message's author
     * @param sex_p
     *            The sex of the message's author (0 for a man)
     * @param registrationId_p
     *            The registration id of the message's author
     */
    HolderItemClickListener(final WallAdapter holder_p,
                    final int position_p,
                    final View view_p,
                    final String userId_p,
                    final String messageId_p,
                    final boolean itemIsMine_p,
                    final String name_p,
                    final int sex_p,
                    final String registrationId_p)
    {
        super();

        this.holder = holder_p;
        // Position in the list, used to scroll the list to this row when it is clicked.
        this.position = position_p;
        // The row view, which is highlighted on click and stored as the selected view.
        this.view = view_p;
        this.userId = userId_p;
        this.messageId = messageId_p;
        this.itemIsMine = itemIsMine_p;
        this.name = name_p;
        this.sex = sex_p;
        // All item values are captured when the row is bound, so they are the values at the time
        // the row was drawn.
        this.registrationId = registrationId_p;
    }

    /**
     * Handles the click on the message => selects it
     * 
     * @param view_p
     *            The instance of the view of the message
     */
    @Override
    public final void onClick(final View view_p)
    {
        // Scroll the list up to this item position
        this.holder.wall.getListView().setSelection(this.position);

        // Set appropriate background color
        this.view.setBackgroundColor(this.holder.wall.getResources().getColor(R.color.lightgrey));
        // Kept so Wall can reach the highlighted row later.
        this.holder.wall.selectedView = this.view;

        // Register the different values of the item that was pressed for next uses
        this.holder.wall.idUserEvent = this.userId;
        // Every selection field is set before the selection is handled, because the menu reads
        // them.
        this.holder.wall.idRefMessage = this.messageId;
        this.holder.wall.Premium = this.itemIsMine;
        this.holder.wall.targetedPersonName = this.name;
        this.holder.wall.targetedPersonSex = this.sex;
        // These values replace whatever a previous click left in the Wall.
        this.holder.wall.idDestReg = this.registrationId;

        // Handle the selection
        Wall.checkHistory(this.holder.wall);
    }
}
