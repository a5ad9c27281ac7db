/*
 * Lets a user enter a mail to recover an existing registration. onCreate resets the static state
 * and wires the buttons to listener classes. startMailCheck shows a blocking progress dialog and
 * runs AlreadyRegisteredLoadTask on a new thread, and showRegistrationResult turns registrationStatus into an
 * alert or a toast. dialogShown and registrationStatus are static, so every instance shares them.
 * The two getters read the saved credentials from the SAVEDIDPWD preferences.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class AlreadyRegistered extends Activity {
	static boolean dialogShown = false;
	public static int registrationStatus = -1;

	ProgressDialog progressDialog;
	Handler handler = new RegisteredDismissHandler(this);

	static void startMailCheck(AlreadyRegistered activity, String mail) {
		// The indeterminate dialog is stored in the field before the thread starts, so the field
		// is already set whenever the task runs.
		activity.progressDialog = ProgressDialog.show(activity, "",
				activity.getString(R.string.loading), true);
		new Thread(new AlreadyRegisteredLoadTask(activity, mail)).start();
	}

	static void setDialogShown() {
		dialogShown = true;
	}

	// 0: already registered, 1: unknown mail, otherwise: failure
	static void showRegistrationResult(AlreadyRegistered activity) {
		// Only status 0 gets a dialog with an OK listener; the reset value -1 and any code other
		// than 0 or 1 fall through to the retry toast.
		if (registrationStatus == 0) {
			new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.app_name))
					.setMessage(activity.getString(R.string.alreadyRegisteredEmail))
					.setPositiveButton(activity.getString(R.string.ok),
							new OpenMailDomainListener(activity)).show()
					.setCancelable(true);
		} else if (registrationStatus == 1) {
			Toast.makeText(activity, activity.getString(R.string.mailDoesNotExist),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, activity.getString(R.string.tryAgain),
					Toast.LENGTH_LONG).show();
		}
	}

	static String getSavedId(AlreadyRegistered activity) {
		String idSaved = activity.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE)
				.getString("SAVEDID", null);
		// A missing key and an empty string both give "", so callers only need to test for "".
		return idSaved != null && !idSaved.equals("") ? idSaved : "";
	}

	static String getSavedPassword(AlreadyRegistered activity) {
		String pwdSaved = activity.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE)
				.getString("SAVEDPWD", null);
		return pwdSaved != null && !pwdSaved.equals("") ? pwdSaved : "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These are static, so without this reset a status or flag from an earlier visit would
		// carry over into the new screen.
		dialogShown = false;
		registrationStatus = -1;
		setContentView(R.layout.alreadyregistered);

		TextView txt = (TextView) findViewById(R.id.lmcLabel);
		txt.setTypeface(MileRix.labelFont);

		Button btnInfo = (Button) findViewById(R.id.info);
		btnInfo.setOnClickListener(new MailChangedClickListener(this));

		Button btnValidate = (Button) findViewById(R.id.ok);
		btnValidate.setOnClickListener(new MailValidateClickListener(this));

		Button btnCancel = (Button) findViewById(R.id.cancel);
		btnCancel.setOnClickListener(new FinishClickListener2(this));
	}
}
