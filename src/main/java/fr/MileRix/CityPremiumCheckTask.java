package fr.MileRix;

/**
 * Reads stored premium and mail-check values, fetches the mail if needed, then signals the next
 * step.
 */
final class CityPremiumCheckTask implements Runnable
{
    private MileRix city;


    CityPremiumCheckTask(final MileRix city_p)
    {
        super();

        this.city = city_p;
    }

    /**
     * readTextFile must not return null for either key, since equals() is called on the results.
     */
    @Override
    public final void run()
    {
        // Retrieve premium value
        final String ip = this.city.readTextFile("premium");
        // See if premium or not
        if (ip.equals("true")) { LocationService.isPremium = true; }
        // Retrieve the current value of the check email
        final String checkMail = this.city.readTextFile("checkMailValue");
        // If the mail is not stored
        final boolean notChecked = checkMail.equals("false");
        // The server data is fetched again when no server reply is in memory, or when the stored
        // check value is exactly "false". The premium flag is only ever set to true here, never reset.
        if (MileRix.serverReply == null || notChecked)
        {
            // Get it
            MileRix.refreshServerData(this.city);
        }
        // Go to next step when done
        this.city.loadHandler.sendEmptyMessage(0);
    }
}
