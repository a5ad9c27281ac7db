/*
 * Runnable that shows the current picture by calling PeopleAround.displayPicture on the held
 * activity.
 */
package fr.MileRix;

final class PeopleAroundRefreshRunnable
implements Runnable {
  private PeopleAround around;
  
  PeopleAroundRefreshRunnable(PeopleAround around) {
  	
    this.around = around;
  }
  
 @Override
  public void run() {
	 
     PeopleAround.displayPicture(around);
  }
}
