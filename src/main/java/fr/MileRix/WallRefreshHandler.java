/*
 * After an action finishes, reloads the wall if wall.actionSucceeded is set, clearing the flag
 * first, or else shows a failure toast. In both cases it dismisses the progress dialog and clears
 * idUserEvent.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class WallRefreshHandler extends Handler {
	
	private Wall wall;
	
	WallRefreshHandler(Wall wall)
	{
		this.wall = wall;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		if (wall.actionSucceeded == true)
		{
			wall.actionSucceeded = false;
			wall.reloadWall();
		}
		else
			Toast.makeText(wall,
					wall.getString(R.string.operationFailed),
					Toast.LENGTH_SHORT)
					.show();

		wall.progressDialog.dismiss();    
		wall.idUserEvent = null;
	}
	
}
