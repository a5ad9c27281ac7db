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
			if (("#" + wall.MyStars).contains("#" + wall.idUserEvent + "##") == true)
			{
				// The leading '#' keeps "1##" from matching inside "11##".
				wall.MyStars = ("#" + wall.MyStars).replace("#" + wall.idUserEvent + "##", "#").substring(1);
			}
			else
			{
				wall.MyStars = wall.MyStars + wall.idUserEvent + "##";
			}
			Wall.writeFile(wall, "starsOn.txt", wall.MyStars);
		}
		else
		{
			Toast.makeText(wall,
					wall.getString(R.string.operationFailed),
					Toast.LENGTH_SHORT)
					.show();
		}

		wall.progressDialog.dismiss();
		
		wall.idUserEvent = null;

		// refresh if needed
		if (wall.followUsers == true)
		{
			// In the followed-users list, removing the last star leaves nothing to show, so
			// the screen closes.
			if (wall.MyStars.equals("") == true)
			{
				wall.finish();
			}
			else
			{
				Wall.enableRefresh(wall);

				// Marks the time of this refresh.
				wall.previousTimeDisplayProgressRefresh = System.currentTimeMillis();

				wall.reloadWall();
			}
		}
	}
        
}
