/*
 * Handler run after the history load. It dismisses the shared bullets dialog, warns when the
 * result list is long, and opens History with FullMap.sortedUsers as the "historyMapList" extra.
 */
package fr.MileRix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class FullMapHistoryHandler
extends
  Handler
{
  
  private FullMap map;
  
  FullMapHistoryHandler(
    final FullMap map) {
  	
    this.map = map;
  }
  
 @Override
  public void handleMessage(
    final Message msg) {
	 
     FullMap.bulletsDialog
     .dismiss();
     
     // A count of 100 or more "##" markers shows the onlyFirstResults toast first; History opens
     // in either case.
     if (FullMap
         .countOccurrences(FullMap.sortedUsers,
             "##") >= 100)
       Toast
       .makeText(
    		   map,
    		   map
           .getString(R.string.onlyFirstResults),
           Toast.LENGTH_LONG)
        .show();
     final Intent i =
         new Intent(
        		map,
             History.class);
     i
     .putExtra(
         "historyMapList",
         FullMap.sortedUsers);
     map
     .startActivity(i);
  }
}
