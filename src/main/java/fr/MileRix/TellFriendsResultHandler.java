/*
 * Runs once the share send is over and closes the progress dialog. If TellYourFriends.mailSent is
 * set, it adds one point to the count in TELL_FRIENDS_POINTS, thanks the user and finishes.
 * Otherwise it asks the user to try again.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class TellFriendsResultHandler extends Handler {
  private TellYourFriends friends;

  TellFriendsResultHandler(final TellYourFriends friends) {
    this.friends = friends;
  }

  public final void handleMessage(final Message response) {
    friends.progressDialog.dismiss();

    if (TellYourFriends.mailSent) {
      int result = 0;
      final String previousPoints = friends.readFile("TELL_FRIENDS_POINTS");
      // An empty read starts the count at 0, so the first success stores 1; a non-numeric value
      // makes parseInt throw.
      if (!previousPoints.equals("")) {
        result = Integer.parseInt(previousPoints);
      }
      result++;

      TellYourFriends.writeFile(friends, "TELL_FRIENDS_POINTS", Integer.toString(result));
      Toast.makeText(friends, friends.getString(R.string.thankYou), Toast.LENGTH_SHORT).show();

      friends.finish();
    } else {
      Toast.makeText(friends, friends.getString(R.string.tryAgain), Toast.LENGTH_LONG).show();
    }
  }
}
