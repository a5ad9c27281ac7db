/*
 * On the UI thread, fills the Wall's adapter from wall.items after a load, or shows the no-results
 * alert when the list is null or empty. With results, it stores a WallRefreshRunnable in
 * wall.loader and starts it on a background thread.
 */
package fr.MileRix;

final class WallListUpdater implements Runnable {
	
	final Wall wall;
	
	WallListUpdater(Wall wall)
	{
		this.wall = wall;
	}
	
	public final void run()
	{
		// loadingDialog can be null, so it is dismissed only when present.
		if (wall.loadingDialog != null)
			wall.loadingDialog.dismiss();
		
            boolean resultsCorrect = false;
            // Results count only when items exist and are non-empty; an empty list takes the alert
            // path and starts no thread.
            if (wall.items != null && wall.items.size() > 0)
            	resultsCorrect = true;

            if (resultsCorrect == true)
            {
            	for (int i = 0; i <wall.items.size(); i++)
            		wall.adapter.add(wall.items.get(i));
            	wall.adapter.notifyDataSetChanged();
            }        
            else
            	Wall.showNoResultsAlert(wall);

            if (resultsCorrect == true)
            {
            	wall.loader = new WallRefreshRunnable(this);
            	
            	// only necessary for pictures
            	Thread thread =  new Thread(null, wall.loader, "getPictures");
            	thread.start();   
            }
               
        }
    }
