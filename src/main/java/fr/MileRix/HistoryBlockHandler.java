package fr.MileRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class HistoryBlockHandler extends Handler 
{
	private History activity = null;
		
	HistoryBlockHandler( History activity )
	{
		super();
		this.activity = activity;
	}
		
	/**
	 * On success, the user's entries are removed from the history and the rejection list is
	 * updated. The activity always finishes at the end.
	 */
	public final void handleMessage( Message msg ) {
        if( activity.blockSuccess ) {
        	//Si on a réussi à bloquer l'amis on l'enleve de l'historique
        	SharedPreferences historyPreferences = activity.getSharedPreferences( "HISTORY_FILE", Context.MODE_PRIVATE );
        	SharedPreferences.Editor editor = historyPreferences.edit();
        	String history = historyPreferences.getString( "history",null );
			if( history != null ) {
				String[] lignes = history.split( "##" );
				for( int i=0;i<lignes.length;i++ ) {
					String ligne = lignes[i];
					if( ligne.startsWith( History.selectedId + "--" ) ) {
						history = history.replace( ligne + "##", "" );
					}
				}
				editor.putString( "history", history ); // value to store
				editor.commit();
				activity.writeFile( "history", history );
			}
			String historyRejected = historyPreferences.getString( "historyRejected",null );
			// When there is no local list, it is fetched whole from the server on this thread.
			// Otherwise the new rejection is put in front. Either way the in-memory blacklist
			// follows the saved list.
			if( historyRejected == null || historyRejected.equals( "" ) ) {
				historyRejected = ServerApi.getInstance().getHistoryReject( activity.getSavedId(), activity.getSavedPassword() );
				if( historyRejected != null ) {
					LocationService.rejectedIds = historyRejected.split( "##" );
					editor.putString( "historyRejected", historyRejected ); // value to store
					editor.commit();
				}
			} else {
				//on ajoute le rejet dans la liste locale
				String entry = History.selectedId + "--" + History.selectedName + "--" + History.selectedGender + "##";
				historyRejected = entry + historyRejected;
				LocationService.rejectedIds = historyRejected.split( "##" );
				editor.putString( "historyRejected", historyRejected ); // value to store
				editor.commit();
			}
        }
        activity.actionDialog.dismiss();
        if( activity.blockSuccess ) {
        	Toast.makeText( activity, activity.getString(R.string.userBlocked), Toast.LENGTH_SHORT).show();
        } else {
        	Toast.makeText( activity, activity.getString(R.string.userNotBlocked), Toast.LENGTH_SHORT).show();
        }
        
        activity.finish();
    }
}
