/*
 * Handler that reports the result of the request to hide the user on the map. On success it sets
 * LocationService.invisibleOnMap, shows a toast and saves the setting to a file; on failure it
 * shows a failure toast. In both cases it closes the shared bullets dialog.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FullMapInvisibleHandler
extends
  Handler
{
  private FullMap map;
  
  FullMapInvisibleHandler(
    final FullMap map) {
  	
    this.map = map;
  }
  
 @Override
  public void handleMessage(
    final Message msg) {
	 
      if (map.invisibleRequestSucceeded)
            {
    	  			// The flag is cleared first, so a later message reports failure unless a new
    	  			// request sets it again.
    	  			map.invisibleRequestSucceeded = false;
                   LocationService.invisibleOnMap =
                       true;
                   Toast
                   .makeText(
                       map,
                       map
                       .getString(
                           R.string.operationSucceeded),
                       Toast.LENGTH_SHORT)
                    .show();
                   // FullMap.writeFile stores "true" under "invisibleOnMap", so the setting is
                   // also kept on file and not only in the static field.
                   map
                   .writeFile(
                       "invisibleOnMap",
                       "true");
            }
            else
              Toast
              .makeText(
            		  map,
                  map
                  .getString(R.string.operationFailed),
                  Toast.LENGTH_SHORT)
               .show();
      // The dialog is closed after either branch, so the toast appears before the dialog goes
      // away.
      FullMap
      .bulletsDialog
      .dismiss();
  }
}
