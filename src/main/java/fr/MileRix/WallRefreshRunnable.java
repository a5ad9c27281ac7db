/*
 * Runnable that reloads wall pictures by calling Wall.loadPictures on the wall held by the given
 * WallListUpdater.
 */
package fr.MileRix;

final class WallRefreshRunnable implements Runnable
	{
	private WallListUpdater wallHolder;

	WallRefreshRunnable(WallListUpdater wallHolder)
		{
		this.wallHolder = wallHolder;
		}

	@Override
	public final void run()
		{
		Wall.loadPictures(wallHolder.wall);
		}
	}
