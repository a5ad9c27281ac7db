package fr.MileRix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.net.URLEncoder;

/**
 * Facebook button: opens Facebook's share page with the app's market link and the typed text,
 * to publish it on the user's wall.
 */
final class FacebookButtonListener implements View.OnClickListener {
  private TellYourFriends friends;

  FacebookButtonListener(final TellYourFriends friends) {
    this.friends = friends;
  }

  public final void onClick(final View v) {
    final String text = ((EditText) friends.findViewById(R.id.textTellingFriends)).getText().toString();
    final String link = "http://market.android.com/details?id=fr.MileRix";
    friends.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/sharer.php?u="
        + URLEncoder.encode(link) + "&t=" + URLEncoder.encode(text))));
  }
}
