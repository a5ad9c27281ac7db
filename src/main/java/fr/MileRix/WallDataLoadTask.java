package fr.MileRix;

/**
 * Task that loads the messages history from the web server
 */
final class WallDataLoadTask implements Runnable
{
    /**
     * The "Messages" panel whose history details are fetched on a background thread.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallDataLoadTask(final Wall wall_p)
    {
        super();

        // idUserEvent is read when run() executes, not at construction. A selection made in between
        // changes what is loaded.
        this.wall = wall_p;
    }

    /**
     * Performs the task (loads the messages)
     */
    @Override
    public final void run()
    {
        // server api singleton
        final ServerApi core = ServerApi.getInstance();

        // Load the history details of the selected item
        this.wall.peopleLocation = core.getHistoryDetails(Wall.id, Wall.passWord, this.wall.idUserEvent);
        // Inform the system that the work is done (Display the messages)
        this.wall.invitationHandler.sendEmptyMessage(0);
    }
}
