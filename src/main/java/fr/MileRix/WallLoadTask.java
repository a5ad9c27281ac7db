package fr.MileRix;

/**
 * Background task that asks the server to ban the post's author and then notifies the Wall
 * handler.
 */
final class WallLoadTask implements Runnable {
    private Wall wall;

    WallLoadTask(final Wall wall){
        this.wall = wall;
    }

    public final void run() {
        wall.banResult = ServerApi.getInstance().banUserFromPost(Wall.myId, Wall.myPassword, wall.postId, wall.postUserId);
        // The handler is notified after banResult is set, so it can read the result.
        wall.handler.sendEmptyMessage(0);
    }
}
