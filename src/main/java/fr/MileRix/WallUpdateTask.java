package fr.MileRix;

/**
 * Task that updates the "Messages" panel
 */
final class WallUpdateTask implements Runnable
{
    /**
     * The "Messages" panel to update. It runs on whatever thread executes this Runnable.
     */
    private Wall wall;


    /**
     * @param wall_p
     *            Instantiation
     */
    WallUpdateTask(final Wall wall_p)
    {
        super();

        this.wall = wall_p;
    }

    /**
     * Perform the task
     */
    @Override
    public final void run()
    {
        // Delegates the whole update to Wall.
        Wall.loadItems(this.wall);
    }
}
