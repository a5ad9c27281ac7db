/*
 * Runs when ContactsLoadRunnable sends its empty message, and walks every e-mail address of each
 * contact in friends.contactsCursor. In sending mode it counts the addresses found in
 * TellYourFriends.mailingList and then calls startSharing. Otherwise it sorts the lowercased
 * addresses and passes them to DisplayChoicesForMailingList as the "mailingList" string-array
 * extra. With an empty cursor it does nothing beyond dismissing the progress dialog.
 */
package fr.MileRix;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;

import java.util.Collections;
import java.util.Vector;

final class ContactsCollectHandler extends Handler {
  private TellYourFriends friends;

  ContactsCollectHandler(final TellYourFriends friends) {
    this.friends = friends;
  }

  public final void handleMessage(final Message response) {
    friends.progressDialog.dismiss();
    if (friends.contactsCursor.getCount() > 0) {
      // Reset before counting, so a second pass does not add to the previous total.
      TellYourFriends.matchingMailsCount = 0;
      final Vector<String> mails = new Vector<String>();
      while (friends.contactsCursor.moveToNext()) {
        final String id = friends.contactsCursor.getString(friends.contactsCursor.getColumnIndex(Contacts.People._ID));
        // One query per contact, matching its _ID against PERSON_ID; each of these cursors is
        // closed at the end of its loop.
        final Cursor c = friends.contentResolver.query(Contacts.ContactMethods.CONTENT_EMAIL_URI, null, Contacts.ContactMethods.PERSON_ID + " = ?", new String[] { id }, null);
        while (c.moveToNext()) {
          // This would allow you get several email addresses
          final String address = c.getString(c.getColumnIndex(Contacts.ContactMethods.DATA));
          if (address != null && !address.equals("")) {
            mails.add(address.toLowerCase());
            if (TellYourFriends.isSending) {
              // A substring test against the whole lowercased list text, not a comparison with
              // each entry.
              if (TellYourFriends.mailingList.toLowerCase().contains(address.toLowerCase())) {
                TellYourFriends.matchingMailsCount++;
              }
            }
          }
        }
        c.close();
      }
      // On va regarder si l'utilisateur a bien envoyé ce mail à ces amis.
      if (TellYourFriends.isSending) {
        TellYourFriends.startSharing(friends);
      } else {
        // Sorted only for the choice screen; sending mode uses just the count.
        Collections.sort(mails);
        String mailsAsArray[] = new String[mails.size()];
        mails.toArray(mailsAsArray);
        final Intent intent = new Intent(friends, DisplayChoicesForMailingList.class);
        intent.putExtra("mailingList", mailsAsArray);
        friends.startActivity(intent);
      }
    }
  }
}
