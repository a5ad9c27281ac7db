/*
 * Background runnable that calls Wall.loadItems for its Wall.
 */
package fr.MileRix;

final class WallLoadRunnable implements Runnable {

	private Wall wall;
	
	WallLoadRunnable(Wall wall)
	{
		this.wall = wall;
	}
	
	public final void run()
	{
		Wall.loadItems(wall); 
	}
	
}
