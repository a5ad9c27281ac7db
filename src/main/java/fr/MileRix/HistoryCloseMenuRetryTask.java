/*
 * Runnable that closes the History activity's options menu and swallows any exception the call
 * throws.
 */
package fr.MileRix;

final class HistoryCloseMenuRetryTask implements Runnable {
    private History history;

    HistoryCloseMenuRetryTask(final History history){
        this.history = history;
    }

    public final void run() {
        try {
            history.closeOptionsMenu();
        } catch (final Exception ex) {}
    }
}
