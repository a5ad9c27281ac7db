/*
 * Runs a one-to-one chat with a target user. onCreate reads the credentials and target from the
 * intent extras, marks the target pending in LocationService, shows a progress dialog and starts
 * run() on a background thread. run() merges this target's history details into the stored
 * history, fetches the chat and then signals ChatLoadHandler. Later polls go through reloadChat or
 * sendMessage into appendMessages. That method updates the active-status title, appends the
 * target's text and saves the transcript in preferences named after the target id. userId,
 * password and the live instance are static, so only one chat is reachable at a time.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatActivity extends Activity implements Runnable {
	ProgressDialog progressDialog;
	
	public static String userId;
	public static String password;
	String targetId;
	String targetName;
	private boolean targetActive;
	String ownName;
	String[] fetchedLines = null;
	/**
	 * Index of the last server line seen. It is sent with each getStateAndMessages call and replaced by
	 * result[2] whenever text arrives.
	 */
	int lastIndex = 0;
	boolean roomEntered = false;
	public static long lastOpenTime = 0;
	private static boolean showHistoryMenu = true;
	
	private boolean isMan;
	static boolean fromLocation;
	static boolean hasHistory = true;

	private static ChatActivity instance = null;
	
	public static ChatActivity getInstance() {
		return instance;
	}

	private Handler handler = new ChatLoadHandler(this);
	private String historyInfos;

	final void appendMessages(String[] result) {
		boolean isEntredRoom = false;

		if (result.length > 0) {
			if (result[0] != null) {
				if (result[0].length() > 0) {
					// result[0] holds the target state: 1 means active, and 2 also means active.
					// Only the first 2 sets roomEntered and adds the enter-room text to this
					// update; any other non-empty value means inactive.
					boolean isActive = result[0].equals("1");
					if (result[0].equals("2")) {
						if (!roomEntered) {
							this.roomEntered = true;
							isEntredRoom = true;
							isActive = true;
						} else {
							isActive = true;
						}
					}

					// The title is rewritten only when the state changes. For example, a first 2
					// while targetActive is false gives "own: active" and then "target: active" on
					// the next line.
					if (isActive != this.targetActive) {
						this.targetActive = isActive;

						TextView title = (TextView) findViewById(R.id.chattitle);
						String activeStatus = this.getString(R.string.active);
						// activeStatus holds the active text for the own name and is switched to
						// inactive only for the target's part.
						String title2 = this.ownName + ": " + activeStatus
								+ "\n" + this.targetName + ": ";
						if (!this.targetActive) {
							activeStatus = this.getString(R.string.inactive);
						}
						title2 += activeStatus;
						title.setText(title2);
					}
				}
			}
		}

		// An empty result[1] still appends a line with the target's name, plus the enter-room text
		// when the room was just entered.
		if (result.length > 1) {
			if (result[1] != null) {
				TextView tv = ((TextView) findViewById(R.id.chattext));
				String tmpResult = tv.getText().toString();
				String nameToDisplay = "\n" + this.targetName + ": ";
				if (isEntredRoom) {
					nameToDisplay += this.getString(R.string.enterchatroom);
				}
				if (result[1].length() > 0) {
					nameToDisplay += result[1];
				}
				tmpResult += nameToDisplay;
				tv.setText(tmpResult);

				// Whenever result[1] is non-null, result[2] must be present and numeric.
				this.lastIndex = Integer.parseInt(result[2]);
				// The transcript is kept under the chat key in preferences named after the target
				// id. The history menu and the hasHistory check in onCreate read the same store.
				SharedPreferences chatStored = this.getSharedPreferences(
						this.targetId, Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit = chatStored.edit();
				tmpResult = chatStored.getString("chat", null);
				if (tmpResult == null) {
					tmpResult = nameToDisplay;
				} else {
					tmpResult += nameToDisplay;
				}
				edit.putString("chat", tmpResult);
				edit.commit();

				scrollToBottom();
			}
		}
	}

	final void scrollToBottom() {
		ScrollView scrollview = ((ScrollView) findViewById(R.id.ScrollViewChat));
		// Posting defers the scroll until the view has laid out the newly added text.
		scrollview.post(new ScrollToBottom(this, scrollview));
	}

	static void setRoomEntered(ChatActivity activity) {
		activity.roomEntered = true;
	}

	// Refresh the chat, then send, show and store the typed message
	static void sendMessage(ChatActivity activity) {
		// Incoming lines are fetched and appended before the user's own message, so they come
		// first in both the view and the stored transcript.
		ServerApi.getInstance();
		activity.appendMessages(ServerApi.getStateAndMessages(userId, password,
				activity.targetId, activity.lastIndex));
		EditText entry = (EditText) activity.findViewById(R.id.chatentry);
		String message = entry.getText().toString();
		if (!message.equals("")) {
			// The send runs on its own thread while the line is shown and stored at once, without
			// waiting for the server.
			new UrlEncodedSendThread(activity, message).start();
			entry.getText().clear();
			String name = activity.ownName;
			TextView tv = ((TextView) activity.findViewById(R.id.chattext));
			String tmpResult = tv.getText().toString();
			String line = "\n" + name + ": " + message;
			tv.setText(tmpResult + line);
			SharedPreferences chatStored = activity.getSharedPreferences(
					activity.targetId, Activity.MODE_PRIVATE);
			SharedPreferences.Editor edit = chatStored.edit();
			String stored = chatStored.getString("chat", null);
			edit.putString("chat", stored == null ? line : stored + line);
			edit.commit();
			activity.scrollToBottom();
		}
	}

	// Show each chat alert until the user has accepted it once
	static void showChatAlerts(ChatActivity activity) {
		// fromLocation chooses which of the two alerts applies. The static flag is refreshed from
		// the SAVED preferences key before deciding, so once that key is true, the preferences are
		// not read again.
		if (!fromLocation && !LocationService.chatAlertShown) {
			SharedPreferences saved = activity.getSharedPreferences("SAVED",
					Activity.MODE_PRIVATE);
			LocationService.chatAlertShown = saved.getBoolean("chatAlert", false);
			if (!LocationService.chatAlertShown) {
				new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.app_name))
						.setMessage(activity.getString(R.string.chatDelayed))
						.setNegativeButton(activity.getString(R.string.cancel),
								new ChatActivityCancelDialogListener(activity))
						.setPositiveButton(activity.getString(R.string.ok),
								new SaveChatAlertListener(activity, saved)).show()
						.setCancelable(true);
			}
		}
		if (fromLocation && !LocationService.chatNewUserAlertShown) {
			SharedPreferences saved = activity.getSharedPreferences("SAVED",
					Activity.MODE_PRIVATE);
			LocationService.chatNewUserAlertShown = saved.getBoolean(
					"chatNewUserAlert", false);
			if (!LocationService.chatNewUserAlertShown) {
				new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.app_name))
						.setMessage(activity.getString(R.string.chatNewUserAlert))
						.setNegativeButton(activity.getString(R.string.cancel),
								new ChatActivityEmptyDialogListener(activity))
						.setPositiveButton(activity.getString(R.string.ok),
								new SaveNewUserAlertListener(activity, saved)).show()
						.setCancelable(true);
			}
		}
	}

	public final void reloadChat() {
		ServerApi.getInstance();
		// The server call runs on the calling thread, and only the result is handed to
		// ChatArrayTask on the UI thread.
		String[] result = ServerApi.getStateAndMessages(userId, password, this.targetId,
				this.lastIndex);
		runOnUiThread(new ChatArrayTask(this, result));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		instance = this;
		
		Button b = (Button) findViewById(R.id.chatSendButton);
		b.setEnabled(false);
		lastOpenTime = System.currentTimeMillis();
		showHistoryMenu = true;

		Bundle bd = this.getIntent().getExtras();
		// The intent must carry extras. id and pwd overwrite the static credentials used by every
		// chat call.
		userId = bd.getString("id");
		password = bd.getString("pwd");
		this.targetId = bd.getString("targetid");
		this.historyInfos = bd.getString("historyInfos");
		this.isMan = bd.getBoolean("isMan");
		fromLocation = bd.getBoolean("fromLocation", false);
		
		LocationService.setPendingInvitation(targetId);
		
		// See if there is a chat history or not
		SharedPreferences chatStored = this.getSharedPreferences(
				this.targetId,
				Activity.MODE_PRIVATE);
		String tmpResult = chatStored.getString("chat", null);
		// hasHistory controls whether the history menu item is enabled.
		if (tmpResult == null) {
			hasHistory = false;
		} else {
			hasHistory = true;
		}

		// The dialog cannot be cancelled, so the user waits until the handler reacts to run().
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading), true, false);

		Thread t = new Thread(this);
		t.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// After clearing the pending invitation and starting ChatRefreshThread, the static
		// instance is dropped, so getInstance returns null.
		LocationService.clearPendingInvitation();
		
		Thread thread = new ChatRefreshThread(this);
		thread.start();
		
		instance = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case 1:
			// Item ids match onPrepareOptionsMenu: 1 opens the profile, 2 closes the chat and 3
			// shows the stored transcript.
			Intent intent = new Intent(this,
					InvitationReceived_DisplayFullProfile.class);
			intent.putExtra("message", "");
			intent.putExtra("targetid", this.targetId);
			intent.putExtra("calledFromInvitation", false);
			startActivity(intent);
			break;
		case 2:
			this.finish();
			break;
		case 3:
			showHistoryMenu = false;
			
			// Get previous stored chat discussions
			SharedPreferences chatStored = this.getSharedPreferences(
					this.targetId, Activity.MODE_PRIVATE);
			String tmpResult = chatStored.getString("chat", null);
			
			TextView tv = ((TextView) findViewById(R.id.chattext));
			String finalText = tv.getText().toString();
			
			// The stored transcript is framed by # lines above the current text. With
			// showHistoryMenu now false, the item is no longer offered.
			tmpResult = "###############\n" + tmpResult + "\n###############\n" + finalText;			
			tv.setText(tmpResult);

			ScrollView scrollview = ((ScrollView) findViewById(R.id.ScrollViewChat));
			scrollview.post(new ScrollToTop(this, scrollview));
			
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on every opening, so it always reflects the current showHistoryMenu
		// and hasHistory values.
		menu.clear();
		super.onPrepareOptionsMenu(menu);

		MenuItem item = menu.add(0, 1, 0, this.getString(R.string.profile));
		item.setIcon(R.drawable.profile_womanmiddle);
		if (this.isMan) {
			item.setIcon(R.drawable.profile_manmiddle);
		}

		item = menu.add(0, 2, 0, this.getString(R.string.cancel));
		item.setIcon(R.drawable.donemiddle);

		if (showHistoryMenu) {
			if (hasHistory) {
				item = menu.add(0, 3, 0, this.getString(R.string.chatHistory));
				item.setEnabled(true);
			} else {
				item = menu
						.add(0, 3, 0, this.getString(R.string.noHistoryGlobal));
				item.setEnabled(false);
			}
			item.setIcon(R.drawable.history);
		}

		return true;
	}

	@Override
	public void run() {
		// The history comes from the HISTORY_FILE preferences and falls back to the server only
		// when nothing is stored.
		SharedPreferences myHistory = this.getSharedPreferences("HISTORY_FILE",
				Activity.MODE_PRIVATE);
		String history = myHistory.getString("history", null);
		if (history == null) {
			ServerApi.getInstance();
			history = ServerApi.getHistory(userId, password);
		}

		String tmpHistory = "";
		if (history != null) {
			// Drop the stored entries of this target
			final String historyInfoPattern = this.targetId + "--";
			// Entries are separated by ##, and each one for this target starts with the target id
			// and --. For example, target 7 with 7--a##8--b## leaves 8--b##, so the fresh details
			// can be prepended without duplicates.
			final String[] storedInfos = history.split("##");
			for (int i = 0; i < storedInfos.length; i++) {
				String crtStoredInfo = storedInfos[i];
				if (crtStoredInfo.startsWith(historyInfoPattern)) {
					tmpHistory = crtStoredInfo;
					history = history.replace(tmpHistory + "##", "");
				}
			}
		} else {
			history = "";
		}

		// historyInfos given in the extras avoids the server call.
		if (this.historyInfos == null) {
			ServerApi.getInstance();
			this.historyInfos = ServerApi.getHistoryDetails(userId, password,
					this.targetId);
		}
		if (this.historyInfos != null) {
			// Get current date
			DateFormat myDateFormat = new SimpleDateFormat("yyyy/MM/dd");
			Date datebegin = new Date();

			// Only save information if we have it
			this.historyInfos = this.historyInfos.replaceAll("DATETOCHANGE",
					myDateFormat.format(datebegin));
			history = this.historyInfos + history;
			SharedPreferences.Editor edit = myHistory.edit();
			edit.putString("history", history);
			edit.commit();

			// The same merged history is also written to the private file history; the stream is
			// closed even when the write fails, and write errors are ignored.
			try {
				BufferedOutputStream writer = new BufferedOutputStream(
						this.openFileOutput("history", MODE_PRIVATE), 8192);
				DataOutputStream out = new DataOutputStream(writer);
				try {
					out.writeBytes(history);
				} finally {
					out.close();
				}
			} catch (IOException e) {

			}
		}

		ServerApi.getInstance();
		this.fetchedLines = ServerApi.getChat(userId, password,
				this.targetId);
		// fetchedLines is assigned before the message is sent, so the handler on the UI thread
		// finds it set.
		this.handler.sendEmptyMessage(0);
	}
}
