/*
 * Touch listener that hands every event to the activity's gestureDetector and returns its result,
 * which tells the view whether the event was consumed.
 */
package fr.MileRix;

import android.view.MotionEvent;
import android.view.View;

final class PeopleAroundTouchListener
implements View.OnTouchListener {
  	private PeopleAround around;
  
  	PeopleAroundTouchListener(PeopleAround around) {
  	
    this.around = around;
  }
  
    public boolean onTouch(View view, MotionEvent event) {
    	
    	return around
 	    	    .gestureDetector
 	    	    .onTouchEvent(event);
    }
}
