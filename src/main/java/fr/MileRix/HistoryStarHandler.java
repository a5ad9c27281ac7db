/*
 * Handler run after a star toggle on a history entry: it dismisses the blocking dialog and, on
 * success, swaps the star image, updates the id list in starsOn.txt and sets the matching
 * History.starredN flag. Turning a star on also moves the selected entry to the front of the saved
 * history, in both HISTORY_FILE preferences and the history file. On failure it only shows a
 * toast. In every case the selection is reset to -1 at the end.
 */
package fr.MileRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class HistoryStarHandler extends Handler 
{
	private History activity = null;
		
	HistoryStarHandler( History activity )
	{
		super();
		this.activity = activity;
	}
		
	public final void handleMessage( Message msg ) {
        activity.actionDialog.dismiss();// on enleve la bulle bloquante
        if( activity.starUpdateSuccess ) {
        	String stars = activity.readFile( "starsOn.txt" );
        	// selectedIndex must still point at the toggled entry here, since it is only reset at
        	// the end; the id is the text before the first "--".
        	String entry = History.historyEntries[History.selectedIndex];
        	String id = entry.split( "--" )[0];
    		if( activity.starOn ) {
    	        activity.findViewById(activity.starViewId).setBackgroundResource(R.drawable.staron);
    			// Starred ids are kept as "id##" tokens: appended here, removed below as a whole
    			// token, so unstarring id 1 leaves "11##".
    			activity.writeFile( "starsOn.txt", stars + id + "##");
    			//Si l'etoile est allumee on replace l'entree de l'ami en tete de l'historique
    			SharedPreferences historyPreferences = activity.getSharedPreferences( "HISTORY_FILE", Context.MODE_PRIVATE );
    			String history = historyPreferences.getString( "history",null );
    			if( history != null ) {
    				// Every line starting with id plus "--" is removed, duplicates included, and
    				// the "--" keeps id 5 from matching 55: "5--a##7--b##" with id 5 becomes
    				// "7--b##".
    				String[] lignes = history.split( "##" );
    				for( int i=0;i<lignes.length;i++ ) {
    					String ligne = lignes[i];
    					if( ligne.startsWith( id + "--" ) ) {
    						history = history.replace( ligne + "##", "" );
    					}
    				}
    				// The entry from historyEntries is then put first, so starring id 7 on
    				// "5--a##7--b##" gives "7--b##5--a##".
    				String val = entry + "##" + history;
    				SharedPreferences.Editor editor = historyPreferences.edit();
    				editor.putString( "history", val ); // value to store
    				editor.commit();
    				activity.writeFile( "history", val );
    			}
	        } else {
	            activity.findViewById(activity.starViewId).setBackgroundResource(R.drawable.staroff);
	            // The leading "#" lets the first token match too: "3##1##" with id 3 becomes
	            // "#3##1##", then "#1##", then "1##".
	            stars = ( "#" + stars ).replace( "#" + id + "##", "#" ).substring( 1 );
	            activity.writeFile( "starsOn.txt", stars);
	        }
	        // A starViewId outside star1 to star10 leaves every starredN flag unchanged.
	        switch( activity.starViewId ) {
	        	case R.id.star1: History.starred1 = activity.starOn;break;
	        	case R.id.star2: History.starred2 = activity.starOn;break;
	        	case R.id.star3: History.starred3 = activity.starOn;break;
	        	case R.id.star4: History.starred4 = activity.starOn;break;
	        	case R.id.star5: History.starred5 = activity.starOn;break;
	        	case R.id.star6: History.starred6 = activity.starOn;break;
	        	case R.id.star7: History.starred7 = activity.starOn;break;
	        	case R.id.star8: History.starred8 = activity.starOn;break;
	        	case R.id.star9: History.starred9 = activity.starOn;break;
	        	case R.id.star10: History.starred10 = activity.starOn;break;

	        }
        } else Toast.makeText( activity, activity.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
        History.selectedIndex = -1;
    }
}
