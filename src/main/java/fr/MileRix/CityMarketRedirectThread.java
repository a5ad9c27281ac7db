package fr.MileRix;

import android.content.Intent;
import android.net.Uri;

/**
 * Background thread that opens the store listing after 8000 ms, then finishes the screen.
 */
final class CityMarketRedirectThread extends Thread
{
    private MileRix city;


    CityMarketRedirectThread(final MileRix city_p)
    {
        super();

        this.city = city_p;
    }

    @Override
    public final void run()
    {
        // If the sleep is interrupted, the redirect is skipped but the screen is still finished.
        try
        {
            // Wait 8 seconds
            Thread.sleep(8000);

            // Redirect user to the google market with our app
            this.city.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:fr.MileRix")));
        }
        catch (final InterruptedException ie)
        {
            // Nothing
        }

        // Then leave
        this.city.finish();
    }
}
