/*
 * Lets a user write a private message to the receiver named in the launching intent and send it on
 * a background thread. Non-premium users draw on a daily allowance of 30 points kept in the
 * private file "points", with the start of the current day period kept in
 * "lastDayUserSendMessages". onCreate resets or loads that allowance and leaves sending disabled
 * when it is zero. sendMessage strips characters, shows a progress dialog and hands the text to
 * MessagesSendRunnable, and usePoint spends one point per message.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

public class PrivateMessages extends Activity {
	static String sanitizedText = ""; // text strings to be sent to the servers are sanitized: the unsafe characters (#, ;, %, -) are removed
	String savedText = null;
	ProgressDialog progressDialog;
	private static int remainingPoints = 0; // messages a non-premium user can still send until the next day period
	String receiverId = null;
	boolean isPremium = false; // if true, the user is premium
	
	/**
	 * Returns the first line of the named private file, or "" when the file is missing, unreadable
	 * or empty, so callers never get null.
	 */
	final String readFile(String name) {
	  	String receivedString = "";
	    try {
	    	InputStream inputStream = openFileInput(name);
	    	BufferedInputStream buffer = new BufferedInputStream(inputStream, 8192);
	    	DataInputStream dataInputStream = new DataInputStream(buffer);
	    	receivedString = dataInputStream.readLine();
	    	dataInputStream.close();
	    }
	    catch (FileNotFoundException e) { }
	    catch (IOException e) { }
	    if (receivedString == null)
	    	receivedString = "";
	    return receivedString;
	}	
	
	/**
	 * Replaces the whole content of the named private file with the string; write errors are
	 * ignored.
	 */
	final void writeFile(String name, String string) {
		try { 
			FileOutputStream fileOutputStream = openFileOutput(name, MODE_PRIVATE);
			BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream, 8192);
			DataOutputStream dataOutputStream = new DataOutputStream(buffer);
			dataOutputStream.writeBytes(string);
			dataOutputStream.close();
		}
		catch (IOException e) { }
	}
	
	// A non-premium user uses one point for each message sent
	static void usePoint(PrivateMessages messages) {
		// Both premium flags are checked: the app-wide one and the one passed in the intent. A
		// missing or empty points file counts as a full 30, so the first message leaves "29"; a
		// saved "5" becomes "4".
		if (!LocationService.isPremium && !messages.isPremium) {
			String savedPoints = messages.readFile("points");
			int points = !savedPoints.equals("") ? Integer.parseInt(savedPoints) : 30;
			messages.writeFile("points", Integer.toString(points - 1));
		}
	}
	
	/**
	 * Returns "" both when the key is absent and when it holds an empty string, never null;
	 * getSavedPassword does the same for the password.
	 */
	static String getSavedId(PrivateMessages messages) {
		String savedId = messages.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE).getString("SAVEDID", null);
		return savedId != null && !savedId.equals("") ? savedId : "";
	}
	
	static String getSavedPassword(PrivateMessages messages) {
		String savedPassword = messages.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE).getString("SAVEDPWD", null);
		return savedPassword != null && !savedPassword.equals("") ? savedPassword : "";
	}
	
	protected final void sendMessage() {
		EditText textBox = (EditText)findViewById(R.id.editText);
		// The raw text goes into the static field first and is cleaned in place, so the field ends
		// up holding the cleaned text.
		sanitizedText = textBox.getText().toString();
		sanitizedText = sanitizedText.replaceAll("#", "");
		sanitizedText = sanitizedText.replaceAll("%", "");
		sanitizedText = sanitizedText.replaceAll(";", "");
		sanitizedText = sanitizedText.replaceAll("-", "");
		// Checked after the removals, so an entry made only of removed characters, such as "--",
		// counts as empty.
		if (sanitizedText.equals("")) {
        	Toast.makeText(this, getString(R.string.fillField), Toast.LENGTH_LONG).show();
        	textBox.setSelected(true);
		}
        else {
	        // The dialog is shown before the thread starts, so it covers the screen while the
	        // message is sent.
	        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
	        new Thread(new MessagesSendRunnable(this, sanitizedText)).start();
        }
	}	
	
	/**
	 * Created with the instance, before onCreate runs.
	 */
	Handler messageHandler = new PrivateMessageHandler(this);	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatemessages);
		TextView labelLMC = (TextView)findViewById(R.id.lmcLabel);
		labelLMC.setTypeface(MileRix.labelFont);
		EditText textBox = (EditText)findViewById(R.id.editText);
    	textBox.setText("");
		InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(textBox, InputMethodManager.SHOW_FORCED);
		
		Bundle b = getIntent().getExtras();
		receiverId = b.getString("idOfReceiver");
		// Bundle.getBoolean yields false when the extra is absent.
		isPremium = b.getBoolean("isPremium");
			
		if (!LocationService.isPremium && !isPremium) { // if neither premium flag is set
	    	// Subtracting this large negative value from the current time gives far more than a
	    	// day, so with no saved time a new period always starts.
	    	long NO_MESSAGE_EVER = Long.parseLong("-9999999999999"); // default when no time has been saved yet
			String savedTime = readFile("lastDayUserSendMessages");
			
			if (!savedTime.equals("")) {
	    		NO_MESSAGE_EVER = Long.parseLong(savedTime);
			}
			long timeDifference = System.currentTimeMillis() - NO_MESSAGE_EVER;
			long ONE_DAY = 86400000L; // 24 hours x 60 min x 60 sec x 1000
			// Example: a period started at 09:00 and it is now 10:00 the next day; the difference
			// is 25 hours, above ONE_DAY, so the allowance resets to 30 and the period restarts
			// now.
			boolean oneDayHasPassed = (timeDifference > ONE_DAY);
			int MAX_POINTS = 30;
			int newPoints;
			if (oneDayHasPassed) { // if more than one day has passed since the saved time
				writeFile("lastDayUserSendMessages", Long.toString(System.currentTimeMillis())); // save the start of the new day period
				newPoints = MAX_POINTS;
			}
			else // if not, load how many points the user has left 
				newPoints = Integer.parseInt(readFile("points"));
			// Written back in both branches, so the points file holds the current allowance for
			// usePoint.
			writeFile("points", Integer.toString(newPoints));			
			remainingPoints = newPoints;
				
			if (remainingPoints == 0) { // if the user cannot send any message
				new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.youHaveToBePremiumOrWaitOneDayToSendMessage)).setNegativeButton(getString(R.string.noThanks), new PrivateMessagesFinishListener(this)).setPositiveButton(getString(R.string.getPremium), new PremiumExplanationListener(this)).show().setCancelable(false);
				// Returning before the send button gets its listener leaves the button inert; the
				// non-cancelable dialog forces a choice between closing and going Premium.
				return; // exit from onCreate()
			}
		}
		
    	Button buttonSendText = (Button)findViewById(R.id.buttonSendText);
    	buttonSendText.setOnClickListener(new PrivateMessagesSendListener(this));
	}	
}
