/*
 * Runnable that opens the MileRix activity's options menu and ignores any thrown exception.
 */
package fr.MileRix;

final class MileRixOpenMenuTask implements Runnable {
    private MileRix city;

    MileRixOpenMenuTask(final MileRix city){
        this.city = city;
    }

    public final void run() {
        try {
        	city.openOptionsMenu();
        } catch (final Exception ex) {
        }
    }
}
