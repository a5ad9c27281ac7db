package fr.MileRix;

/**
 * Task that will load the picture of a "user picture" message
 */
final class WallPictureLoadTask implements Runnable
{
    /**
     * The picture is loaded on the thread running this task. The handler message then hands
     * display over to its own thread.
     */
    private WallPicture picture;


    /**
     * Instantiation
     * 
     * @param picture_p
     *            The instance of the picture
     */
    WallPictureLoadTask(final WallPicture picture_p)
    {
        super();

        // forcedPictureId and secondHandler are read from this instance when run() executes, not when
        // the task is created.
        this.picture = picture_p;
    }

    /**
     * Loads the picture
     */
    @Override
    public final void run()
    {
        // Load the picture
        WallPicture.uploadPicture(this.picture, this.picture.forcedPictureId);
        // Launch loading message to display the picture by the system
        this.picture.secondHandler.sendEmptyMessage(0);
    }
}
