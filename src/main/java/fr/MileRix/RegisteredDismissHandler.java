/*
 * Handler that first closes the registration progress dialog and then shows the outcome through
 * AlreadyRegistered.showRegistrationResult.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;

final class RegisteredDismissHandler
extends
  Handler
{
  private AlreadyRegistered registered;
  
  RegisteredDismissHandler(
    final AlreadyRegistered registered) {
  	
    this.registered = registered;
  }
  
 @Override
  public void handleMessage(
    final Message msg) {
	 
	 registered.progressDialog.dismiss();
     AlreadyRegistered.showRegistrationResult(registered);
  }
}
