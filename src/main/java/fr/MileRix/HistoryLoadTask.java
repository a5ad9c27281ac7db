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
        history.blockSuccess = ServerApi.getInstance().rejectId(history.getSavedId(), history.getSavedPassword(), History.selectedId);
        // The handler is notified after blockSuccess is set, so it can read the result.
        history.dialogHandler.sendEmptyMessage(0);
    }
}
