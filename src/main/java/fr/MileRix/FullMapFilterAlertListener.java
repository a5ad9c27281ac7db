package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Listener that handles the click on the "OK" button of the dialog about "Filter"
 */
final class FullMapFilterAlertListener implements DialogInterface.OnClickListener
{
    /** User preferences of the user */
    private final SharedPreferences preferences;
    /** The instance of the "Full map" panel */
    private FullMap fullMap;


    /**
     * Instantiation
     * 
     * @param fullMap_p
     *            The instance of the "Full map" panel
     * @param preferences_p
     *            The preferences of the user (persistent memory)
     */
    FullMapFilterAlertListener(final FullMap fullMap_p, final SharedPreferences preferences_p)
    {
        // Preferences where the "filter alert seen" flag is stored.
        super();

        this.fullMap = fullMap_p;
        this.preferences = preferences_p;
    }

    /**
     * Handles the click on the "OK" button: Register that the "Filter" alert was ignored for the next time
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button that was pressed on the dialog
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        // The "Filter" dialog will not be shown the next times
        final SharedPreferences.Editor editor = this.preferences.edit();
        // The key name must match the one read before showing the filter alert.
        editor.putBoolean("filterAlert1", true); // Ignore for next times
        // Synchronous write, with the result ignored.
        editor.commit();
    }
}
