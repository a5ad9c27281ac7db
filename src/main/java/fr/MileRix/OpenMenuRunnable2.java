/*
 * Runnable that opens the options menu of the given profile activity; any exception thrown by that
 * call is caught and ignored.
 */
package fr.MileRix;

final class OpenMenuRunnable2
implements Runnable {
  
  private InvitationReceived_DisplayFullProfile profile;
  
  OpenMenuRunnable2(InvitationReceived_DisplayFullProfile profile) {
  	
    this.profile = profile;
  }
  
  @Override
  public void run()
  {
	  try
      {
          profile.openOptionsMenu();
      }
      catch (
          Exception E)
        {
        }
  }
}
