package fr.MileRix;

import android.view.View;

/**
 * Routes taps on the ten on-screen history slots; slot N maps to entry pageStart + N - 1.
 */
final class HistoryClickListener implements View.OnClickListener {
  private History history;

  HistoryClickListener(final History history) {
    this.history = history;
  }

  public final void onClick(final View v) {
    // Each row has three views: profile, star and plus, all indexed from pageStart.
    switch (v.getId()) {
      // Tapping a profile clears selectedIndex to -1 before opening that entry, so no star or plus
      // selection lingers.
      case R.id.profile1:
        History.selectedIndex = -1;
        // Example: on the page with pageStart 20, profile1 opens entry 20 and profile10 opens
        // entry 29.
        History.access$400(history, History.pageStart + 0);
        break;
      case R.id.profile2:
        History.selectedIndex = -1;
        History.access$400(history, History.pageStart + 1);
        break;
      case R.id.profile3:
        History.selectedIndex = -1;
        History.access$400(history, History.pageStart + 2);
        break;
      case R.id.profile4:
        History.selectedIndex = -1;
        History.access$400(history, History.pageStart + 3);
        break;
      case R.id.profile5:
        History.selectedIndex = -1;
        History.access$400(history, History.pageStart + 4);
        break;
      case R.id.profile6:
        History.selectedIndex = -1;
        History.access$400(history, History.pageStart + 5);
        break;
      case R.id.profile7:
        History.selectedIndex = -1;
        History.access$400(history, History.pageStart + 6);
        break;
      case R.id.profile8:
        History.selectedIndex = -1;
        History.access$400(history, History.pageStart + 7);
        break;
      case R.id.profile9:
        History.selectedIndex = -1;
        History.access$400(history, History.pageStart + 8);
        break;
      case R.id.profile10:
        History.selectedIndex = -1;
        History.access$400(history, History.pageStart + 9);
        break;
      // Star taps record the absolute entry index first, because access$500 may read
      // selectedIndex.
      case R.id.star1:
        History.selectedIndex = History.pageStart + 0;
        // The view id and that slot's current star value are passed so the star can be toggled in
        // place.
        History.access$500(history, R.id.star1, History.starValue1);
        break;
      case R.id.star2:
        History.selectedIndex = History.pageStart + 1;
        History.access$500(history, R.id.star2, History.starValue2);
        break;
      case R.id.star3:
        History.selectedIndex = History.pageStart + 2;
        History.access$500(history, R.id.star3, History.starValue3);
        break;
      case R.id.star4:
        History.selectedIndex = History.pageStart + 3;
        History.access$500(history, R.id.star4, History.starValue4);
        break;
      case R.id.star5:
        History.selectedIndex = History.pageStart + 4;
        History.access$500(history, R.id.star5, History.starValue5);
        break;
      case R.id.star6:
        History.selectedIndex = History.pageStart + 5;
        History.access$500(history, R.id.star6, History.starValue6);
        break;
      case R.id.star7:
        History.selectedIndex = History.pageStart + 6;
        History.access$500(history, R.id.star7, History.starValue7);
        break;
      case R.id.star8:
        History.selectedIndex = History.pageStart + 7;
        History.access$500(history, R.id.star8, History.starValue8);
        break;
      case R.id.star9:
        History.selectedIndex = History.pageStart + 8;
        History.access$500(history, R.id.star9, History.starValue9);
        break;
      case R.id.star10:
        History.selectedIndex = History.pageStart + 9;
        History.access$500(history, R.id.star10, History.starValue10);
        break;
      // Plus taps also set selectedIndex before access$1300, which gets no index argument and may
      // rely on it.
      case R.id.plus1:
        History.selectedIndex = History.pageStart + 0;
        History.access$1300(history);
        break;
      case R.id.plus2:
        History.selectedIndex = History.pageStart + 1;
        History.access$1300(history);
        break;
      case R.id.plus3:
        History.selectedIndex = History.pageStart + 2;
        History.access$1300(history);
        break;
      case R.id.plus4:
        History.selectedIndex = History.pageStart + 3;
        History.access$1300(history);
        break;
      case R.id.plus5:
        History.selectedIndex = History.pageStart + 4;
        History.access$1300(history);
        break;
      case R.id.plus6:
        History.selectedIndex = History.pageStart + 5;
        History.access$1300(history);
        break;
      case R.id.plus7:
        History.selectedIndex = History.pageStart + 6;
        History.access$1300(history);
        break;
      case R.id.plus8:
        History.selectedIndex = History.pageStart + 7;
        History.access$1300(history);
        break;
      case R.id.plus9:
        History.selectedIndex = History.pageStart + 8;
        History.access$1300(history);
        break;
      case R.id.plus10:
        History.selectedIndex = History.pageStart + 9;
        History.access$1300(history);
        break;
    }
  }
}
