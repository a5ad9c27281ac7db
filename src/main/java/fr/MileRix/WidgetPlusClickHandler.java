/*
 * Completes a plus-button click once the refresh step's message arrives. If
 * HistoryWidget.refreshed is false, it only shows a no-connection dialog. Messages, followers and
 * LMC chat fall back from the static in-memory data to a saved file, then open the Wall in the
 * matching layout or offer a retry. Invitation responses, invitations and chats are queues stored
 * as separator-joined strings in the WIDGET preferences. One entry is consumed and opened, the
 * rest are written back, and the layout is hidden once the queue is empty.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Runs after showRefreshProgress finishes and acts on the view saved in HistoryWidget.lastFocusedView.
 */
final class WidgetPlusClickHandler extends Handler {

	final HistoryWidget widget;

	WidgetPlusClickHandler(HistoryWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void handleMessage(Message msg) {//Handle the fetching of targetid in all cases, then load the appropriate activity
		// The refresh dialog is dismissed first, whether or not the refresh succeeded.
		widget.refreshDialog.dismiss();
		if (!HistoryWidget.refreshed) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(widget);
			builder.setTitle(widget.getString(R.string.app_name)).setMessage(widget.getString(R.string.noConnection))
					.setPositiveButton(widget.getString(R.string.ok), new NoOpWidgetDialogListener(widget))
					.show().setCancelable(false);
		} else {
			Intent nextactivity;
			SharedPreferences pref = widget.getSharedPreferences("WIDGET", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			String content;
			View notificationChatArea;
			String[] newMessages;
			// lastFocusedView must be set before this message arrives, or getId() throws on null.
			switch (HistoryWidget.lastFocusedView.getId()) {
				default: break;
				case R.id.plusMessages:
					// An empty cache is reloaded from the messages file. If the file is empty too,
					// the retry dialog is shown and this break leaves the whole switch without
					// opening the Wall.
					if (HistoryWidget.messagesData.equals("")) {
						HistoryWidget.messagesData = widget.readFile("messages");
						if (HistoryWidget.messagesData.equals("")) {
							AlertDialog.Builder builder;
							builder = new AlertDialog.Builder(widget);
							builder.setTitle(widget.getString(R.string.tryAgain)).setMessage(widget.getString(R.string.noConnection))
									.setPositiveButton(widget.getString(R.string.ok), new WidgetTryAgainListener(this)).show()
									.setCancelable(false);
							break;
						}
					}
					nextactivity = new Intent(widget, Wall.class);
					nextactivity.putExtra("wallLAYOUT_ManageMessages", true);
					widget.startActivity(nextactivity);
					break;
				case R.id.plusFollowers:
					// Same fallback as for messages, but the emptiness check follows the reload
					// instead of using an early break.
					if (HistoryWidget.followersData.equals("")) {
						HistoryWidget.followersData = widget.readFile("followers");
					}
					if (!HistoryWidget.followersData.equals("")) {
						nextactivity = new Intent(widget, Wall.class);
						nextactivity.putExtra("wallLAYOUT_ManageFollowers", true);
						widget.startActivity(nextactivity);
					} else {
						AlertDialog.Builder builder;
						builder = new AlertDialog.Builder(widget);
						builder.setTitle(widget.getString(R.string.tryAgain)).setMessage(widget.getString(R.string.noConnection))
								.setPositiveButton(widget.getString(R.string.ok), new WidgetTryAgainListener(this))
								.show().setCancelable(false);
					}
					break;
				case R.id.plusLMCchat:
					if (HistoryWidget.chatData.equals("")) {
						HistoryWidget.chatData = widget.readFile("LMC_CHAT");
					}
					if (!HistoryWidget.chatData.equals("")) {
						nextactivity = new Intent(widget, Wall.class);
						nextactivity.putExtra("wallLAYOUT_ManageLMCchat", true);
						widget.startActivity(nextactivity);
					} else {
						AlertDialog.Builder builder;
						builder = new AlertDialog.Builder(widget);
						builder.setTitle(widget.getString(R.string.tryAgain)).setMessage(widget.getString(R.string.noConnection))
								.setPositiveButton(widget.getString(R.string.ok), new WidgetTryAgainListener(this))
								.show().setCancelable(false);
					}
					break;
				case R.id.plusInvitationResponse:
					// getString returns null for a missing key and split would then throw, so this
					// case needs at least one stored entry.
					content = pref.getString("invitationResponse", null);
					// Every entry is followed by the separator, so
					// "A#NEXTSEPARATOR#B#NEXTSEPARATOR#" splits to [A, B], because split drops
					// trailing empty strings.
					newMessages = content.split("#NEXTSEPARATOR#");
					String[] infos;
					boolean getOut = false;
					for (int i=0; i<newMessages.length; i++) {
						// Each visited entry is removed from content before its field 4 is
						// checked. Rejected entries ahead of the opened one are dropped as well:
						// with [A, B], A rejected and B accepted, content ends as "". replace also
						// removes any duplicate of the entry.
						content = content.replace(newMessages[i] + "#NEXTSEPARATOR#", "");
						infos = newMessages[i].split("--##");
						if (HistoryWidget.isNotRejected(widget, infos[4])) {
							nextactivity = new Intent(widget, InvitationResponse.class);
							nextactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							nextactivity.putExtra("message", newMessages[i]);
							widget.startActivity(nextactivity);
							getOut = true;
							break;
						}
					}
					// Shown only when every entry was rejected; all of them have already been
					// removed from content.
					if (!getOut) {
						Toast.makeText(widget, widget.getString(R.string.userRejected), Toast.LENGTH_LONG).show();
					}
					// Each entry ends with its separator, so once the last one is read content is
					// "" and the kind is cleared and hidden.
					if (content.equals("")) {
						editor.putString("invitationResponse", null);
						editor.commit();
						notificationChatArea = widget.findViewById(R.id.invitationResponseLayout);
						notificationChatArea.setVisibility(View.GONE);
					} else {
						// Entries after the opened one stay queued for the next plus click.
						editor.putString("invitationResponse", content);
						editor.commit();
					}
					break;
				case R.id.plusInvitation:
					content = pref.getString("invitation", null);
					newMessages = content.split("#NEXTSEPARATOR#");
					boolean exit = false;
					for (int i=0; i<newMessages.length; i++) {
						content = content.replace(newMessages[i] + "#NEXTSEPARATOR#", "");
						infos = newMessages[i].split("--##");
						// Invitations are checked on field 33, which is also passed as targetid,
						// so an entry needs at least 34 fields or the index throws.
						if (HistoryWidget.isNotRejected(widget, infos[33])) {
							nextactivity = new Intent(widget, InvitationReceived_DisplayFullProfile.class);
							nextactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							nextactivity.putExtra("message", newMessages[i]);
							nextactivity.putExtra("targetid", infos[33]);
							nextactivity.putExtra("calledFromInvitation", true);
							widget.startActivity(nextactivity);
							exit = true;
							break;
						}
					}
					if (!exit) {
						Toast.makeText(widget, widget.getString(R.string.userRejected), Toast.LENGTH_LONG).show();
					}
					if (content.equals("")) {
						editor.putString("invitation", null);
						editor.commit();
						notificationChatArea = widget.findViewById(R.id.invitationLayout);
						notificationChatArea.setVisibility(View.GONE);
					} else {
						editor.putString("invitation", content);
						editor.commit();
					}
					break;
				case R.id.plusChat:
					content = pref.getString("chat", null);
					// Chat entries use their own separators. Only the first entry is opened, with
					// no rejection check: "42#CHATWIDGETSEPARATOR#h#CHATWIDGETSEPARATOR#0" gives
					// targetid 42, historyInfos h and isMan true.
					newMessages = content.split("#NEXTCHATWIDGETSEPARATOR#");
					String[] chatFields = newMessages[0].split("#CHATWIDGETSEPARATOR#");
					nextactivity = new Intent(widget, ChatActivity.class);
					nextactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					nextactivity.putExtra("id", HistoryWidget.getSavedId(widget));
					nextactivity.putExtra("pwd", HistoryWidget.getSavedPassword(widget));
					nextactivity.putExtra("targetid", chatFields[0]);
					nextactivity.putExtra("historyInfos", chatFields[1]);
					nextactivity.putExtra("isMan", chatFields[2].equals("0"));
					nextactivity.putExtra("fromLocation", true);
					widget.startActivity(nextactivity);
					// The entry is removed only after the launch, and replace drops every copy of
					// it together with its separator.
					content = content.replace(newMessages[0]+"#NEXTCHATWIDGETSEPARATOR#", "");
					if (content.equals("")) {
						editor.putString("chat", null);
						editor.commit();
						notificationChatArea = widget.findViewById(R.id.chatLayout);
						notificationChatArea.setVisibility(View.GONE);
					} else {
						editor.putString("chat", content);
						editor.commit();
					}
					break;
				case R.id.plusMatchers:
					// Matchers open nothing here; the work is handed to showSyncProgress.
					HistoryWidget.showSyncProgress(widget);
					break;
			}
		}
	}
}
