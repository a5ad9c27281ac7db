package fr.MileRix;

import android.os.Handler;

/**
 * Thread in charge of loading the data of the Full map panel
 */
final class FullMapLoaderThread extends Thread
{
    /**
     * The Full map whose data is loaded on this background thread.
     */
    private FullMap fullMap;
    /**
     * Handler bound to the thread that must run the follow-up task, typically the UI thread.
     */
    private final Handler handler;
    /**
     * Posted only after loading has returned, so the task always sees the finished load. If
     * loading throws, the task is never posted.
     */
    private final Runnable task;


    /**
     * Instantiation
     * 
     * @param fullMap_p
     *            The instance of the Full map panel
     * @param handler_p
     *            The handler that the task will use to dialog with the user interface once the task is processed
     * @param task_p
     *            The task that the thread has to execute
     */
    FullMapLoaderThread(final FullMap fullMap_p, final Handler handler_p, final Runnable task_p)
    {
        super();

        this.fullMap = fullMap_p;
        this.handler = handler_p;
        this.task = task_p;
    }

    /**
     * Performs the loading task
     */
    @Override
    public final void run()
    {
        // Load the data
        FullMap.loadBullets(this.fullMap);

        // Then run the task on the handler
        this.handler.post(this.task);
    }
}
