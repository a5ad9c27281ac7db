/*
 * Checks the phone number before the picture step and hands a valid number to PhoneConfirmListener
 * through a dialog. A typed number replaces the saved user id, but only if it parses as a long.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class PhoneVerifyClickListener implements View.OnClickListener {
    final MileRix city;

    PhoneVerifyClickListener(final MileRix city){
        this.city = city;
    }

    @Override
    public final void onClick(final View v) {
        TextView youenteriphone = (TextView) city.findViewById(R.id.youentrytel);
        String enteriphone = youenteriphone.getText().toString();
        String myPhone = city.getUserId();
        // Nothing typed keeps the saved id, and an empty saved id then triggers the telFirst
        // prompt.
        if (!enteriphone.equals("")) {
            try {
                Long.parseLong(enteriphone);
            } catch (final Exception ex) {
                youenteriphone.requestFocus();
                Toast.makeText(city, city.getString(R.string.telInteger), Toast.LENGTH_LONG).show();
                return;
            }
            myPhone = enteriphone;
        }
        if (myPhone.equals("")) {
            youenteriphone.requestFocus();
            Toast.makeText(city, city.getString(R.string.telFirst), Toast.LENGTH_LONG).show();
        } else {
            // Every "+" and the surrounding whitespace are removed before the numeric check, e.g.
            // "+33612345678 " becomes "33612345678".
            myPhone = myPhone.replace("+", "");
            myPhone = myPhone.trim();
            try {
                Long.parseLong(myPhone);
            } catch (final Exception ex) {
                youenteriphone.requestFocus();
                Toast.makeText(city, city.getString(R.string.telInteger), Toast.LENGTH_LONG).show();
                return;
            }

            // The cleaned number, not the raw field text, goes to PhoneConfirmListener, and the
            // dialog cannot be cancelled.
            new AlertDialog.Builder(city).setTitle(city.getString(R.string.app_name)).setMessage(city.getString(R.string.pictureRespect)).setPositiveButton(
                    city.getString(R.string.ok), new PhoneConfirmListener(this, myPhone)).show().setCancelable(false);

            // Don't do anything else - we hand off to a modal dialog.
            return;
        }
    }
}
