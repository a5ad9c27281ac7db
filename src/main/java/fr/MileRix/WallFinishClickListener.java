/*
 * Dialog button listener that closes the Wall screen by finishing its activity.
 */
package fr.MileRix;

import android.content.DialogInterface;

final class WallFinishClickListener implements android.content.DialogInterface.OnClickListener {

	private Wall wall;
	
	WallFinishClickListener(Wall wall)
	{
		this.wall = wall;
	}
	
	public final void onClick(DialogInterface dialog, int id)
	{
		wall.finish();
	}
	
}
