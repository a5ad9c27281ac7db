/*
 * Click listener that only shows a long toast with the mailHasChanged text in the
 * AlreadyRegistered activity. It changes no state and starts no task.
 */
package fr.MileRix;

import android.view.View;
import android.widget.Toast;

final class MailChangedClickListener
implements View.OnClickListener {
  	private AlreadyRegistered registered;
  
  	MailChangedClickListener(AlreadyRegistered registered) {
  	
    this.registered = registered;
  }
  
    public void onClick(View view) {
    	
    	Toast
        .makeText(
        	registered,
        	registered
            .getString(R.string.mailHasChanged),
            Toast.LENGTH_LONG).show();
    }
}
