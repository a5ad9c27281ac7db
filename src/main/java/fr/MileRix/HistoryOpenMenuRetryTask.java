/*
 * Runnable that opens the History activity's options menu and swallows any exception the call
 * throws.
 */
package fr.MileRix;

final class HistoryOpenMenuRetryTask implements Runnable {
    private History history;

    HistoryOpenMenuRetryTask(final History history){
        this.history = history;
    }

    public final void run() {
        try {
        	history.openOptionsMenu();
        } catch (final Exception ex) {}
    }
}
