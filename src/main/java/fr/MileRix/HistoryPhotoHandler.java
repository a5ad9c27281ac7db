/*
 * Copies the cached photo bitmaps of the current History page into their profile image views when
 * a message arrives, then clears history.busy. Slot i % 10 picks photoN and profileN, so entry 23
 * on a page starting at 20 goes to photo4 and profile4. A null photo leaves that view's current
 * image in place.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class HistoryPhotoHandler extends Handler {
  private History history;

  HistoryPhotoHandler(final History history) {
    this.history = history;
  }

  public final void handleMessage(final Message response) {
    // Limite de 10 par page
    for (int i = History.pageStart; i < History.pageStart + 10 && !history.paused; i++) {
      // Slot equals i - pageStart only while pageStart is a multiple of 10; with pageStart 20, i
      // runs 20 to 29 and the slots run 0 to 9.
      final int slot = (i % 10);
      // The last page may hold fewer than ten entries; with 23 entries and pageStart 20, only
      // slots 0 to 2 are filled.
      if (i >= History.historyEntries.length) {
        break;
      }
      switch (slot) {
        case 0:
          if (history.photo1 != null) {
            ((ImageView) history.findViewById(R.id.profile1)).setImageBitmap(history.photo1);
          }
          break;
        case 1:
          if (history.photo2 != null) {
            ((ImageView) history.findViewById(R.id.profile2)).setImageBitmap(history.photo2);
          }
          break;
        case 2:
          if (history.photo3 != null) {
            ((ImageView) history.findViewById(R.id.profile3)).setImageBitmap(history.photo3);
          }
          break;
        case 3:
          if (history.photo4 != null) {
            ((ImageView) history.findViewById(R.id.profile4)).setImageBitmap(history.photo4);
          }
          break;
        case 4:
          if (history.photo5 != null) {
            ((ImageView) history.findViewById(R.id.profile5)).setImageBitmap(history.photo5);
          }
          break;
        case 5:
          if (history.photo6 != null) {
            ((ImageView) history.findViewById(R.id.profile6)).setImageBitmap(history.photo6);
          }
          break;
        case 6:
          if (history.photo7 != null) {
            ((ImageView) history.findViewById(R.id.profile7)).setImageBitmap(history.photo7);
          }
          break;
        case 7:
          if (history.photo8 != null) {
            ((ImageView) history.findViewById(R.id.profile8)).setImageBitmap(history.photo8);
          }
          break;
        case 8:
          if (history.photo9 != null) {
            ((ImageView) history.findViewById(R.id.profile9)).setImageBitmap(history.photo9);
          }
          break;
        case 9:
          if (history.photo10 != null) {
            ((ImageView) history.findViewById(R.id.profile10)).setImageBitmap(history.photo10);
          }
          break;
      }
    }
    // Reached after a full pass and also when a pause or a short page ends the loop.
    history.busy = false;
  }
}
