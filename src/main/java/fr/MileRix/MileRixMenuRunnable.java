/*
 * Opens the MileRix options menu, catching and dropping any exception from openOptionsMenu so it
 * does not reach the caller.
 */
package fr.MileRix;

final class MileRixMenuRunnable implements Runnable {
  private MileRix city;

  MileRixMenuRunnable(final MileRix city) {
    this.city = city;
  }

  public final void run() {
    try {
      city.openOptionsMenu();
    } catch (final Exception e) {
      // Ignoré
    }
  }
}
