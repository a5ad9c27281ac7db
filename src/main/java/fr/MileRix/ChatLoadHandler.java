package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Runs on the UI thread after chatInfos is loaded in the background; null means loading failed.
 */
final class ChatLoadHandler extends Handler {

	final ChatActivity activity;

	ChatLoadHandler(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// On failure the activity closes, because the other fields cannot be read.
		if (activity.chatInfos == null) {
			activity.loadingDialog.dismiss();
			Toast.makeText(activity, activity.getString(R.string.pbChat), Toast.LENGTH_LONG).show();
			activity.finish();
		} else {
			// chatInfos holds role, two messages, two names and a message count, in indices 0 to
			// 5.
			activity.myName = activity.chatInfos[3];
			activity.otherName = activity.chatInfos[4];
			String theirDialogTip;
			String myDialogTip;
			boolean targetIsDriver;
			// The role "you" decides which message slot belongs to this user and which to the
			// other person.
			if (activity.chatInfos[0].equals("you")) {
				myDialogTip = activity.myName;
				theirDialogTip = activity.otherName;
				targetIsDriver = true;
				// An empty own message is filled with the enter-room text so this user appears in
				// the room.
				if (activity.chatInfos[1].length() == 0) {
					activity.chatInfos[1] = activity.getString(R.string.enterchatroom);
				}
			} else {
				myDialogTip = activity.otherName;
				theirDialogTip = activity.myName;
				targetIsDriver = false;
				if (activity.chatInfos[2].length() == 0) {
					activity.chatInfos[2] = activity.getString(R.string.enterchatroom);
				}
			}
			TextView chattitle = (TextView)activity.findViewById(R.id.chattitle);
			String content = activity.getString(R.string.chatBetween) + " " + activity.myName + " " + activity.getString(R.string.and)
			+ " " + activity.otherName;
			// The other user is in the room when their slot is not empty.
			if (!targetIsDriver && (activity.chatInfos[1].length() != 0) || targetIsDriver && (activity.chatInfos[2].length() != 0)) {
				activity.onOtherUserInRoom();
			} else {
				content += "\n" + activity.otherName + " " + activity.getString(R.string.notinroom);
			}
			chattitle.setText(content);
			TextView chattext = (TextView)activity.findViewById(R.id.chattext);
			if (!targetIsDriver && activity.chatInfos[1].length() == 0) {
				content = theirDialogTip+": "+activity.chatInfos[2];
			} else if (targetIsDriver && activity.chatInfos[2].length() == 0) {
				content = myDialogTip+": "+activity.chatInfos[1];
			} else {
				content = myDialogTip+": "+activity.chatInfos[1]+"\n"+theirDialogTip+": "+activity.chatInfos[2]+"\n";
				// When both messages are present, the server is told this chat is active.
				ServerApi.getInstance().setChatActivity(ChatActivity.id, ChatActivity.pwd, activity.targetId, true);
			}
			chattext.setText(content);
			// Index 5 must hold an integer, otherwise parseInt throws.
			activity.messageCount = Integer.parseInt(activity.chatInfos[5]);
			activity.loadingDialog.dismiss();

			if (ChatActivity.showHistory) {
				Toast.makeText(activity, activity.getString(R.string.displayChatHistory), Toast.LENGTH_LONG).show();
			}

			Button send = (Button)activity.findViewById(R.id.chatSendButton);
			// Send is enabled only after loading succeeds, so no message goes out before the chat
			// is set up.
			send.setEnabled(true);
			send.setOnClickListener(new ChatSendClickListener(this));
			activity.setupViews();
			activity.loadChat();
			activity.onChatReady();
		}
	}
}
