package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Shows the downloaded profile pictures for the current page of at most ten entries.
 */
final class HistoryPhotoHandler extends Handler {
  private History history;

  HistoryPhotoHandler(final History history) {
    this.history = history;
  }

  public final void handleMessage(final Message response) {
    // Limite de 10 par page
    for (int i = History.pageStart; i < History.pageStart + 10 && !history.stopLoading; i++) {
      // Slot within the page; since pageStart steps by ten, entry 23 lands in slot 3, that is
      // profile4.
      final int m = (i % 10);
      // The last page may hold fewer than ten entries; slots past the end of entries keep their
      // image.
      if (i >= History.entries.length) {
        break;
      }
      switch (m) {
        case 0:
          // A null picture means no image was fetched for that slot, so the view's existing image
          // is left.
          if (history.profilePicture1 != null) {
            ((ImageView) history.findViewById(R.id.profile1)).setImageBitmap(history.profilePicture1);
          }
          break;
        case 1:
          if (history.profilePicture2 != null) {
            ((ImageView) history.findViewById(R.id.profile2)).setImageBitmap(history.profilePicture2);
          }
          break;
        case 2:
          if (history.profilePicture3 != null) {
            ((ImageView) history.findViewById(R.id.profile3)).setImageBitmap(history.profilePicture3);
          }
          break;
        case 3:
          if (history.profilePicture4 != null) {
            ((ImageView) history.findViewById(R.id.profile4)).setImageBitmap(history.profilePicture4);
          }
          break;
        case 4:
          if (history.profilePicture5 != null) {
            ((ImageView) history.findViewById(R.id.profile5)).setImageBitmap(history.profilePicture5);
          }
          break;
        case 5:
          if (history.profilePicture6 != null) {
            ((ImageView) history.findViewById(R.id.profile6)).setImageBitmap(history.profilePicture6);
          }
          break;
        case 6:
          if (history.profilePicture7 != null) {
            ((ImageView) history.findViewById(R.id.profile7)).setImageBitmap(history.profilePicture7);
          }
          break;
        case 7:
          if (history.profilePicture8 != null) {
            ((ImageView) history.findViewById(R.id.profile8)).setImageBitmap(history.profilePicture8);
          }
          break;
        case 8:
          if (history.profilePicture9 != null) {
            ((ImageView) history.findViewById(R.id.profile9)).setImageBitmap(history.profilePicture9);
          }
          break;
        case 9:
          if (history.profilePicture10 != null) {
            ((ImageView) history.findViewById(R.id.profile10)).setImageBitmap(history.profilePicture10);
          }
          break;
      }
    }
    // Cleared even after an early stop, so a new picture load can be started.
    history.picturesLoading = false;
  }
}
