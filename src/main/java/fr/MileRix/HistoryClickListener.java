/*
 * Dispatches taps on the ten rows of the History page, each row having a profile picture, a star
 * and a plus button. The row's position on screen, 0 to 9, is added to History.pageStart to give
 * the absolute entry index. For example, row 3 on a page starting at 20 is entry 22. Profile taps
 * clear selectedIndex to -1 and pass the index straight to showFullProfile. Star and plus taps
 * store the index in the shared static selectedIndex before calling into History.
 */
package fr.MileRix;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
  private History history;

  HistoryClickListener(final History history) {
    this.history = history;
  }

  public final void onClick(final View v) {
    // One listener serves all thirty views; the view id picks the case, and any id not listed
    // falls through with no effect.
    switch (v.getId()) {
      // Profile rows pass their absolute index as an argument; the offsets run from 0 for profile1
      // to 9 for profile10.
      case R.id.profile1:
        // Set to -1 before showFullProfile, so no star or plus index from an earlier tap stays in
        // selectedIndex.
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 0);
        break;
      case R.id.profile2:
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 1);
        break;
      case R.id.profile3:
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 2);
        break;
      case R.id.profile4:
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 3);
        break;
      case R.id.profile5:
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 4);
        break;
      case R.id.profile6:
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 5);
        break;
      case R.id.profile7:
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 6);
        break;
      case R.id.profile8:
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 7);
        break;
      case R.id.profile9:
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 8);
        break;
      case R.id.profile10:
        History.selectedIndex = -1;
        history.showFullProfile(History.pageStart + 9);
        break;
      // Star taps record the absolute entry index first, because toggleStar reads
      // selectedIndex.
      case R.id.star1:
        History.selectedIndex = History.pageStart + 0;
        // Each star passes its own view id and its matching starredN flag. For example, star4
        // passes R.id.star4 and starred4 with selectedIndex at pageStart + 3.
        history.toggleStar(R.id.star1, History.starred1);
        break;
      case R.id.star2:
        History.selectedIndex = History.pageStart + 1;
        history.toggleStar(R.id.star2, History.starred2);
        break;
      case R.id.star3:
        History.selectedIndex = History.pageStart + 2;
        history.toggleStar(R.id.star3, History.starred3);
        break;
      case R.id.star4:
        History.selectedIndex = History.pageStart + 3;
        history.toggleStar(R.id.star4, History.starred4);
        break;
      case R.id.star5:
        History.selectedIndex = History.pageStart + 4;
        history.toggleStar(R.id.star5, History.starred5);
        break;
      case R.id.star6:
        History.selectedIndex = History.pageStart + 5;
        history.toggleStar(R.id.star6, History.starred6);
        break;
      case R.id.star7:
        History.selectedIndex = History.pageStart + 6;
        history.toggleStar(R.id.star7, History.starred7);
        break;
      case R.id.star8:
        History.selectedIndex = History.pageStart + 7;
        history.toggleStar(R.id.star8, History.starred8);
        break;
      case R.id.star9:
        History.selectedIndex = History.pageStart + 8;
        history.toggleStar(R.id.star9, History.starred9);
        break;
      case R.id.star10:
        History.selectedIndex = History.pageStart + 9;
        // Last star row, index pageStart + 9.
        history.toggleStar(R.id.star10, History.starred10);
        break;
      // Plus taps also set selectedIndex before checkUserHistory, which gets no index argument and
      // relies on it.
      case R.id.plus1:
        History.selectedIndex = History.pageStart + 0;
        history.checkUserHistory();
        break;
      case R.id.plus2:
        History.selectedIndex = History.pageStart + 1;
        history.checkUserHistory();
        break;
      case R.id.plus3:
        History.selectedIndex = History.pageStart + 2;
        history.checkUserHistory();
        break;
      case R.id.plus4:
        History.selectedIndex = History.pageStart + 3;
        history.checkUserHistory();
        break;
      case R.id.plus5:
        History.selectedIndex = History.pageStart + 4;
        history.checkUserHistory();
        break;
      case R.id.plus6:
        History.selectedIndex = History.pageStart + 5;
        history.checkUserHistory();
        break;
      case R.id.plus7:
        History.selectedIndex = History.pageStart + 6;
        history.checkUserHistory();
        break;
      case R.id.plus8:
        History.selectedIndex = History.pageStart + 7;
        history.checkUserHistory();
        break;
      case R.id.plus9:
        History.selectedIndex = History.pageStart + 8;
        history.checkUserHistory();
        break;
      case R.id.plus10:
        History.selectedIndex = History.pageStart + 9;
        // Tenth row again: plus10 uses pageStart + 9, the same index as profile10 and star10.
        history.checkUserHistory();
        break;
    }
  }
}
