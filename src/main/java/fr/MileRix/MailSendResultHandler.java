/*
 * Closes the progress dialog and reports the result in mail.sendSucceeded. On success it appends
 * the sent text to a log kept for each target and finishes the Mail screen. On failure it only
 * shows a toast and leaves the screen open.
 */
package fr.MileRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class MailSendResultHandler extends Handler {
  private Mail mail;

  MailSendResultHandler(final Mail mail) {
    this.mail = mail;
  }

  public final void handleMessage(final Message response) {
    mail.progressDialog.dismiss();
    if (mail.sendSucceeded) {
      Toast.makeText(mail, mail.getString(R.string.operationSucceeded), Toast.LENGTH_SHORT).show();
      final String mailText = ((EditText) mail.findViewById(R.id.mailentry)).getText().toString();
      // A preferences file named by targetId, so each recipient has its own "mailSend" log.
      final SharedPreferences settings = mail.getSharedPreferences(mail.targetId, Context.MODE_PRIVATE);
      final SharedPreferences.Editor editor = settings.edit();
      final DateFormat format1 = new SimpleDateFormat("yyyy/MM/dd");
      final Date d = new Date();
      // Each entry is the date as year/month/day, " ==> ", the text and a newline; older entries
      // come first.
      String v = format1.format(d) + " ==> " + mailText + "\n";
      final String vPrec = settings.getString("mailSend", null);
      if (vPrec != null) {
        v = vPrec + v;
      }
      // An extra newline is added on every save. The first save stores "D ==> t\n\n", and the next
      // appends "D2 ==> t2\n\n", so entries are separated by blank lines.
      editor.putString("mailSend", v + "\n");
      editor.commit();
      mail.finish();
    } else {
      Toast.makeText(mail, mail.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
    }
  }
}
