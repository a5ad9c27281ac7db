package fr.MileRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Handler which processes the result of sending a message */
final class PrivateMessageHandler extends Handler {
	/** The current activity */
	private PrivateMessages activity;

	/**
	 * Constructor
	 * @param activity The current activity
	 */
	PrivateMessageHandler(final PrivateMessages activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// The progress dialog is dismissed first, whatever the send result.
		this.activity.progressDialog.dismiss();

		// Manage the keyboard
		final EditText editText=(EditText)this.activity.findViewById(R.id.editText);
		final InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before any toast or finish.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

		if (this.activity.savedText != null) {
			// Only a result starting with "Success:" counts as sent; any other text or null is a
			// failure.
			if (this.activity.savedText.startsWith("Success:")) {
				/** Storage of mailSend */
				final SharedPreferences mailSend = this.activity.getSharedPreferences(this.activity.receiverId, Context.MODE_PRIVATE);
				//Settings in which writing are in
				final SharedPreferences.Editor editor = mailSend.edit();
				//Get the old sent mails log and add the new entry
				final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
				// For example, "2020/01/31 ==> name" followed by a newline.
				final String toAdd = df.format(new Date()) + " ==> " + PrivateMessages.sanitizedText + "\n";
				final String mailSendText = mailSend.getString("mailSend",null);
				final String mailSendTextToSave;
				if (mailSendText == null) {
					mailSendTextToSave = toAdd;
				}
				else {
					mailSendTextToSave = mailSendText + toAdd;
				}
				//Save the new log in the shared preferences
				editor.putString("mailSend", mailSendTextToSave + "\n");
				editor.commit();

				// The point is used only after the log is committed.
				PrivateMessages.usePoint(this.activity);

				Toast.makeText(this.activity, this.activity.getString(R.string.operationSucceeded), Toast.LENGTH_LONG).show();
				// The activity closes only on success, so a failed message stays editable.
				this.activity.finish();
			}
			else {
				Toast.makeText(this.activity, this.activity.getString(R.string.operationFailed), Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(this.activity, this.activity.getString(R.string.operationFailed), Toast.LENGTH_LONG).show();
		}
	}
}
