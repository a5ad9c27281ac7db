package fr.MileRix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PictureDisplay extends Activity implements View.OnTouchListener {
	// Activity used to display the picture of a user and to report abuse on it
	
	static String senderId = "";
	private static String messageId = null;
	static Bitmap pictureBitmap = null;
	private static int otherPictureCount = 0;
	ProgressDialog progressDialog;
	ImageView pictureView = null;

	Handler pictureHandler = new PictureDisplayRevealHandler(this);
	Handler reportHandler = new PictureDisplayReportHandler(this);
	
	// Get the string recorded into the file based on the parameter filename given
	final String readFirstLine(String filename) {
		String line = "";

		try {
			BufferedInputStream buffreader = new BufferedInputStream(openFileInput(filename), 8192);
			DataInputStream textreader = new DataInputStream(buffreader);
			line = textreader.readLine();
			textreader.close();
		} catch (FileNotFoundException e) {} catch (IOException e) {}

		if(line == null) {
			line = "";
		}

		return line;
	}

	// Write the given string into the file based on the parameter filename given
	final void writeLine(String filename, String content) {
		try {
			BufferedOutputStream buffwriter = new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE), 8192);
			DataOutputStream textwriter = new DataOutputStream(buffwriter);
			textwriter.writeBytes(content);
			textwriter.close();
		} catch (IOException e) {}
	}
	
	// Load the picture to display on a separate thread
	private void loadPicture(String stringToUse, int isMessageId) {
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, true);
		new Thread(new PictureLoader(this, stringToUse, isMessageId)).start();
	}

	// Get the saved user id, or an empty string if there is none
	final String getSavedId() {
		final SharedPreferences prefs = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
		final String restoredId = prefs.getString("SAVEDID", null);

		if(restoredId != null && !restoredId.equals("")) {
			return restoredId;
		}

		return "";
	}

	// Get the saved password, or an empty string if there is none
	final String getSavedPassword() {
		final SharedPreferences prefs = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
		final String restoredPassword = prefs.getString("SAVEDPWD", null);

		if(restoredPassword != null && !restoredPassword.equals("")) {
			return restoredPassword;
		}

		return "";
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		otherPictureCount = 0;
		Bundle extras = getIntent().getExtras();
		senderId = extras.getString("idOfTheSender");
		messageId = extras.getString("idOfTheMessage");// Used if the user wants to report the sender of a message because of inappropriate content

		try {
			setContentView(R.layout.picturemanagement);
			final View picLayout = this.findViewById(R.id.pictureLayout);
			picLayout.setOnTouchListener(this);

			// Load the picture on a separate thread
			String stringToUse = senderId;
			int isMessageId = 0;

			if(messageId != null) {// We should use the messageId identifier to display the appropriate picture (the receiver can have received several pictures from the sender)
				stringToUse = messageId;
				isMessageId = 1;
			}

			loadPicture(stringToUse, isMessageId);
		} catch (Exception e) {
			Toast.makeText(PictureDisplay.this, getString(R.string.pbPicture), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		new Handler().postDelayed(new PictureDisplayMenuOpener(this), 500);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Description : Cancel any modification and go back to the former window
			finish();
			break;
		case 1:
			// Description : Load the next picture of the sender (if it exists)
			otherPictureCount++;
			loadPicture(senderId + "-" + otherPictureCount, 0);
			break;
		case 2:
			// Description : Sends immediately the abuse report to the server, with the id of this sender
			progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
			new Thread(new PictureReportAbuseTask(this)).start();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	// Called each time the menu is about to be shown
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		super.onPrepareOptionsMenu(menu);

		if(messageId == null && otherPictureCount != 10) {// Other pictures are only offered outside of a message, up to 10 of them
			MenuItem nextPicture = menu.add(0, 1, 0, getString(R.string.otherPicture));
			nextPicture.setIcon(R.drawable.nextmiddle);
		}
		
		MenuItem i = menu.add(0, 0, 0, getString(R.string.closeWindow));
		i.setIcon(R.drawable.donemiddle);

		String[] reportedUsers = readFirstLine("reportAbuseUsers").split("-");// Catch the list of users already reported
		boolean doTheyHaveBeenAlreadyReported = false;

		for(int tabIndex = 0; tabIndex < reportedUsers.length; tabIndex++) {
			if(senderId.equals(reportedUsers[tabIndex])) {
				doTheyHaveBeenAlreadyReported = true;
				break;
			}
		}

		if(doTheyHaveBeenAlreadyReported) {
			MenuItem j = menu.add(0, 2, 0, getString(R.string.abuseReported));
			j.setEnabled(false);
			j.setIcon(R.drawable.remove);
		} else {
			MenuItem j = menu.add(0, 2, 0, getString(R.string.reportAbuse));
			j.setEnabled(true);
			j.setIcon(R.drawable.remove);
		}

		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		finish();// If the user touches the image, close the window (does the same within the function onOptionsItemSelected())
		return false;
	}
}
