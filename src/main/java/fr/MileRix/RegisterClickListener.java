/*
 * Validates the MileRix registration form. When every check passes, it builds the request
 * parameter string in the static MileRix.registerParams and asks the user to confirm it in a
 * dialog. The static MileRix.canRegister flag works as a lock: it is cleared on entry and set back
 * to true on every exit that rejects input, so the button works again after a correction. Checks
 * run in a fixed order: phone, picture attempt, name, email, free text, then ages. The first
 * failure focuses its field where it has one and shows a toast or dialog. Validated values are
 * written to preferences and files as they pass, before the final confirmation.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

final class RegisterClickListener implements View.OnClickListener {
    final MileRix city;

    RegisterClickListener(final MileRix city){
        this.city = city;
    }

    @Override
    public final void onClick(final View v) {
        // Guard against a second registration while one is in progress
        synchronized (this) {
            // Testing and clearing the static flag together under this listener's lock means only
            // one click gets past while a registration is pending. Later clicks return at once
            // until some path sets canRegister back to true.
            if (!MileRix.canRegister) {
                return;
            }
            MileRix.canRegister = false;
        }
        // The saved user id is the default phone number. A non-empty typed value replaces it, but
        // only after it parses as a long.
        String myPhone = city.getUserId();
        String typedPhone = "";
        TextView youenteriphone = (TextView) city.findViewById(R.id.youentrytel);
        typedPhone = youenteriphone.getText().toString();
        if (!typedPhone.equals("")) {
            try {
                Long.parseLong(typedPhone);
            } catch (final Exception ex) {
                youenteriphone.requestFocus();
                Toast.makeText(city, city.getString(R.string.telInteger), Toast.LENGTH_LONG).show();
                MileRix.canRegister = true;
                return;
            }
            // A typed number that parses is stored under SAVEDID in the SAVEDIDPWD preferences
            // right away, so it stays saved even if a later check fails.
            SharedPreferences.Editor editor = city.getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE).edit();
            editor.putString("SAVEDID", typedPhone);
            editor.commit();
            myPhone = typedPhone;
        }
        // Null or empty here means there was no saved id and nothing was typed.
        if (myPhone == null || myPhone.equals("")) {
            youenteriphone.requestFocus();
            Toast.makeText(city, city.getString(R.string.telFirst), Toast.LENGTH_LONG).show();
            MileRix.canRegister = true;
        } else {
            // Every "+" and the surrounding whitespace are removed before the numeric check, e.g.
            // "+33612345678 " becomes "33612345678".
            myPhone = myPhone.replace("+", "");
            myPhone = myPhone.trim();
            try {
                Long.parseLong(myPhone);
            } catch (final Exception ex) {
                // Reached when the cleaned number still does not parse, as can happen with a saved
                // id. The hidden noTelLayout section is revealed so the user can type a number
                // instead.
                final LinearLayout noTelLayout = (LinearLayout) city.findViewById(R.id.noTelLayout);
                if (!noTelLayout.isShown()) {
                    noTelLayout.setVisibility(View.VISIBLE);
                }
                youenteriphone.requestFocus();
                Toast.makeText(city, city.getString(R.string.telInteger), Toast.LENGTH_LONG).show();
                MileRix.canRegister = true;
                return;
            }
            if (myPhone != city.getUserId()) {
                city.writeTextFile("getMyIdLMC.txt", myPhone);
            }
            // Until the tryToTakePicture file reads "true", the flow stops at a non-cancelable
            // dialog whose OK goes to ConfirmRefreshListener. canRegister is left false on this
            // path.
            final String triedPicture = city.readTextFile("tryToTakePicture");
            if (!triedPicture.equals("true")) {
                new AlertDialog.Builder(city).setTitle(city.getString(R.string.app_name)).setMessage(city.getString(R.string.takePictureQuestion)).setPositiveButton(
                        city.getString(R.string.ok), new ConfirmRefreshListener(this)).show().setCancelable(false);
            } else {
                TextView youentername = (TextView) city.findViewById(R.id.youentryname);
                TextView youentermail = (TextView) city.findViewById(R.id.youentrymail);
                TextView youentermailSINGLE = (TextView) city.findViewById(R.id.youentrymailSINGLE);
                String youenternameValue = youentername.getText().toString();
                // Semicolons are stripped before the name is checked and saved, e.g. "Ann;Marie"
                // becomes "AnnMarie". An empty result or text rejected by MileRix.isAllowedText
                // stops registration.
                youenternameValue = youenternameValue.replaceAll(";","");
                if (youenternameValue.equals("")) {
                    youentername.requestFocus();
                    Toast.makeText(city, city.getString(R.string.nameFirst), Toast.LENGTH_LONG).show();
                    MileRix.canRegister = true;
                } else if(!MileRix.isAllowedText(youenternameValue)){
                    youentername.requestFocus();
                    Toast.makeText(city, city.getString(R.string.nameNotGood), Toast.LENGTH_LONG).show();
                    MileRix.canRegister = true;
                } else {
                    /* save name */
                    city.writeTextFile("name", youenternameValue);
                    // The email source depends on how many device account emails MileRix found.
                    // With none, the free-entry field is used; with one, the single-account field;
                    // with two or more, MileRix.defaultMail.
                    String mailValue = "";
                    if (MileRix.accountEmails.size() == 0) {
                        mailValue = youentermail.getText().toString().trim();
                    } else if (MileRix.accountEmails.size() == 1) {
                        mailValue = youentermailSINGLE.getText().toString().trim();
                    } else {
                        mailValue = MileRix.defaultMail;
                    }
                    // The chosen email is stored in the static MileRix.email, which the later
                    // checks, the parameter string and the confirmation message all read.
                    MileRix.email = mailValue;
                    if (MileRix.email.equals("")) {
                        Toast.makeText(city, city.getString(R.string.mailFirst), Toast.LENGTH_LONG).show();
                        MileRix.canRegister = true;
                    }
                    else {
                        if(!MileRix.isValidEmail(MileRix.email)){
                            Toast.makeText(city, city.getString(R.string.mailIncorrect), Toast.LENGTH_LONG).show();
                            MileRix.canRegister = true;
                        }
                        else {
                            EditText text = (EditText) city.findViewById(R.id.freetext);
                            String freetxt = text.getText().toString();
                            // Free text is required. It is checked before "##" is removed, so text
                            // made only of "##" passes and is sent as an empty string.
                            if (freetxt.equals("")) {
                                text.requestFocus();
                                Toast.makeText(city, city.getString(R.string.freetextFirst), Toast.LENGTH_LONG).show();
                                MileRix.canRegister = true;
                            } else {
                                // Every "##" is removed from the free text, e.g. "hi##there"
                                // becomes "hithere".
                                freetxt = freetxt.replaceAll("##", "");
                                RadioButton youman = (RadioButton) city.findViewById(R.id.youManRadio);
                                RadioButton hesheman = (RadioButton) city.findViewById(R.id.heSheManRadio);
                                // Each radio pair maps to "0" when its man option is checked and
                                // "1" otherwise: sex describes the user, and sex2 describes the
                                // person sought.
                                String sex = "0";
                                String sex2 = "0";
                                if (youman.isChecked()) {
                                    sex = "0";
                                } else {
                                    sex = "1";
                                }
                                if (hesheman.isChecked()) {
                                    sex2 = "0";
                                } else {
                                    sex2 = "1";
                                }
                        /* save sex */
                                city.writeTextFile("sexe", sex);
                                city.writeTextFile("sexe2", sex2);
                                Spinner youAge = (Spinner) city.findViewById(R.id.youAge);
                                // Spinner positions are offset by 14 to give ages, so position 4
                                // means 18. The birth year is the current calendar year minus that
                                // age.
                                int age = youAge.getSelectedItemPosition() + 14;
                                Calendar cal = Calendar.getInstance();
                                int year = cal.get(Calendar.YEAR);
                                int yearDOB = year - age;
                                Spinner hesheAge1 = (Spinner) city.findViewById(R.id.hesheage1);
                                Spinner hesheAge2 = (Spinner) city.findViewById(R.id.hesheage2);
                                // The sought age range uses the same offset of 14 on both
                                // spinners.
                                int ageMin2 = hesheAge1.getSelectedItemPosition() + 14;
                                int ageMax2 = hesheAge2.getSelectedItemPosition() + 14;
                                // A minimum above the maximum is rejected, e.g. positions 10 and 6
                                // give 24 and 20.
                                if (ageMin2 > ageMax2) {
                                    Toast.makeText(city, city.getString(R.string.agesNotGood), Toast.LENGTH_SHORT).show();
                                    MileRix.canRegister = true;
                                } else {
                                    // These two branches keep both sides of a match on the same
                                    // side of 18. A user under 18 may not seek anyone 18 or over,
                                    // and a user 18 or over may not seek anyone under 18. Each
                                    // case shows a non-cancelable dialog and re-enables
                                    // registration.
                                    if (age < 18 && ageMax2 >= 18) {
                                        new AlertDialog.Builder(city).setTitle(city.getString(R.string.app_name)).setMessage(city.getString(R.string.agesNotGoodUnder18)).setPositiveButton(
                                                city.getString(R.string.ok), new PendingDialogCancelListener(this)).show().setCancelable(
                                                false);
                                        MileRix.canRegister = true;
                                    } else if (age >= 18 && ageMin2 < 18) {
                                        new AlertDialog.Builder(city).setTitle(city.getString(R.string.app_name)).setMessage(city.getString(R.string.agesNotGoodOtherUnder18)).setPositiveButton(
                                                city.getString(R.string.ok), new PendingDialogNeutralListener(this)).show().setCancelable(
                                                false);
                                        MileRix.canRegister = true;
                                    } else {
                                        // The last known network location is preferred, with the
                                        // last GPS location as the fallback; no new fix is
                                        // requested.
                                        LocationManager lm = (LocationManager) city.getSystemService(Context.LOCATION_SERVICE);
                                        Location theLocation = null;
                                        theLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                        if (theLocation == null) theLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                        Integer latitude = 0;
                                        Integer longitude = 0;
                                        if (theLocation != null) {
                                            // Coordinates are converted to integer microdegrees,
                                            // e.g. 48.8566 becomes 48856600.
                                            latitude = (int) (theLocation.getLatitude() * 1E6);
                                            longitude = (int) (theLocation.getLongitude() * 1E6);
                                        }
                                        String lat = "";
                                        String lng = "";
                                        // If either coordinate is exactly 0, including when no
                                        // location is known, both are sent as empty strings.
                                        if (latitude != 0 && longitude != 0) {
                                            lat = latitude.toString();
                                            lng = longitude.toString();
                                        }
                                        // The typed texts (name, mail, free text) are URL-encoded;
                                        // the other values go in as they are.
                                        MileRix.registerParams = "phone=" + city.getUserId();
                                        MileRix.registerParams += "&version=RD54";
                                        MileRix.registerParams += "&fromAndroid=true";
                                        MileRix.registerParams += "&androidpassword=" + city.getPassword();
                                        MileRix.registerParams += "&nameValue=" + URLEncoder.encode(youenternameValue);
                                        MileRix.registerParams += "&email=" + URLEncoder.encode(MileRix.email.replaceAll(" ", ""));
                                        MileRix.registerParams += "&sexe=" + sex;
                                        MileRix.registerParams += "&dobYear=" + yearDOB;
                                        MileRix.registerParams += "&sexe2=" + sex2;
                                        MileRix.registerParams += "&AgeMin2=" + ageMin2;
                                        MileRix.registerParams += "&AgeMax2=" + ageMax2;
                                        MileRix.registerParams += "&LevelMatch=50";
                                        MileRix.registerParams += "&EmailEnabled=off";
                                        // noNeedCheckMail=on is added only when at least one
                                        // device account email exists, which matches the cases
                                        // where the email came from an account.
                                        if(MileRix.accountEmails.size() != 0) {
                                            MileRix.registerParams += "&noNeedCheckMail=on";
                                        }
                                        if(MileRix.firstEmail != null) {
                                            MileRix.registerParams += "&emailAbuse=" + MileRix.firstEmail;
                                        }
                                        // check carries the current time in milliseconds.
                                        final long checkRegister = System.currentTimeMillis();
                                        MileRix.registerParams += "&check=" + Long.toString(checkRegister);
                                        MileRix.registerParams += "&myLat=" + lat;
                                        MileRix.registerParams += "&myLong=" + lng;
                                        MileRix.registerParams += "&freetext=" + URLEncoder.encode(freetxt);
                                        // lang is the device locale's language code, e.g. "fr".
                                        MileRix.registerParams += "&lang=" + Locale.getDefault().getLanguage();
                                        // Because the earlier branches reject adults who seek
                                        // minors, a minimum of 17 or less can only reach this
                                        // point when the user is also under 18. This informational
                                        // dialog is shown in addition to the confirmation dialog
                                        // below, which is still built and shown.
                                        if (ageMin2 <= 17) {
                                            new AlertDialog.Builder(city).setTitle(city.getString(R.string.app_name)).setMessage(city.getString(R.string.onlyMinorsDisplayed)).setPositiveButton(
                                                    city.getString(R.string.ok), new PendingDialogDismissListener(this)).show().setCancelable(
                                                    false);
                                        }
                                        Spanned spacerSingle = Html.fromHtml("");
                                        Spanned confirmMessage = Html.fromHtml((MileRix.accountEmails.size()==0?city.getString(R.string.confirmInfosRegister).replace("xx", MileRix.email.toUpperCase())+"<br><br>":spacerSingle)
                                                + city.getString(R.string.privacy) + "<br><br>"
                                                + "<a href=\"http://dating-service.example/help/legal.php\"> "+city.getString(R.string.privacyLink)+"</a>");
                                        // OK goes to ReloadListener and Cancel goes to
                                        // DisableFlagListener. registerParams stays populated for
                                        // whichever one runs, and canRegister is not reset on this
                                        // path.
                                        AlertDialog dialog = new AlertDialog.Builder(city).setTitle(city.getString(R.string.app_name)).setMessage(confirmMessage).setPositiveButton(city.getString(R.string.ok),
                                                new ReloadListener(this)).setNegativeButton(city.getString(R.string.cancel), new DisableFlagListener(this)).setCancelable(false).create();
                                        // The message TextView is looked up only after show(),
                                        // when the dialog has created it. The link movement method
                                        // then makes the privacy link clickable.
                                        dialog.show();
                                        ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
