/*
 * Dialog button handler that records in the given preferences that the history alert was
 * acknowledged, by setting historyActiveAlert to true.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class HistoryAlertListener implements DialogInterface.OnClickListener
{
	private History activity;
	private final SharedPreferences preferences;
	
	HistoryAlertListener( History activity, SharedPreferences preferences )
	{
		this.activity = activity;
		this.preferences = preferences;
	}

    @Override
    public void onClick( DialogInterface dialog, int which ) 
    {
    	//on sauvegarde le fait que l'alerte a ete validee
    	SharedPreferences.Editor editor = this.preferences.edit();
    	editor.putBoolean("historyActiveAlert", true);
    	// commit writes synchronously, so the flag is stored before onClick returns.
    	editor.commit();
    }
}
