/*
 * Click listener that checks the address typed in the youentrymail field. Empty or invalid input
 * puts focus back on the field and shows a toast. A valid address is passed to
 * AlreadyRegistered.startMailCheck.
 */
package fr.MileRix;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class MailValidateClickListener
implements View.OnClickListener {
  	private AlreadyRegistered registered;
  
  	MailValidateClickListener(AlreadyRegistered registered) {
  	
    this.registered = registered;
  }
  
    public void onClick(View view) {
    	
    	final TextView et;
        final String mail;
        
        et=
    	    	(TextView) registered
        .findViewById(R.id.youentrymail);
        // Because the text is trimmed, input made only of spaces counts as empty and takes the
        // mailFirst branch.
        mail = 
        	et.getText()
        .toString()
        .trim();

        
        // The empty check comes before the format check, so blank input never reaches
        // MileRix.isValidEmail.
        if (mail
                .equals("")) {
              et.requestFocus();
              Toast
              .makeText(
            		  registered,
            		  registered
                  .getString(R.string.mailFirst),
                  Toast.LENGTH_LONG)
               .show();
            }
            else if (!MileRix
                .isValidEmail(mail)) {
              et.requestFocus();
              // When AlreadyRegistered.dialogShown is already set, the mailAlwaysError text is
              // shown instead of mailIncorrect.
              if (AlreadyRegistered.dialogShown)
                Toast
                .makeText(
                		registered,
                		registered
                    .getString(R.string.mailAlwaysError),
                    Toast.LENGTH_LONG)
                 .show();
              else
                Toast
                .makeText(
                		registered,
                		registered
                    .getString(R.string.mailIncorrect),
                    Toast.LENGTH_LONG)
                 .show();                  
                
              // setDialogShown is called after the toast on each invalid address, so the check
              // above sees its effect only on a later click.
              AlreadyRegistered
	          .setDialogShown();
            }
            else
            	AlreadyRegistered
            	.startMailCheck(registered, mail);
    }
}
