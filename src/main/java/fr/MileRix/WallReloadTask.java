package fr.MileRix;

/**
 * Task that reloads the "Messages" panel
 */
final class WallReloadTask implements Runnable
{
    /**
     * The "Messages" panel that is reloaded when this task runs.
     */
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     */
    WallReloadTask(final Wall wall_p)
    {
        super();

        // The reload happens on whatever thread executes this task.
        this.wall = wall_p;
    }

    /**
     * Performs the task
     */
    @Override
    public final void run()
    {
        // Reload the wall
        this.wall.reloadWall();
    }
}
