package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

/**
 * Opens the web site of the e-mail domain, then closes the screen.
 */
final class OpenMailDomainListener
implements DialogInterface.OnClickListener {
  	private AlreadyRegistered registered;
  
  	OpenMailDomainListener(AlreadyRegistered registered) {
  	
    this.registered = registered;
  }
  
   	public void onClick(DialogInterface dialog, int which) {
   		
   		final String mail = ((TextView) registered
             .findViewById(R.id.youentrymail))
             .getText()
             .toString()
             .trim();
         // With no "@", indexOf gives -1, so the whole text is used as the domain.
         final String domain =
             mail.substring(mail
                 .indexOf("@") + 1);
         final Intent openUrl = new Intent(
             Intent.ACTION_VIEW,
             Uri
             .parse("http://"
                 + domain));
         registered
         .startActivity(openUrl);
         registered
         .finish();
   		
   	} 
}
