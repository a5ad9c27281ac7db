package fr.MileRix;

/**
 * Calls the server with the user's id and key, stores the result statically, then signals.
 */
final class CityDataLoadTask implements Runnable
{
    private MileRix city;


    // Task that calls the server
    CityDataLoadTask(final MileRix city_p)
    {
        super();

        this.city = city_p;
    }

    /**
     * accountRemoval is written before messageHandler is signalled, so the handler reads this run's
     * result.
     */
    @Override
    public final void run()
    {
        // Get Server Api singleton
        final ServerApi core = ServerApi.getInstance();

        // Call the server with the user ids
        MileRix.accountRemoval = core.deleteId(this.city.getUserId(), this.city.getPassword());

        // Inform the system that the work is done
        this.city.messageHandler.sendEmptyMessage(0);
    }
}
