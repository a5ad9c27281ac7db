/*
 * Dialog button handler that sets the "historyAlert" flag to true in the given SharedPreferences.
 * The History reference is stored but not used.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class HistoryAlertAcceptListener implements DialogInterface.OnClickListener {
    private final SharedPreferences preferences;
    private History history;

    HistoryAlertAcceptListener(final History history, final SharedPreferences preferences){
        this.history = history;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("historyAlert", true);
        // commit() writes synchronously, so the flag is saved before the handler returns.
        editor.commit();
        return;
    }
}
