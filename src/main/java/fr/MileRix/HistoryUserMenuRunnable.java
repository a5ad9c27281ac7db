/*
 * Opens the HistoryUser options menu, catching and dropping any exception from openOptionsMenu so
 * it does not reach the caller.
 */
package fr.MileRix;

final class HistoryUserMenuRunnable implements Runnable {
  private HistoryUser user;

  HistoryUserMenuRunnable(final HistoryUser user) {
    this.user = user;
  }

  public final void run() {
    try {
      user.openOptionsMenu();
    } catch (final Exception e) {
      // Ignoré
    }
  }
}
