/*
 * Click listener that starts FullMap's history load only when shared bullet data exists; otherwise
 * it shows a long toast saying no history is active.
 */
package fr.MileRix;

import android.view.View;
import android.widget.Toast;

final class FullMapHistoryClickListener
implements View.OnClickListener {
  private FullMap map;
  
  FullMapHistoryClickListener(FullMap map) {
  	
    this.map = map;
  }
  
  public void onClick(View view) {
  	
            // The null test runs first so contains is never called on null, and data with no "##"
            // entry is treated as empty.
            if (FullMap.bulletsData != null &&
            		FullMap.bulletsData
                .contains("##"))
            {
            	FullMap.startLoadTask(map);
            }
            else
              Toast
              .makeText(
            		  map,
                  map
                  .getString(R.string.noHistoryActive),
                  Toast.LENGTH_LONG)
               .show();
  }
  
}
