package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Listener that handles the click on the "Ignore..." button when the "Messages" panel is explained for the very first
 * time
 */
final class WallExplainedListener implements DialogInterface.OnClickListener
{
    /**
     * Preferences that persist whether the explanation was already seen.
     */
    final private SharedPreferences preferences;
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     * @param preferences_p
     *            The user preferences (persistent memory)
     */
    WallExplainedListener(final Wall wall_p, final SharedPreferences preferences_p)
    {
        super();

        this.wall = wall_p;
        this.preferences = preferences_p;
    }

    /**
     * Handles the click on the "Close" button on the dialog => It Ignores the panel for the next times
     * 
     * @param dialog_p
     *            The instance of the dialog
     * @param which_p
     *            The button that was pressed
     */
    @Override
    public final void onClick(final DialogInterface dialog_p, final int which_p)
    {
        final SharedPreferences.Editor editor = this.preferences.edit();
        // The key name must stay identical to the one checked before the explanation is displayed.
        editor.putBoolean("wallExplained", true); // The panel is ignored
        // Synchronous write, with the result ignored.
        editor.commit();
    }
}
