/*
 * Spinner selection listener that stores the selected item's text in MileRix.defaultMail. The
 * fields it writes are static, so the choice is seen across the app rather than through the held
 * instance.
 */
package fr.MileRix;

import android.view.View;
import android.widget.AdapterView;

public final class CitySpinnerListener
implements AdapterView.OnItemSelectedListener {
  	private MileRix city;
  
  	public CitySpinnerListener(MileRix city) {
  	
    this.city = city;
  }
  
    public void onItemSelected(AdapterView<?> parent, View spinner, int position,
    	        long id) {
    	
    	MileRix.defaultMail = parent.getItemAtPosition(position)
    	        .toString();
    	      
    	      // Position 0 leaves firstEmail as it was. Any later position copies the first
    	      // account email, and the size check keeps get(0) off an empty list.
    	      if (position > 0 &&
    	      	MileRix.accountEmails
    	          .size() > 0)
    	      	MileRix.firstEmail =
    	      		MileRix.accountEmails.get(0);
    }
    
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
