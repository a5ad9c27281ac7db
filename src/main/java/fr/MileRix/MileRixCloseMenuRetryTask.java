/*
 * Runnable that closes the MileRix activity's options menu and swallows any exception the call
 * throws.
 */
package fr.MileRix;

final class MileRixCloseMenuRetryTask implements Runnable {
    private MileRix city;

    MileRixCloseMenuRetryTask(final MileRix city){
        this.city = city;
    }

    public final void run() {
        try {
            city.closeOptionsMenu();
        } catch (final Exception ex) {
        }
    }
}
