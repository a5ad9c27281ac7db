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
        wall.actionSucceeded = ServerApi.getInstance().banUserFromPost(Wall.id, Wall.passWord, wall.idUserEvent, wall.comMsgId);
        // The handler is notified after actionSucceeded is set, so it can read the result.
        wall.banHandler.sendEmptyMessage(0);
    }
}
