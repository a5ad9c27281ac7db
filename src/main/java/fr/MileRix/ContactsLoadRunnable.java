/*
 * Queries all contacts into friends.contactsCursor and stores the resolver for the later
 * per-contact queries. It then wakes contactsHandler, which needs both fields set.
 */
package fr.MileRix;

import android.provider.Contacts;

final class ContactsLoadRunnable implements Runnable {
  private TellYourFriends friends;

  ContactsLoadRunnable(final TellYourFriends friends) {
    this.friends = friends;
  }

  public final void run() {
    friends.contentResolver = friends.getContentResolver();
    friends.contactsCursor = friends.contentResolver.query(Contacts.People.CONTENT_URI, null, null, null, null);
    friends.contactsHandler.sendEmptyMessage(0);
  }
}
