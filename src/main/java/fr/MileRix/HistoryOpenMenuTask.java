/*
 * Runnable that opens the History activity's options menu and ignores any exception thrown.
 */
package fr.MileRix;

final class HistoryOpenMenuTask implements Runnable {
    private History history;

    HistoryOpenMenuTask(final History history){
        this.history = history;
    }

    public final void run() {
        try {
            history.openOptionsMenu();
        } catch (final Exception ex) {
        }
    }
}
