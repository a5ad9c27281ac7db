package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Listener that handles the click on the "Ignore" button on the dialog that tells about "Messages" panel
 */
final class WallUsersAroundMeExplainedListener implements DialogInterface.OnClickListener
{
    /**
     * Preferences that persist whether this explanation was already seen.
     */
    private final SharedPreferences preferences;
    private Wall wall;


    /**
     * Instantiation
     * 
     * @param wall_p
     *            The instance of the "Messages" panel
     * @param preferences_p
     *            The persistent memory of the user preferences
     */
    WallUsersAroundMeExplainedListener(final Wall wall_p, final SharedPreferences preferences_p)
    {
        super();

        this.wall = wall_p;
        this.preferences = preferences_p;
    }

    /**
     * Performs the action => "Ignore" the panel for the next times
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
        // The key must match the one the "Messages" panel reads. Setting it to true suppresses the
        // dialog from now on.
        editor.putBoolean("wallUsersAroundMeExplained", true); // The explanations will not be shown again
        // Synchronous write, with the result ignored.
        editor.commit();
    }
}
