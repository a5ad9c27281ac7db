package fr.MileRix;

import android.view.View;
import android.widget.Toast;

/**
 * Loads the history only when the data holds at least one "##" entry.
 */
final class FullMapHistoryClickListener
implements View.OnClickListener {
  private FullMap map;
  
  FullMapHistoryClickListener(FullMap map) {
  	
    this.map = map;
  }
  
  public void onClick(View view) {
  	
            if (FullMap.historyData != null &&
            		FullMap.historyData
                .contains("##"))
            {
            	map
                .loadHistory();
            }
            else
              Toast
              .makeText(
            		  map,
                  map
                  .getString(R.string.noHistoryActive),
                  1)
               .show();
  }
  
}
