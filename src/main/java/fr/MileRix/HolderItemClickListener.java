package fr.MileRix;

import android.view.View;

/**
 * Listener that deals with a click on a "Message"
 */
final class HolderItemClickListener implements View.OnClickListener
{
    /** If the device is the sender of the message */
    private final boolean itemIsMine;
    /** The index of the item */
    private final int itemIndex;
    /** The position of the item in the list */
    private final int position;
    /** Extra value of the item */
    private final String itemExtra;
    /** The id of the item */
    private final String itemId;
    /** Subtitle of the item */
    private final String itemSubtitle;
    /** Title of the item */
    private final String itemTitle;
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
     * @param itemId_p
     *            The id of the message
     * @param itemTitle_p
     *            The title of the message
     * @param itemIsMine_p
     *            If the device is the sender of the message
     * @param itemSubtitle_p
     *            The subtitle of the message
     * @param itemIndex_p
     *            The index of the message
     * @param itemExtra_p
     *            The extra value of the message
     */
    HolderItemClickListener(final WallAdapter holder_p,
                    final int position_p,
                    final View view_p,
                    final String itemId_p,
                    final String itemTitle_p,
                    final boolean itemIsMine_p,
                    final String itemSubtitle_p,
                    final int itemIndex_p,
                    final String itemExtra_p)
    {
        super();

        this.holder = holder_p;
        // Position in the list, used to scroll the list to this row when it is clicked.
        this.position = position_p;
        // The row view, which is highlighted on click and stored as the selected view.
        this.view = view_p;
        this.itemId = itemId_p;
        this.itemTitle = itemTitle_p;
        this.itemIsMine = itemIsMine_p;
        this.itemSubtitle = itemSubtitle_p;
        this.itemIndex = itemIndex_p;
        // All item values are captured when the row is bound, so they are the values at the time
        // the row was drawn.
        this.itemExtra = itemExtra_p;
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
        this.holder.wall.idUserEvent = this.itemId;
        // Every selection field is set before the selection is handled, because the menu reads
        // them.
        this.holder.wall.idRefMessage = this.itemTitle;
        this.holder.wall.Premium = this.itemIsMine;
        this.holder.wall.targetedPersonName = this.itemSubtitle;
        this.holder.wall.targetedPersonSex = this.itemIndex;
        // These values replace whatever a previous click left in the Wall.
        this.holder.wall.idDestReg = this.itemExtra;

        // Handle the selection
        Wall.checkHistory(this.holder.wall);
    }
}
