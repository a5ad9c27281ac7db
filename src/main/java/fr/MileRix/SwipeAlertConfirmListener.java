/*
 * Dialog listener that stores true under the "swipePeopleAlert" key in the given preferences when
 * its button is pressed.
 */
package fr.MileRix;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SwipeAlertConfirmListener
implements DialogInterface.OnClickListener {
  private PeopleAround around;
  private final SharedPreferences preferences;
  
  SwipeAlertConfirmListener(PeopleAround around,
  		SharedPreferences preferences) {
  	
    this.around = around;
    this.preferences = preferences;
  }
  
    public void onClick(DialogInterface dialog, int which) {
    	
    	final SharedPreferences.Editor e =
		          preferences
		          .edit();
		        e
		        .putBoolean(
		          "swipePeopleAlert",
		          true);
		        // commit writes the edit synchronously and returns a success flag, which is not
		        // checked here; without commit the value is never saved.
		        e
		        .commit();
    }
}
