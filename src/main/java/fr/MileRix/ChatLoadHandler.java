/*
 * Fills the chat screen from the activity's fetchedLines array and closes the activity with an
 * error toast if nothing was fetched. On success it orders the two speakers by the role field and
 * builds the title and the transcript. It records the last message index and enables the send
 * button, then scrolls down and shows the chat alerts. ChatActivity shares state with this handler
 * through its fields, and ChatSendClickListener is built from this handler.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Runs on the UI thread after fetchedLines is loaded in the background; null means loading failed.
 */
final class ChatLoadHandler extends Handler {

	final ChatActivity activity;

	ChatLoadHandler(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.fetchedLines == null) {
			activity.progressDialog.dismiss();
			Toast.makeText(activity, activity.getString(R.string.pbChat), Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			// fetchedLines holds role, two messages, two names and a message count, in indices 0 to
			// 5.
			activity.ownName = activity.fetchedLines[3];
			activity.targetName = activity.fetchedLines[4];
			String secondSpeaker;
			String firstSpeaker;
			boolean ownLinesFirst;
			// With role "you", the own user's line (index 1) comes first; otherwise the target's
			// line does. In both branches only the own user's empty line is replaced with the
			// entered-room text.
			if (activity.fetchedLines[0].equals("you")) {
				firstSpeaker = activity.ownName;
				secondSpeaker = activity.targetName;
				ownLinesFirst = true;
				if (activity.fetchedLines[1].length() == 0) {
					activity.fetchedLines[1] = activity.getString(R.string.enterchatroom);
				}
			} else {
				firstSpeaker = activity.targetName;
				secondSpeaker = activity.ownName;
				ownLinesFirst = false;
				if (activity.fetchedLines[2].length() == 0) {
					activity.fetchedLines[2] = activity.getString(R.string.enterchatroom);
				}
			}
			TextView chattitle = (TextView)activity.findViewById(R.id.chattitle);
			String content = activity.getString(R.string.chatBetween) + " " + activity.ownName + " " + activity.getString(R.string.and)
			+ " " + activity.targetName;
			// && binds tighter than ||. The other user counts as present when their line is
			// non-empty: index 1 when they speak first, index 2 when they speak second. Otherwise
			// the title gets a not-in-room line.
			if (!ownLinesFirst && (activity.fetchedLines[1].length() != 0) || ownLinesFirst && (activity.fetchedLines[2].length() != 0)) {
				ChatActivity.setRoomEntered(activity);
			} else {
				content += "\n" + activity.targetName + " " + activity.getString(R.string.notinroom);
			}
			chattitle.setText(content);
			TextView chattext = (TextView)activity.findViewById(R.id.chattext);
			// The own user's empty line was replaced above, so only the target's line can be empty
			// here, and then only the own line is shown. When both lines are present, the server
			// is told the chat is active.
			if (!ownLinesFirst && activity.fetchedLines[1].length() == 0) {
				content = secondSpeaker+": "+activity.fetchedLines[2];
			} else if (ownLinesFirst && activity.fetchedLines[2].length() == 0) {
				content = firstSpeaker+": "+activity.fetchedLines[1];
			} else {
				content = firstSpeaker+": "+activity.fetchedLines[1]+"\n"+secondSpeaker+": "+activity.fetchedLines[2]+"\n";
				ServerApi.getInstance().setChatActivity(ChatActivity.userId, ChatActivity.password, activity.targetId, true);
			}
			chattext.setText(content);
			// parseInt throws if index 5 is not a decimal integer; for example "12" sets lastIndex
			// to 12.
			activity.lastIndex = Integer.parseInt(activity.fetchedLines[5]);
			activity.progressDialog.dismiss();

			if (ChatActivity.hasHistory) {
				Toast.makeText(activity, activity.getString(R.string.displayChatHistory), Toast.LENGTH_LONG).show();
			}

			Button send = (Button)activity.findViewById(R.id.chatSendButton);
			send.setEnabled(true);
			// The listener receives this handler, which exposes the activity through its
			// package-visible field.
			send.setOnClickListener(new ChatSendClickListener(this));
			activity.scrollToBottom();
			ChatActivity.showChatAlerts(activity);
		}
	}
}
