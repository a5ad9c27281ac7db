package fr.MileRix;

import android.os.Handler;

/**
 * Runs PeopleAround.downloadPicture off the UI thread, then posts the runnable to the handler's thread.
 */
final class BackgroundTaskThread
extends
  Thread
{
  
  private final Runnable runnable;
  private final Handler handler;
  private PeopleAround around;
  
  BackgroundTaskThread(PeopleAround around,
    final Handler handler,
    final Runnable runnable) {
  	
  	this.around = around;
  	this.handler = handler;
    this.runnable = runnable;
  }
  
 @Override
  public void run() {
	 
	 //Do the work in the background, then post the runnable to the handler
	  
     PeopleAround.downloadPicture(around);
     // This runs only if downloadPicture returned without throwing.
     handler
     .post(runnable);
  }
}
