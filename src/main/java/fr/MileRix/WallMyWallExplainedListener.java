package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Listener that handles the click on the "Ignore" button when the panel telling about "Local messages" is displayed for
 * the very first time
 */
final class WallMyWallExplainedListener implements DialogInterface.OnClickListener
{
    /**
     * Preferences that hold the "shown once" flag.
     */
    private final SharedPreferences preferences;
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     * @param preferences_p
     *            The user preferences (persistent memory)
     */
    WallMyWallExplainedListener(final Wall wall_p, final SharedPreferences preferences_p)
    {
        super();

        this.wall = wall_p;
        this.preferences = preferences_p;
    }

    /**
     * Handles the click on the "Ignore" button in the dialog that tells about the "Messages" panel => Ignore (does not
     * display it the next times)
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
        // This key must match the one read before the dialog is shown. Once it is true, the
        // explanation is not shown again.
        editor.putBoolean("myWallExplained", true); // Ignore
        // commit() writes synchronously on the calling thread, and its boolean result is ignored
        // here.
        editor.commit(); // Save the new value
    }
}
