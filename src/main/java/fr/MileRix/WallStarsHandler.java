package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Toggles the selected person's star after the server call and saves the star list.
 */
final class WallStarsHandler extends Handler {

	private Wall wall;
	
	WallStarsHandler(Wall wall)
	{
		this.wall = wall;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		if (wall.starSucceeded == true)
		{
			// The flag is reset so a later message does not act on an old success.
			wall.starSucceeded = false;
			// Stars are kept as one string of "id##" entries, so adding appends an entry and
			// removing deletes it.
			if (wall.starsOn.contains(wall.selectedId + "##") == true)
			{
				// The id is used as a regular expression here.
				wall.starsOn = wall.starsOn.replaceAll(wall.selectedId + "##", "");
			}
			else
			{
				wall.starsOn = wall.starsOn + wall.selectedId + "##";
			}
			Wall.saveFile(wall, "starsOn.txt", wall.starsOn);
		}
		else
		{
			Toast.makeText(wall,
					wall.getString(R.string.operationFailed),
					Toast.LENGTH_SHORT)
					.show();
		}

		wall.progressDialog.dismiss();
		
		wall.selectedId = null;

		// refresh if needed
		if (wall.starredOnly == true)
		{
			// With the starred-only filter on, removing the last star leaves nothing to show, so
			// the screen closes.
			if (wall.starsOn.equals("") == true)
			{
				wall.finish();
			}
			else
			{
				Wall.prepareRefresh(wall);

				// Marks the time of this refresh.
				wall.lastRefreshTime = System.currentTimeMillis();

				wall.refresh();
			}
		}
	}
        
}
