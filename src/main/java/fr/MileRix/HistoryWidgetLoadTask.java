package fr.MileRix;

/**
 * Task that checks the user's connection for the widget
 */
final class HistoryWidgetLoadTask implements Runnable
{
    /**
     * The widget whose connection is checked on a background thread.
     */
    private HistoryWidget widget;


    /**
     * Instantiation
     * 
     * @param widget
     *            The instance of the Widget
     */
    HistoryWidgetLoadTask(final HistoryWidget widget)
    {
        super();

        // The result is written to the static HistoryWidget.refreshed before the handler is
        // signalled, so the handler always reads the fresh value.
        this.widget = widget;
    }

    /**
     * Performs the task => Checks the connection
     */
    @Override
    public final void run()
    {
        // Get Server Api singleton
        final ServerApi core = ServerApi.getInstance();
        // Check the connection with the saved id and password
        HistoryWidget.refreshed = core.checkConnection(HistoryWidget.getSavedId(this.widget), HistoryWidget.getSavedPassword(this.widget));
        // Inform the system that the check was processed
        this.widget.refreshHandler.sendEmptyMessage(0);
    }
}
