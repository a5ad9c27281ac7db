/*
 * Runnable that asks the profile activity to open its options menu. Any exception from that call
 * is caught and dropped, so the run ends without error.
 */
package fr.MileRix;

final class OpenOptionsMenuRunnable2
implements Runnable {
  
  private InvitationReceived_DisplayFullProfile profile;
  
  OpenOptionsMenuRunnable2(InvitationReceived_DisplayFullProfile profile) {
  	
    this.profile = profile;
  }
  
  @Override
  public void run() {
	  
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
