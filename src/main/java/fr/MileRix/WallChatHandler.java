/*
 * Reacts to a finished message send by reading wall.sendSucceeded. On success it resets the flag
 * and, for a private chat, caches the text locally and indexes the partner. It then puts a row for
 * the sent text at the top of the list and rebuilds the list through wall.listUpdater. On failure
 * it only shows a toast; either way it hides the keyboard and dismisses the progress dialog.
 */
package fr.MileRix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

final class WallChatHandler extends Handler {
		
	private Wall wall;
	
	WallChatHandler(Wall wall)
	{
		this.wall = wall;
	}
	
	@Override		
	public final void handleMessage(Message msg)
	{  
		EditText chat = (EditText)wall.findViewById(R.id.editText);

		if (wall.sendSucceeded == true)
		{   

			// Reset here so a later message does not see this success.
			wall.sendSucceeded = false;

			String s;

			// Manage local cache of chat messages
			if (wall.myChat == true)
			{
				s = wall.myStringLIT("LMC_CHAT" + wall.idChatUser);
				// The newest message goes in front, separated by '#', so the per-partner file
				// reads newest to oldest.
				s = wall.lastMessage + "#" + s;
				Wall.writeFile(wall, "LMC_CHAT" + wall.idChatUser, s);

				// The '#' prefix added before the search below lets the first entry match, and
				// keeps id 2 from matching inside '12;'.
				s = wall.myStringLIT("LMC_CHAT");
				// The conversation index gets a new "id;nickname;registration;1" entry only if this chat
				// id is not in it yet.
				if (("#" + s).indexOf("#" + wall.idChatUser + ";") == -1)
				{
					// Example: chat id 42 puts '42;' + nickname + ';' + registration + ';1#' in
					// front of the existing entries.
					s = wall.idChatUser + ";" + wall.nameChatUser + ";" + wall.registrationIDChatUser + 
							";" + "1" + "#" + s;
					Wall.writeFile(wall, "LMC_CHAT", s);
				}
			}

			// Refresh list
			s = chat.getText().toString();
			// The text is read before the field is cleared, so the new row keeps it.
			chat.setText("");

			UserProfile new_temp;
			// The sent message comes first, followed by every existing item, so the newest row is
			// on top.
			ArrayList<UserProfile> new_dataset = new ArrayList<UserProfile>();

			new_temp = new UserProfile();
			new_temp.setUserId(Wall.id);
			new_temp.setName(wall.getString(R.string.me));
			new_temp.setSex(Integer.toString(wall.sexFilter));
			// The text field holds the message text, so the row shows what was just sent.
			new_temp.setText(s);
			new_temp.setCommentCount(Integer.toString(0));
			new_temp.setTimestamp(Integer.toString(1));
			new_temp.setOnline("1");
			new_temp.setFontIndex(Integer.toString((LocationService.fontIndex)));
			new_temp.setBackgroundIndex(Integer.toString((LocationService.backgroundIndex)));
			if (wall.myChat == false)
			{
				// Outside a private chat the row gets online state 2; in a chat it is left unset.
				new_temp.setOnlineState(Integer.toString(2));
			}

			new_dataset.add(new_temp);
			for (int i = 0; i < wall.items.size(); i++)
			{
				new_dataset.add(wall.items.get(i));
			}
			wall.items = new_dataset;

			Toast.makeText(wall,
					wall.getString(R.string.operationSucceeded),
					Toast.LENGTH_LONG)
					.show();

			wall.getListView().setSelection(0);
			// The adapter is emptied before listUpdater re-adds all of wall.items on the UI
			// thread, so old rows don't appear twice.
			wall.adapter.clear();
			wall.runOnUiThread(wall.listUpdater);        	 
		}
		else
		{
			Toast.makeText(wall,
					wall.getString(R.string.operationFailed),
					Toast.LENGTH_LONG)
					.show();
		}


		// hide keyboard and refresh
		InputMethodManager imm = (InputMethodManager)wall.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(chat.getWindowToken(), 0);

		// Runs after both branches, so the progress dialog closes on success and on failure.
		wall.progressDialog.dismiss();               
	}
        
}
