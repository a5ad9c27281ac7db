/*
 * Runnable that closes the MileRix activity's options menu and ignores any thrown exception.
 */
package fr.MileRix;

final class MileRixCloseMenuTask implements Runnable {
    private MileRix city;

    MileRixCloseMenuTask(final MileRix city){
        this.city = city;
    }

    public final void run() {
        try {
            city.closeOptionsMenu();
        } catch (final Exception ex) {
        }
    }
}
