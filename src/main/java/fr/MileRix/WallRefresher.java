package fr.MileRix;

/** Thread which changes the number of stars asynchronously */
final class WallRefresher implements Runnable {
	/** Refers to the wall activity */
	private Wall wall;

	/**
	 * Constructor
	 * @param wall Refers to the wall activity
	 */
	WallRefresher(final Wall wall){
		this.wall = wall;
	}

	@Override
	public final void run(){
		/** Should we add or remove the star? */
		final boolean addStar = !("#" + this.wall.MyStars).contains("#" + this.wall.idUserEvent + "##");
		
		// The starred list holds ids each followed by "##", so an id found in it is unstarred and
		// any other is starred.
		this.wall.starSucceeded = ServerApi.getInstance().manageStars(Wall.id, Wall.passWord,
				this.wall.idUserEvent, addStar);
		// The handler is signalled only after the server result is stored in the wall.
		this.wall.starHandler.sendEmptyMessage(0);
	}
}
