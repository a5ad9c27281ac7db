/*
 * URL-encodes the mailing list and sends it to ServerApi with the saved id and password, the
 * message text, the device language and the matching-mails count. It stores the result in
 * mailSent, then sends an empty message to shareHandler.
 */
package fr.MileRix;

import java.net.URLEncoder;
import java.util.Locale;

final class TellFriendsRunnable implements Runnable {
	private TellYourFriends friends;

	TellFriendsRunnable(TellYourFriends friends) {
		this.friends = friends;
	}

	public final void run() {
		String language = Locale.getDefault().getLanguage();
		TellYourFriends.mailSent = ServerApi.getInstance().sendMailToFriends(TellYourFriends.getSavedId(friends), TellYourFriends.getSavedPassword(friends), URLEncoder.encode(TellYourFriends.mailingList), TellYourFriends.messageText, language, TellYourFriends.matchingMailsCount);
		friends.shareHandler.sendEmptyMessage(0);
	}
}
