/*
 * Click listener that finishes the AlreadyRegistered activity it was built with, closing that
 * screen on any click.
 */
package fr.MileRix;

import android.view.View;

final class FinishClickListener2
implements View.OnClickListener {
  	private AlreadyRegistered registered;
  
  	FinishClickListener2(AlreadyRegistered registered) {
  	
    this.registered = registered;
  }
  
    public void onClick(View view) {
    	
    	registered
    	.finish();
    	
    }
}
