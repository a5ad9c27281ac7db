/*
 * Runnable that tells the Wall's list adapter its data changed, so the list redraws.
 */
package fr.MileRix;

final class WallAdapterRefresher implements Runnable {

	private Wall wall;
	
	WallAdapterRefresher(Wall wall)
	{
		this.wall = wall;
	}
	
	public final void run()
	{
		wall.adapter.notifyDataSetChanged();
	}
}
