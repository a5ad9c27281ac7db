package fr.MileRix;

/**
 * Background task that rejects the selected user on the server, then notifies the History handler.
 */
final class HistoryLoadTask implements Runnable {
    private History history;

    HistoryLoadTask(final History history){
        this.history = history;
    }

    public final void run() {
        history.rejectResult = ServerApi.getInstance().rejectId(history.getMyId(), history.getMyPassword(), History.selectedId);
        // The handler is notified after rejectResult is set, so it can read the result.
        history.handler.sendEmptyMessage(0);
    }
}
