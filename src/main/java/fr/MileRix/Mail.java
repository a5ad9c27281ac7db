/*
 * Screen for writing a message to the user in the "targetid" extra, using the "id" and "pwd"
 * extras for the server calls. On creation it shows a progress dialog while LoadMailTask runs on a
 * background thread. The send button's listener leads to sendMail, which checks the text and
 * starts SendMailTask with the confidentiality checkbox state. A help button and an options-menu
 * cancel item complete the screen.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class Mail  extends Activity 
{
	String userId;
	String password;
	String targetId;
	boolean confidentiality = true;
	int counter = 0;
	/** canSendMail's answer: 1 not checked, 3 or 4 not allowed, -1 no answer. */
	int errorCode = 0;
	boolean sendSucceeded = false;
	ProgressDialog progressDialog;
	
	  Handler loadResultHandler = new MailErrorHandler(this);

	  Handler sendResultHandler = new MailSendResultHandler(this);

	  /**
	   * Empty text only shows a short toast (duration 0). Otherwise a progress dialog is kept in
	   * progressDialog while the send runs on a new thread.
	   */
	  static void sendMail(Mail mail)
	  {
	    String text = ((EditText)mail.findViewById(R.id.mailentry)).getText().toString();
	    boolean confidential = ((CheckBox)mail.findViewById(R.id.checkConfidentiality)).isChecked();
	    if (!text.equals("")) {
	      mail.progressDialog = ProgressDialog.show(mail, "", mail.getString(R.string.loading), true);
	      new Thread(new SendMailTask(mail, confidential, text)).start();
	    } else {
	      Toast.makeText(mail, mail.getString(R.string.fillField), Toast.LENGTH_SHORT).show();
	    }
	  }

	  public void onCreate(Bundle icicle)
	  {
	    super.onCreate(icicle);
	    setContentView(R.layout.mail);
	    // Requires the launching intent to carry extras; without them getExtras returns null and
	    // this line throws.
	    Bundle extras = getIntent().getExtras();
	    this.userId = extras.getString("id");
	    this.password = extras.getString("pwd");
	    this.targetId = extras.getString("targetid");
	    Button ok = (Button)findViewById(R.id.infobuttonMailConfidentiality);
	    ok.setOnClickListener(new MailConfidentialityHelpListener(this));
	    ok = (Button)findViewById(R.id.mailSendButton);
	    ok.setOnClickListener(new MailSendClickListener(this));
	    this.progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
	    new Thread(new LoadMailTask(this)).start();
	  }

	  public boolean onPrepareOptionsMenu(Menu menu)
	  {
	    // The menu is rebuilt on every display, so the single cancel item never duplicates.
	    menu.clear();
	    super.onPrepareOptionsMenu(menu);
	    menu.add(0, 0, 0, getString(R.string.cancel)).setIcon(R.drawable.donemiddle);
	    return true;
	  }

	  public boolean onOptionsItemSelected(MenuItem item)
	  {
	    switch (item.getItemId())
	    {
	    // Item 0 is the cancel entry. It finishes the activity and then falls through to the
	    // superclass handler.
	    case 0:
	      finish();
	    }

	    return super.onOptionsItemSelected(item);
	  }
}
