/*
 * Runnable that closes the History activity's options menu and ignores any exception thrown.
 */
package fr.MileRix;

final class HistoryCloseMenuTask implements Runnable {
    private History history;

    HistoryCloseMenuTask(final History history){
        this.history = history;
    }

    public final void run() {
        try {
            history.closeOptionsMenu();
        } catch (final Exception ex) {
        }
    }
}
