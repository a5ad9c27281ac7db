/*
 * Collects a mailing list and a message from the user and, when the menu's OK item is chosen,
 * normalizes both and starts ContactsLoadRunnable on a background thread behind a progress dialog.
 * The Facebook path goes through startSharing and TellFriendsRunnable instead. The mailing list,
 * the message and the isSending, matchingMailsCount and mailSent values are static, so they
 * outlive any one instance; onCreate clears mailingList and mailSent each time the screen is
 * created. Two handlers are created with the instance to take results from the background work.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * This class is to have the user invite his/her contacts at once (put all the e-mail addresses in a mailing list) or publish a comment
 * on the user's Facebook wall.
 */
public class TellYourFriends extends Activity {
	ProgressDialog progressDialog;
	ContentResolver contentResolver;
    Cursor contactsCursor;
	public static String mailingList = "";
	public static String messageText = "";
	
	static boolean isSending = false;
	static int matchingMailsCount = 0;
	static boolean mailSent = false;	

	Handler contactsHandler = new ContactsCollectHandler(this);		
	Handler shareHandler = new TellFriendsResultHandler(this);	
	
	/**
	 * Returns the first line of the named private file, or "" when it is missing, unreadable or
	 * empty; the inner finally closes the stream even if reading fails.
	 */
	final String readFile(String name) {
	  	String receivedString = "";
	    try {
	    	InputStream inputStream = openFileInput(name);
	    	BufferedInputStream buffer = new BufferedInputStream(inputStream, 8192);
	    	DataInputStream dataInputStream = new DataInputStream(buffer);
	    	try {
	    		receivedString = dataInputStream.readLine();
	    	} finally {
	    		dataInputStream.close();
	    	}
	    }
	    catch (FileNotFoundException e) { }
	    catch (IOException e) { }
	    if (receivedString == null)
	    	receivedString = "";
	    return receivedString;
	}		

	/**
	 * Static and given the activity explicitly; it overwrites the file and ignores write errors,
	 * while the finally still closes the stream.
	 */
	static void writeFile(TellYourFriends friends, String name, String string) {
		try { 
			FileOutputStream fileOutputStream = friends.openFileOutput(name, MODE_PRIVATE);
			BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream, 8192);
			DataOutputStream dataOutputStream = new DataOutputStream(buffer);
			try {
				dataOutputStream.writeBytes(string);
			} finally {
				dataOutputStream.close();
			}
		}
		catch (IOException e) { }
	}
	
	/**
	 * Clears the flag that onOptionsItemSelected sets just before sending invitations.
	 */
	static void stopSending() {
		isSending = false;
	}
	
	static void startSharing(TellYourFriends friends) {
		// The dialog is shown before the thread starts, so it covers the screen while sharing
		// runs.
		friends.progressDialog = ProgressDialog.show(friends, "", friends.getString(R.string.loading), true);
		new Thread(new TellFriendsRunnable(friends)).start();
	}

	final void sendInvitations() {
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
		new Thread(new ContactsLoadRunnable(this)).start();
	}
	
	/**
	 * Returns "" for an absent or empty stored id, never null; getSavedPassword does the same for
	 * the password.
	 */
	static String getSavedId(TellYourFriends friends) {
		String savedId = friends.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE).getString("SAVEDID", null);
		return savedId != null && !savedId.equals("") ? savedId : "";
	}
	
	static String getSavedPassword(TellYourFriends friends) {
		String savedPassword = friends.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE).getString("SAVEDPWD", null);
		return savedPassword != null && !savedPassword.equals("") ? savedPassword : "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here because the static list would otherwise carry a previous entry into a new
		// screen through onResume.
		mailingList = "";			
		mailSent = false;			
		setContentView(R.layout.tellyourfriends);
		TextView labelLMC = (TextView)findViewById(R.id.lmcLabel);
		labelLMC.setTypeface(MileRix.labelFont);
		
    	Button mailingListButton = (Button)findViewById(R.id.mailingListButton);
    	mailingListButton.setOnClickListener(new MailingListButtonListener(this));	    	
    	
    	Button facebookButton = (Button)findViewById(R.id.facebookButton);
    	facebookButton.setOnClickListener(new FacebookButtonListener(this));	    	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
        // Id 0 is the only item, the OK entry added in onPrepareOptionsMenu.
        case 0:
			EditText mailingListTextBox = (EditText)findViewById(R.id.mailingList);
			mailingList = mailingListTextBox.getText().toString();
			mailingList = mailingList.replaceAll(",", ";"); // make sure any comma sign is replaced by a semicolon
			mailingList = mailingList.replaceAll(" ", ""); // remove the spaces
			mailingList = mailingList.trim();
			EditText messageTextBox = (EditText)findViewById(R.id.textTellingFriends);
			messageText = messageTextBox.getText().toString();
    		messageText = messageText.replaceAll("'", "'");
    		// URL-encoding turns "hi there" into "hi+there"; an empty message stays empty, so the
    		// check below still catches it.
    		messageText = URLEncoder.encode(messageText);

        	if (mailingList.equals("") || messageText.equals("")) // if a field is empty
	        	Toast.makeText(this, getString(R.string.fillField), Toast.LENGTH_LONG).show();
	        else {
				// Set before sendInvitations starts the thread; stopSending clears it.
				isSending = true;
	        	sendInvitations();
	        }
        	break;
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first because this runs before each menu display, and adding again would
        // duplicate the item.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
		EditText mailingListText = (EditText)findViewById(R.id.mailingList);        	
		EditText textTellingFriends = (EditText)findViewById(R.id.textTellingFriends);        	
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden for both fields whenever the menu is about to open.
		mgr.hideSoftInputFromWindow(mailingListText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(textTellingFriends.getWindowToken(), 0);
        // Add menu items      
        menu.add(0, 0, 0, getString(R.string.ok)).setIcon(R.drawable.acceptmiddle);
        return true;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Refills the field from the static list when the activity resumes without being
		// recreated, since onCreate empties it.
		if (!mailingList.equals("")) { // restore the mailing list the user entered
			EditText fillmailingList = (EditText)findViewById(R.id.mailingList);
			fillmailingList.setText(mailingList);
		}
	}
}
