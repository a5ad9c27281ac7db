/*
 * Runs the app's start-up screen. On launch it makes sure a local id and password exist, shows a
 * placeholder main screen and loads a cached server reply; at most once every 24 hours the cached
 * reply is set aside instead, and it then starts a background check task. The parsed reply in the
 * static serverReply array decides what handleServerReply shows next: an error screen, a wait for
 * email verification, the main screen with ads and dialogs, or the registration form. Static flags
 * and fields are shared between the activity and its static helpers, which listener, handler and
 * thread classes call back into. The options menu is rebuilt on every opening and switches between
 * a top level and two sub-levels through one-shot flags.
 */
package fr.MileRix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.android.c2dm.C2DMessaging;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MileRix extends Activity implements View.OnTouchListener, AdListener, Runnable {

	/**
	 * One-shot flags: onOptionsItemSelected sets one and schedules the menu to reopen, and
	 * onPrepareOptionsMenu builds that sub-level once and then clears the flag.
	 */
	private boolean showYouMenu = false;
	private boolean showMainMenu = false;
	/**
	 * True while a sub-level is showing, so onOptionsMenuClosed schedules it to reopen. Building
	 * the top level or picking an action item clears it.
	 */
	private boolean menuNeedsRefresh = false;
	
	public static Double latitude;
	public static Double longitude;
	
	/**
	 * Returns a new bitmap of the same size with corners rounded at a 12 px radius, leaving the
	 * input unchanged. An opaque rounded rectangle is painted on a transparent ARGB_8888 canvas.
	 * The source is then drawn with SRC_IN, which keeps source pixels only where that mask is
	 * opaque, so the corners stay transparent. Only the alpha of the mask colour matters.
	 */
	public static Bitmap roundBitmap(Bitmap bitmap)
    {    	
       Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
       Canvas canvas = new Canvas(output);
        
       final int color = 0xFF424242;
       final Paint paint = new Paint();
       final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
       final RectF rectF = new RectF(rect);
       final float roundPx = 12;
        	
       paint.setAntiAlias(true);
       canvas.drawARGB(0, 0, 0, 0);
       paint.setColor(color);
       canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        	
       paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
       canvas.drawBitmap(bitmap, rect, rect, paint);

       return output;
    }
	
	/**
	 * Overwrites a private app file with the string. DataOutputStream.writeBytes keeps only the
	 * low eight bits of each char, and readTextFile returns only the first line, so stored values
	 * round-trip only as single-line text. Any IOException is dropped, and the caller gets no sign
	 * of failure.
	 */
	final void writeTextFile(String fileToSaveAsName, String fileDataToWrite) {
		try {
			BufferedOutputStream dataOutput;
			DataOutputStream dataOut;
			dataOutput = new BufferedOutputStream(openFileOutput(fileToSaveAsName, Context.MODE_PRIVATE), 8192); // 8K
			dataOut = new DataOutputStream(dataOutput);
			try {
				dataOut.writeBytes(fileDataToWrite);
			} finally {
				dataOut.close();
			}
		}
		catch (IOException e) {} // don't even try again
	}

	static public boolean isValidEmail(String email) {
		Pattern pattern = Pattern.compile("^[A-Z0-9._%-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$");
		Matcher matcher = pattern.matcher(email.toUpperCase());
		return matcher.matches();
	}

	// evaluates the reply of the server check and shows the matching screen
	static void handleServerReply(MileRix city) {
		// A null reply means neither a fresh nor a cached reply could be parsed. The first field
		// chooses the branch, and any value other than the ones tested here leads to registration.
		if(serverReply == null) {
			city.showProblem(city.getString(R.string.noNetwork));
			new CityExitDelayThread(city).start();
		} else if(serverReply[0].equals("OldVersion")) {
			city.showProblem(city.getString(R.string.oldVersion));
			new CityMarketRedirectThread(city).start();
		} else if(serverReply[0].equals("1")) {
			// A "1" reply carries the server id and settings at fixed positions, so it needs at
			// least ten fields. A non-numeric value at positions 2, 4, 6 or 8 throws
			// NumberFormatException out of this method.
			String id = serverReply[1];
			userId = id;
			SharedPreferences.Editor idEditor = city.getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE).edit();
			idEditor.putString("SAVEDID", id);
			idEditor.commit();
			int remaining = Integer.parseInt(serverReply[2]);
			LocationService.updateIntervalMs = Long.parseLong(serverReply[4]);
			LocationService.serverLevel = Integer.parseInt(serverReply[6]);
			ServerApi.connectTimeout = ServerApi.readTimeout = Integer.parseInt(serverReply[8]);
			String news = serverReply[9];
			// A count of zero or less is treated as expired. Clearing the saved reply stops the
			// next start from reusing it.
			if(remaining <= 0) {
				city.showProblem(city.getString(R.string.expirationDate).replaceAll("SERVERADDRESS", "http://service.example/"));
				SharedPreferences.Editor savedEditor = city.getSharedPreferences("SAVED", Context.MODE_PRIVATE).edit();
				savedEditor.putString("checkFirstTimeSaved", null);
				savedEditor.commit();
				new Handler().postDelayed(new MileRixMenuRunnable(city), 500);
			} else if(!city.readTextFile("checkMailValue").equals("false")) {
				city.startService(new Intent(city, LocationService.class));
				// showRating is static and starts true. A ratingLMC file left at "true" by an
				// earlier run turns the prompt off for good.
				if(showRating && city.readTextFile("ratingLMC").equals("true")) {
					showRating = false;
				}
				if(showRating) {
					String dateRef = city.readTextFile("dateRefStartingLMC");
					long startTime;
					// The first run stores its own start time. The same file drives both the
					// rating timer here and the ad timer below.
					if(dateRef.equals("")) {
						startTime = System.currentTimeMillis();
						city.writeTextFile("dateRefStartingLMC", Long.toString(startTime));
					} else {
						startTime = Long.parseLong(dateRef);
					}
					// 3 days is 259,200,000 ms. The prompt shows once, and writing ratingLMC stops
					// it in every later run.
					if(System.currentTimeMillis() - startTime > 3 * 24 * 60 * 60000L) { // after 3 days
						showRating = false;
						city.writeTextFile("ratingLMC", "true");
						new AlertDialog.Builder(city)
						.setTitle(city.getString(R.string.app_name))
						.setMessage(city.getString(R.string.pleaseRateLMC))
						.setNegativeButton(city.getString(R.string.noThanks), new MileRixNoOpListener(city))
						.setPositiveButton(city.getString(R.string.rateTheApp), new LaunchUpdateClickListener(city))
						.show()
						.setCancelable(false);
					}
				}
				if(showAdExplanation) {
					// The explanation appears only on the run that first creates the
					// adExplaination file. On every later run the file exists, so the flag is
					// cleared before the dialog step.
					if(city.readTextFile("adExplaination").equals("")) {
						city.writeTextFile("adExplaination", "true");
					} else {
						showAdExplanation = false;
					}
				}
				if(showAdExplanation) {
					showAdExplanation = false;
					new AlertDialog.Builder(city)
					.setTitle(city.getString(R.string.app_name))
					.setMessage(city.getString(R.string.adExplaination))
					.setPositiveButton(city.getString(R.string.ok), new NoOpClickListenerCity(city))
					.show();
				}
				// pause.txt holds the pause state last toggled from the menu, so it survives
				// restarts. An empty file leaves LocationService.pauseMode as it is.
				String pauseValue = city.readTextFile("pause.txt");
				if(!pauseValue.equals("")) {
					LocationService.pauseMode = Boolean.parseBoolean(pauseValue);
				}
				if(LocationService.pauseMode) {
					Toast.makeText(city, city.getString(R.string.disablenotifMessage), Toast.LENGTH_LONG).show();
				}
				// Only the network location provider is checked, not GPS. The dialog cannot be
				// cancelled, so the user must go through LocationSettingsListener.
				if(!((LocationManager) city.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					new AlertDialog.Builder(city)
					.setTitle(city.getString(R.string.app_name))
					.setMessage(city.getString(R.string.gpsNotChecked))
					.setPositiveButton(city.getString(R.string.ok), new LocationSettingsListener(city))
					.show()
					.setCancelable(false);
				}
				// Set before showMain, so the next menu build offers the logged-in entries instead
				// of the single info item.
				loggedIn = true;
				city.showMain(news);
				if(!LocationService.isPremium) {
					// Ads stay off for the first 5 days, which is 432,000,000 ms after the stored
					// start time. Once enabled, the hasToDisplayAdMob file keeps them on in later
					// runs.
					if(!showAdMob) {
						if(city.readTextFile("hasToDisplayAdMob").equals("true")) {
							showAdMob = true;
						}
						if(!showAdMob) {
							String dateRef = city.readTextFile("dateRefStartingLMC");
							long startTime;
							if(dateRef.equals("")) {
								startTime = System.currentTimeMillis();
								city.writeTextFile("dateRefStartingLMC", Long.toString(startTime));
							} else {
								startTime = Long.parseLong(dateRef);
							}
							if(System.currentTimeMillis() - startTime > 5 * 24 * 60 * 60000L) { // after 5 days
								showAdMob = true;
								city.writeTextFile("hasToDisplayAdMob", "true");
							}
						}
					}
					if(showAdMob) {
						// The banner goes into the topLayout that showMain has just inflated.
						// Registering the activity as listener routes ad events to onReceiveAd and
						// onPresentScreen.
						AdView adView = new AdView(city, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
						((RelativeLayout) city.findViewById(R.id.topLayout)).addView(adView);
						AdRequest request = new AdRequest();
						request.a();
						adView.setAdListener(city);
						adView.loadAd(request);
					}
				}
				city.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				city.startService(new Intent(city, Widget.UpdateService.class));
				new Handler().postDelayed(new OpenMenuTask4(city), 500);
			} else {
				// The "xx" placeholder in the string is replaced with the stored email. The OK
				// button goes to MileRixWebsiteListener.
				String email = city.readTextFile("email");
				String message = city.getString(R.string.verifyEmail).replace("xx", email);
				AlertDialog.Builder builder = new AlertDialog.Builder(city)
				.setTitle(city.getString(R.string.app_name))
				.setMessage(message)
				.setCancelable(false);
				builder.setPositiveButton(city.getString(R.string.ok), new MileRixWebsiteListener(city));
				// resendRequested is set only through setResendRequested. When set, it adds a
				// resend hint and a second button.
				if(resendRequested) {
					builder.setMessage(message + city.getString(R.string.resendVerificationEmail));
					builder.setNegativeButton(city.getString(R.string.resendEmail), new MileRixActionListener(city));
				}
				builder.show();
			}
		} else {
			// The account list must be filled before showRegister, which reads
			// accountEmails.size().
			city.loadGoogleAccounts();
			city.showRegister();
		}
	}

	static void askPictureSource(MileRix city, String pictureInfo) {
		// The flag file is written before the user chooses, so it is already set whichever
		// listener runs.
		city.writeTextFile("tryToTakePicture", "true");
		new AlertDialog.Builder(city)
		.setTitle(city.getString(R.string.app_name))
		.setMessage(city.getString(R.string.selectOrTakePictureQuestion))
		.setPositiveButton(city.getString(R.string.takePicture), new CameraLaunchListener(city, pictureInfo))
		.setNegativeButton(city.getString(R.string.selectPicture), new PictureLaunchListener2(city, pictureInfo))
		.show()
		.setCancelable(false);
	}

	static public boolean isAllowedText(String msgTxt) {
		// Line separators and spaces are removed first, so they are always allowed. The star lets
		// an empty result match. Example: "Hi, you!" becomes "HI,YOU!" and passes, while "café"
		// fails because the upper-case "É" is not in the class.
		msgTxt = msgTxt.replaceAll(System.getProperty("line.separator"), "");
		msgTxt = msgTxt.replaceAll(" ", "");
		// allowed characters only
		Pattern pattern = Pattern.compile("^[A-Z0-9?!._,;():%+-]*");
		Matcher matcher = pattern.matcher(msgTxt.toUpperCase());
		return matcher.matches();
	}

	static void showCheckEmailDialog(MileRix city) {
		// The dialog prefixes the message with the stored address and cannot be dismissed without
		// OK.
		String email = city.readTextFile("email");
		new AlertDialog.Builder(city)
		.setTitle(city.getString(R.string.app_name))
		.setMessage(email + ":" + city.getString(R.string.checkYourEmail))
		.setPositiveButton(city.getString(R.string.ok), new MileRixCloseListener(city))
		.show()
		.setCancelable(false);
	}

	static void setResendRequested() {
		// Read by handleServerReply to add the resend button to the verification dialog.
		resendRequested = true;
	}

	static void handleRegisterResponse(MileRix city) {
		boolean failed = true;
		try {
			// Success means the raw response contains "Success:". An exception anywhere in this
			// block leaves failed true, so the failure path runs.
			if(registerResponse != null && registerResponse.contains("Success:")) {
				city.writeTextFile("email", email);
				Spinner hesheAge1 = (Spinner) city.findViewById(R.id.hesheage1);
				Spinner hesheAge2 = (Spinner) city.findViewById(R.id.hesheage2);
				// Spinner positions map to ages by adding 14. The defaults set in showRegister, 11
				// and 21, are stored as "25##35".
				int minAge = hesheAge1.getSelectedItemPosition() + 14;
				int maxAge = hesheAge2.getSelectedItemPosition() + 14;
				city.writeTextFile("age2MinMax", minAge + "##" + maxAge);
				SharedPreferences.Editor mySP = city.getSharedPreferences("REGISTER", Context.MODE_PRIVATE).edit();
				mySP.putBoolean("REGISTERSUCCESS", true);
				mySP.commit();
				Button register = (Button) city.findViewById(R.id.ok);
				ScrollView scroll = (ScrollView) city.findViewById(R.id.ScrollView01);
				TextView clickToLogin = (TextView) city.findViewById(R.id.alreadyRegistered);
				// Hiding the form and the login link keeps the user from submitting twice while
				// the success dialog is open.
				register.setVisibility(View.GONE);
				scroll.setVisibility(View.GONE);
				clickToLogin.setVisibility(View.GONE);
				new AlertDialog.Builder(city)
				.setTitle(city.getString(R.string.app_name))
				.setMessage(city.getString(R.string.registrationSucceeded))
				.setPositiveButton(city.getString(R.string.ok), new RegistrationSucceededListener(city))
				.show()
				.setCancelable(false);
				failed = false;
			}
		} catch(Exception e) {}
		if(failed) {
			// Re-enables the register button for another try and reports the failure to the server
			// under the local id.
			canRegister = true;
			ServerApi sa = ServerApi.getInstance();
			sa.reportProblem(city.getUserId(), city.getPassword(), city.getString(R.string.registrationFailed));
			Toast.makeText(city, city.getString(R.string.registrationFailed), Toast.LENGTH_LONG).show();
			if(registerResponse != null && registerResponse.contains("AlreadyExist")) {
				Toast.makeText(city, city.getString(R.string.alreadyExist), Toast.LENGTH_LONG).show();
			}
		}
	}

	static void removeAccount(MileRix city) {
		// accountRemoval is set elsewhere. When it is false, only an error toast is shown.
		if(accountRemoval) {
			Toast.makeText(city, city.getString(R.string.removeLMC), Toast.LENGTH_LONG).show();
			Toast.makeText(city, city.getString(R.string.removeLMC2), Toast.LENGTH_LONG).show();
			// Build.VERSION.SDK is a string, hence the parse. C2DM unregistration is sent only on
			// API level 8 (FROYO) or later, and only if a registration id exists.
			if(Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
				String registrationId = C2DMessaging.getRegistrationId(city);
				if(registrationId != null && !registrationId.equals("")) {
					Intent unregister = new Intent("com.google.android.c2dm.intent.UNREGISTER");
					unregister.setPackage("com.google.android.gsf");
					// The C2DM unregister intent identifies the app by an "app" extra holding a
					// PendingIntent.
					unregister.putExtra("app", PendingIntent.getBroadcast(city, 0, new Intent(), 0));
					city.startService(unregister);
				}
			}
			((NotificationManager) city.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			// Clears the saved server reply, the history, and the stored id and password. The next
			// launch then creates new credentials through getUserId and getPassword.
			SharedPreferences.Editor savedEditor = city.getSharedPreferences("SAVED", Context.MODE_PRIVATE).edit();
			savedEditor.putString("checkFirstTimeSaved", null);
			savedEditor.commit();
			SharedPreferences.Editor historyEditor = city.getSharedPreferences("HISTORY_FILE", Context.MODE_PRIVATE).edit();
			historyEditor.putString("history", null);
			historyEditor.commit();
			city.writeTextFile("history", "");
			historyEditor.putString("historyRejected", null);
			historyEditor.commit();
			SharedPreferences.Editor idEditor = city.getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE).edit();
			idEditor.putString("SAVEDID", null);
			idEditor.commit();
			idEditor.putString("SAVEDPWD", null);
			idEditor.commit();
			city.finish();
		} else {
			Toast.makeText(city, city.getString(R.string.oups), Toast.LENGTH_LONG).show();
		}
	}

	// asks the server for the current state, checks premium and the email confirmation
	static void refreshServerData(MileRix city) {
		// A null reply or one containing "mysql_connect" is treated as no network, and serverReply
		// becomes null.
		ServerApi sa = ServerApi.getInstance();
		String reply = sa.checkFirstTime(city.getPassword(), "RD54");
		if(reply != null && reply.indexOf("mysql_connect") < 0) {
			// If the fresh reply does not parse, a copy of the reply set aside by loadSavedData is
			// used instead.
			if((serverReply = sa.parseFirstTimeResponse(reply)) == null && cachedReply != null) {
				serverReply = cachedReply.clone();
			}
			// The raw reply is saved only when the result has an id field, so loadSavedData can
			// parse it on a later start.
			if(serverReply != null && serverReply[1] != null) {
				SharedPreferences.Editor mySP = city.getSharedPreferences("SAVED", Context.MODE_PRIVATE).edit();
				mySP.putString("checkFirstTimeSaved", reply);
				mySP.commit();
				// premiumActive is static, so a device that is already premium is checked with the
				// server once per process. If that check fails, sa.donate is called.
				if(city.readTextFile("premium").equals("true")) {
					LocationService.isPremium = true;
					if(!premiumActive) {
						if(sa.checkPremium(city.getUserId(), city.getPassword())) {
							premiumActive = true;
						} else {
							sa.donate(city.getUserId(), city.getPassword());
						}
					}
				} else if(sa.checkPremium(city.getUserId(), city.getPassword())) {
					city.writeTextFile("premium", "true");
					LocationService.isPremium = true;
					premiumActive = true;
				}
				// Mail verification runs only until checkMailValue is "true". With no stored email
				// it is marked done without asking the server.
				if(!city.readTextFile("checkMailValue").equals("true")) {
					if(!city.readTextFile("email").equals("")) {
						// Polls up to four times, one second apart. Status 2 marks the email
						// verified, any status other than -1 stops polling, and -1 tries again.
						for(int attempt = 0; attempt < 4; attempt++) {
							int mailStatus = sa.canSendMail(city.getUserId(), city.getPassword(), city.getUserId());
							if(mailStatus == 2) {
								city.writeTextFile("checkMailValue", "true");
							}
							if(mailStatus != -1) {
								return;
							}
							try {
								Thread.sleep(1000);
							} catch(InterruptedException e) {}
						}
						return;
					}
					city.writeTextFile("checkMailValue", "true");
				}
			}
		} else {
			serverReply = null;
		}
	}
	
	final void showProblem(String problem) {
		// Replaces the whole content view, so views from earlier layouts are no longer reachable
		// through findViewById.
		setContentView(R.layout.problem);
		TextView t = (TextView) findViewById(R.id.problem);
		t.setText(problem);
	}
	
	final void showMain(String newsFromServer) {
		setContentView(R.layout.main);
		
		// Touching the background schedules the options menu through onTouch.
		findViewById(R.id.topLayout).setOnTouchListener(this);
		
		TextView promoMessage = (TextView) findViewById(R.id.promoMessage);
    	String pt = "";
    	if(!newsFromServer.equals("")) {
    		String msgTxt = newsFromServer;
    		// News can hold an English and a French text as "english##french". Example:
    		// "Hello##Bonjour" shows "Bonjour" when the device language is fr, and "Hello"
    		// otherwise.
    		if(newsFromServer.indexOf("##") != -1) {
    			String s[] = newsFromServer.split("##");
    			msgTxt = "";
    			if(language.equalsIgnoreCase("fr")) msgTxt = s[1];
    			else msgTxt = s[0];
    		}
    		pt = pt + msgTxt;
    	}
    	promoMessage.setText(pt);
    	
		TextView label = (TextView) findViewById(R.id.lmcLabel);
		// labelFont must be loaded before this call, which onCreate does first.
		label.setTypeface(labelFont);
	}
	
	/**
	 * Returns only the first line of the file. It returns "" when the file is missing, empty or
	 * unreadable, and callers test against "" and "true".
	 */
	final String readTextFile(String fileNameToRead) {
		String metaDataReadEntireFile = "";
		DataInputStream dataIO = null;
		try {
			BufferedInputStream fileInput = new BufferedInputStream(openFileInput(fileNameToRead), 8192);
			dataIO = new DataInputStream(fileInput);
			try {
				metaDataReadEntireFile = dataIO.readLine(); // firstline
			} finally {
				dataIO.close();
			}
		} catch (FileNotFoundException e1) {} catch (IOException e1) {}
		// readLine returns null on an empty file.
		if(metaDataReadEntireFile == null) metaDataReadEntireFile = "";
		return metaDataReadEntireFile;
	}

	static void startAccountDeletion(MileRix city) {
		// The loading dialog is shown before the worker thread starts.
		city.loadDialog = ProgressDialog.show(city, "", city.getString(R.string.loading), true);
		new Thread(new CityDataLoadTask(city)).start();
	}
	
	final void loadSavedData() {
		// savedTime defaults to 0, so the first launch always takes the 24-hour branch.
		SharedPreferences timeSettings = getSharedPreferences("SAVEDTIME", Context.MODE_PRIVATE);
    	Long oldtime = timeSettings.getLong("savedTime", 0);
		SharedPreferences settings = getSharedPreferences("SAVED", Context.MODE_PRIVATE);
		String newdata=null;
    	cachedReply=null;
    	// 24 hours is 86,400,000 ms. When it has passed, the time is re-stamped, the current reply
    	// is moved to cachedReply and no saved data is parsed. serverReply is left null for the
    	// background task.
    	if(System.currentTimeMillis()-oldtime > 24*60*60000) { // each 24 hours
    		SharedPreferences.Editor mySP = timeSettings.edit();
    		mySP.putLong("savedTime", System.currentTimeMillis());
            mySP.commit();
            if(serverReply != null) {
            	cachedReply = serverReply.clone();
            	serverReply = null;
            }
    	} else {
    		// Within 24 hours, the reply saved by refreshServerData is parsed again. A parse
    		// exception leaves serverReply null.
    		newdata = settings.getString("checkFirstTimeSaved", null);
    	}
    	if(newdata == null || newdata.equals("")) {
            serverReply = null;
    	} else {
        	try {
        		ServerApi sa;
        		sa = ServerApi.getInstance();        		
        		serverReply = sa.parseFirstTimeResponse(newdata);
        	} catch(Exception e) { 
                serverReply = null;
        	}
    	}
    	// The dialog shows while CityPremiumCheckTask runs on a separate thread.
    	loadDialog = ProgressDialog.show(MileRix.this, "", 
                getString(R.string.loading), true);

    	Thread t = new Thread(new CityPremiumCheckTask(this));
    	t.start();
	}
	
	/**
	 * waitDialog belongs to startRegistration. loadDialog is shared by loadSavedData,
	 * startAccountDeletion and startResendEmail.
	 */
	ProgressDialog waitDialog;
	ProgressDialog loadDialog;

	/**
	 * These handlers are created while the activity is built on the main thread, so messages
	 * posted from worker threads are handled there.
	 */
	Handler loadHandler = new CityServerReplyHandler(this);
    Handler messageHandler = new CityLoadingHandler(this);
    private Handler syncHandler = new CityRegisterResponseHandler(this);
	
	final void showRegister() {
		// Marks the email as not verified, so handleServerReply shows the verification dialog
		// until refreshServerData records "true".
		writeTextFile("checkMailValue", "false"); // start false again for this run
		canRegister = true;
    	setContentView(R.layout.register);
    	TextView label = (TextView) findViewById(R.id.lmcLabel);
		label.setTypeface(labelFont);		
		TextView entermail = (TextView) findViewById(R.id.youentrymail);
		RelativeLayout entermailSINGLELayout = (RelativeLayout) findViewById(R.id.youentrymailSINGLELayout);
		RelativeLayout entermailMULTILayout = (RelativeLayout) findViewById(R.id.youentrymailMULTILayout);
		TextView youmailSINGLE = (TextView) findViewById(R.id.youentrymailSINGLE);
		Spinner youmailsMULTI = (Spinner) findViewById(R.id.youentrymailMULTI);
		youmailsMULTI.setOnItemSelectedListener(new CitySpinnerListener(this));
		Button infobuttonyoumail = (Button) findViewById(R.id.infobuttonyoumail); 
        infobuttonyoumail.setOnClickListener(new MileRixEmailHelpListener(this));
		// The number of Google accounts chooses the email input: none gives a free text field, one
		// gives a fixed label, and several give a spinner.
		if(accountEmails.size() == 0) {
			entermail.setVisibility(View.VISIBLE);
			entermailSINGLELayout.setVisibility(View.GONE);
			entermailMULTILayout.setVisibility(View.GONE);
			infobuttonyoumail.setVisibility(View.GONE);
		} else if(accountEmails.size() == 1) {
			entermail.setVisibility(View.GONE);
			entermailSINGLELayout.setVisibility(View.VISIBLE);
			entermailMULTILayout.setVisibility(View.GONE);
			youmailSINGLE.setText(accountEmails.get(0));
		} else {
			entermail.setVisibility(View.GONE);
			entermailSINGLELayout.setVisibility(View.GONE);
			entermailMULTILayout.setVisibility(View.VISIBLE);
			ArrayAdapter<CharSequence> adapter;
			adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			youmailsMULTI.setAdapter(adapter);
			for(int i=0;i<accountEmails.size();i++) {
				adapter.add(accountEmails.get(i));
			}
		}
        RadioButton youman = (RadioButton) findViewById(R.id.youManRadio);
        youman.setChecked(true);
        RadioButton hesheWoman = (RadioButton) findViewById(R.id.heSheWomanRadio);
        hesheWoman.setChecked(true);
        TextView clickToLogin = (TextView) findViewById(R.id.alreadyRegistered);
        clickToLogin.setOnClickListener(new AlreadyRegisteredClickListener(this));
        Spinner hesheAge1 = null;
		{
			Spinner youAge = (Spinner) findViewById(R.id.youAge);
			hesheAge1 = (Spinner) findViewById(R.id.hesheage1);
			Spinner hesheAge2 = (Spinner) findViewById(R.id.hesheage2);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.ageWIthYears, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
					this, R.array.age, android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			youAge.setAdapter(adapter);
			hesheAge1.setAdapter(adapter2);
			hesheAge2.setAdapter(adapter2);
			// Default positions. handleRegisterResponse adds 14 to the partner age positions,
			// giving 25 and 35.
			youAge.setSelection(11);
			hesheAge1.setSelection(11);
			hesheAge2.setSelection(21);
        }
        
        // getUserId normally generates an id, so this info row appears only if that value comes
        // back empty.
        if(getUserId().equals("")) {
        	LinearLayout noTelLayout = (LinearLayout) findViewById(R.id.noTelLayout);
        	Button noTelB = (Button) findViewById(R.id.info);
        	noTelB.setOnClickListener(new NoIdToastListener(this)); 
        	noTelLayout.setVisibility(View.VISIBLE);
        }

        Button takeapicturebutton = (Button) findViewById(R.id.takeapicturebutton);
    	takeapicturebutton.setOnClickListener(new PhoneVerifyClickListener(this));

		// RegisterClickListener handles the submit. canRegister, reset above, is true again on
		// each form display.
		Button register = (Button) findViewById(R.id.ok); 
        register.setOnClickListener(new RegisterClickListener(this));
	}

	// drops the account emails and shows the plain email field instead
	static void useManualEmailEntry(MileRix city) {
		// Keeps the first account address in firstEmail before the list is emptied.
		if(accountEmails.size() > 0) {
			firstEmail = accountEmails.get(0);
		}
		accountEmails.clear();
		TextView entermail = (TextView) city.findViewById(R.id.youentrymail);
		RelativeLayout entermailSINGLELayout = (RelativeLayout) city.findViewById(R.id.youentrymailSINGLELayout);
		RelativeLayout entermailMULTILayout = (RelativeLayout) city.findViewById(R.id.youentrymailMULTILayout);
		Button infobuttonyoumail = (Button) city.findViewById(R.id.infobuttonyoumail);
		entermail.setVisibility(View.VISIBLE);
		entermailSINGLELayout.setVisibility(View.GONE);
		entermailMULTILayout.setVisibility(View.GONE);
		infobuttonyoumail.setVisibility(View.GONE);
	}
	
	/**
	 * Created on the main thread like the handlers above, so its messages are handled there.
	 */
	Handler refreshHandler = new CityResendEmailHandler(this);
	
	final void openWallMessages() {
		Intent i = new Intent(MileRix.this, Wall.class); 
		// The extra tells Wall which layout to open. openWallChat uses a different key.
		i.putExtra("wallLAYOUT_ManageMessages", true);
		startActivity(i);
	}
	
	final void openWallChat() {
		Intent i = new Intent(MileRix.this, Wall.class); 
		i.putExtra("wallLAYOUT_ManageLMCchat", true);
		startActivity(i);
	}

	// opens the app's page on the market, to rate it
	final void launchUpdate() {
		// Opens the app's own market page by package name.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=fr.MileRix")));
	}

	/**
	 * Cached in memory for the whole process. getUserId and getPassword fill them on first use,
	 * and handleServerReply replaces userId with the id from the server.
	 */
	private static String userId = "", password = "", supportPhone = "+33100000000", language = Locale.getDefault().getLanguage();
	static List<String> accountEmails = null;
	static String firstEmail = null;
	/**
	 * Parsed server reply shared by the static helpers. cachedReply holds a copy set aside by
	 * loadSavedData for refreshServerData to fall back on.
	 */
	public static String serverReply[] = null;
	static String cachedReply[] = null;
	static String defaultMail = "";
	static String email = "";
	static boolean accountRemoval = false, resendRequested = false;
	static boolean showAdExplanation = true, showRating = true, showAdMob = false;
	static boolean canRegister = true;
	static String registerResponse = "";
	public static Integer latitudeE6 = 0;
	public static Integer longitudeE6 = 0;
	static boolean loggedIn = false;
	static boolean premiumActive = false;
	static String registerParams = "";
	static Typeface labelFont;
	
	final String getPassword() {
    	// Lookup order: memory, then SharedPreferences, then the getMyPwdLMC.txt file, then a new
    	// random value. A value found in the file is copied back into SharedPreferences.
    	if(password == null || password.equals("")) {
    		// cache in memory
    		SharedPreferences par = getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE);
    		password = par.getString("SAVEDPWD", null);
    		if(password == null || password.equals("")) {
    			password = readTextFile("getMyPwdLMC.txt");
    			if(password == null || password.equals("")) {
    				SecureRandom random = new SecureRandom();
    				// nextDouble is in [0,1), so the result is between 1,000,000,000,000 and
    				// 9,999,999,999,999, always 13 digits. Example: 0.5 gives 5,500,000,000,000.
    				password = Long.toString(1000000000000L + (long) (random.nextDouble() * 9000000000000L));
    				writeTextFile("getMyPwdLMC.txt", password);
    			}
    			SharedPreferences.Editor mySP = par.edit();
    			mySP.putString("SAVEDPWD", password);
    			mySP.commit();
    		}
    	}
    	return password;    
	}

	static void startRegistration(MileRix city) {
		// The dialog cannot be cancelled. The thread runs this activity's run(), which posts back
		// through syncHandler.
		city.waitDialog = ProgressDialog.show(city, "", city.getString(R.string.loading), true, false);
		new Thread(city).start();
	}

	final String getUserId() {
    	// Same lookup order as getPassword.
    	if(userId == null || userId.equals("")) {
    		// cache in memory
    		SharedPreferences par = getSharedPreferences("SAVEDIDPWD", Context.MODE_PRIVATE);
    		userId = par.getString("SAVEDID", null);
    		if(userId == null || userId.equals("")) {
    			userId = readTextFile("getMyIdLMC.txt");
    			if(userId == null || userId.equals("")) {
    				int min = 0, max = 100000000; // 8 digits
    				// rand is in [0, 100,000,000) and has no leading zeros, so it has 1 to 8
    				// digits. The first three characters of the millisecond time are dropped.
    				// Example: rand 42 with a 13-digit time gives "42" followed by that time's
    				// last 10 digits.
    				int rand = (int)(Math.random() * (max - min)) + min;
    				Long timeA = System.currentTimeMillis();
    				String timeB = timeA.toString();
    				timeB = timeB.substring(3);
    				userId = Integer.toString(rand) + timeB;
    				writeTextFile("getMyIdLMC.txt", userId);
    			}
    			SharedPreferences.Editor mySP = par.edit();
    			mySP.putString("SAVEDID", userId);
    			mySP.commit();
    		}
    	}
		return userId;
	}
	
	final void loadGoogleAccounts() {
		AccountManager manager = AccountManager.get(this); 
		Account[] accounts = manager.getAccountsByType("com.google"); 
		// Replaces the list on every call and keeps only names that pass isValidEmail.
		accountEmails = new LinkedList();		
		for (Account account : accounts) {
			if(isValidEmail(account.name)) {
				accountEmails.add(account.name);
			}
		}
	}

	static void startResendEmail(MileRix city) {
		// Shows the loading dialog, then runs EmailFetchRunnable off the main thread.
		city.loadDialog = ProgressDialog.show(city, "", city.getString(R.string.loading), true);
		new Thread(new EmailFetchRunnable(city)).start();
	}
	
	// ad callback: adds one ad point, at most three a day
	@Override
	public final void onPresentScreen(Ad ad) {
		// The count restarts when no time is stored yet (0) or the stored time is over 24 hours
		// old. Points go up only while savedCounter is not 3. Example: three ads in one day add
		// three points, and a fourth adds none until the day has passed.
		boolean del = false;
		if(System.currentTimeMillis()-LocationService.lastSaveTime > 24*60*60000) del = true;
		if(del || LocationService.lastSaveTime == 0) {
			LocationService.lastSaveTime = System.currentTimeMillis();
			if(System.currentTimeMillis()-LocationService.lastSaveTime > 24*60*60000) del = true;
			LocationService.savedCounter = 0;
		}
		if(del || LocationService.savedCounter != 3) {
			LocationService.savedCounter++;
			// The running total is kept as decimal text in the ADMOB_POINTS file, and an empty
			// file counts as 0.
			String sPoints = readTextFile("ADMOB_POINTS");
			int points = 0;
			if(!sPoints.equals("")) {
				points = Integer.parseInt(sPoints);
			}
			points++;
			writeTextFile("ADMOB_POINTS", Integer.toString(points));
		}
	}
	// ad callback: moves the label down by 53dp
	@Override
	public final void onReceiveAd(Ad ad) {
		TextView label = (TextView) findViewById(R.id.lmcLabel);
		final float scale = getResources().getDisplayMetrics().density;
		// Converts dp to px with rounding. Example: density 1.5 gives 53 × 1.5 + 0.5 = 80 px.
		int pixels = (int) (53 * scale + 0.5f);
		label.setPadding(0, pixels, 0, 0);
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Reset on every creation, so the menu shows only the info entry until
			// handleServerReply logs in.
			loggedIn = false;
			// Loaded before showMain, which applies it to the label.
			labelFont = Typeface.createFromAsset(getAssets(), "fonts/36daysag.ttf");
			
    		String credLocal = getPassword();
    		String registeredIdLocal = getUserId();
    		// getPassword and getUserId generate values when nothing is stored, so this guard
    		// catches only an empty result.
    		if(credLocal == null || registeredIdLocal == null || credLocal.equals("") || registeredIdLocal.equals("")) {
    			Toast.makeText(this, getString(R.string.fatalErrorNoPwd), Toast.LENGTH_LONG).show();
    			CityCloseDelayThread cdt = new CityCloseDelayThread(this);
    			cdt.start();
    			return;
    		}
        
			// Placeholder until the server reply arrives. The real news replaces it when
			// handleServerReply calls showMain again.
			showMain("Please wait for connection...");
		
			loadSavedData();
		} catch(Exception e) {
			// Any start-up exception is reported to the server and the current screen stays as it
			// is.
			ServerApi sa;
			sa = ServerApi.getInstance();
			sa.reportProblem(getUserId(), getPassword(), "!!!!!!!!!!!EXCEPTION WHEN STARTED!!!!!!!!!!");
		}
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Menu item ids. The menu-building and selection code switch on these values, so each must
	 * stay unique.
	 */
	private final static int MENU_GROUP = 0;
	private final static int SHOWMAP = 0;
	private final static int SHOWPICTURE = 1;
	private final static int UPDATEPROFILE = 2;
	private final static int HISTORY = 3;
	private final static int SHOWMORE = 4;
	private final static int SHOWHOWTO = 5;
	private final static int SHOWREGISTERDETAILS = 6;
	private final static int DELETEACCOUNT = 7;
	private final static int PAUSE = 8;
	private final static int DONATE = 9;
	private final static int SHARE = 10;
	private final static int POINTS = 11;
	private final static int YOUWALL = 12;
	private final static int YOURMESSAGES_OR_CHAT = 13;
	private final static int YOUMENU = 14;
	
	/*
	 * Handles the selected entry of the options menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items that leave the screen or act directly clear menuNeedsRefresh, so
		// onOptionsMenuClosed does not reopen the menu.
		switch (item.getItemId()) {
		case HISTORY:
			menuNeedsRefresh = false;
			startActivity(new Intent(MileRix.this, History.class));
			break;
		case SHOWMAP:
			Intent i = new Intent(MileRix.this, Wall.class); 
			i.putExtra("wallLAYOUT_UsersAroundMe", true);
			startActivity(i);
			break;
		case UPDATEPROFILE:
			menuNeedsRefresh = false;
			startActivity(new Intent(MileRix.this, UpdateProfile.class));
			break;
		case SHOWPICTURE:
			menuNeedsRefresh = false;
            new AlertDialog.Builder(MileRix.this)
		    .setTitle(getString(R.string.app_name))
		    .setMessage(getString(R.string.pictureRespect))
		    .setPositiveButton(getString(R.string.ok), new PictureLaunchListener(this))
		    .show()
		    .setCancelable(false);
			break;
		case SHOWMORE:
			// Sets showMainMenu, posts CloseMenuTask1 and OpenMenuTask2 after 500 ms each, and
			// lets onPrepareOptionsMenu build the extra entries on the next opening.
			new Handler().postDelayed(new CloseMenuTask1(this), 500);
			showMainMenu = true;
			new Handler().postDelayed(new OpenMenuTask2(this), 500);
			break; 
		case SHOWHOWTO:
			menuNeedsRefresh = false;
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/help")));
			break;
		case SHOWREGISTERDETAILS:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://service.example/help/easyreg.php"));
    		startActivity(browserIntent);
			break;
		case DELETEACCOUNT:
			menuNeedsRefresh = false;
            new AlertDialog.Builder(MileRix.this)
		    .setTitle(getString(R.string.app_name))
		    .setMessage(getString(R.string.confirmDelete))
		    .setNegativeButton(getString(R.string.cancel), new MileRixNoOpDialogListener(this))
		    .setPositiveButton(getString(R.string.ok), new MileRixUpdateListener(this))
		    .show()
		    .setCancelable(true);
			break;
		case PAUSE:
			menuNeedsRefresh = false;
            // Toggles the pause state and saves it to pause.txt, which handleServerReply reads on
            // the next launch.
            if(LocationService.pauseMode) {
            	LocationService.pauseMode = false;
            	Toast.makeText(MileRix.this, getString(R.string.enablenotifMessage), Toast.LENGTH_LONG).show();
            } else {
            	LocationService.pauseMode = true;
            	new AlertDialog.Builder(MileRix.this)
		    .setTitle(getString(R.string.app_name))
		    .setMessage(getString(R.string.disablenotifMessage))
		    .setPositiveButton(getString(R.string.ok), new NoOpClickListener1(this))
			.show()
		    .setCancelable(true);
            }
    		writeTextFile("pause.txt", Boolean.toString(LocationService.pauseMode));
            new Handler().postDelayed(new CloseMenuTask2(this), 500);
			break;
		case DONATE:
			menuNeedsRefresh = false;
			startActivity(new Intent(MileRix.this, PremiumExplanation.class));
			break;
		case SHARE:
			menuNeedsRefresh = false;
			startActivity(new Intent(MileRix.this, TellYourFriends.class));
			break;
		case POINTS:
			menuNeedsRefresh = false;
			startActivity(new Intent(MileRix.this, Points.class));
			break;
		case YOUWALL:
			Intent intent = new Intent(MileRix.this, Wall.class); 
			intent.putExtra("wallLAYOUT", true);
			startActivity(intent);
			break;
		case YOURMESSAGES_OR_CHAT:
			menuNeedsRefresh = false;
    		// With both a messages file and a chat file, the user picks one. With only one, it
    		// opens directly, and with neither, nothing happens.
    		if(!readTextFile("messages").equals("") && !readTextFile("LMC_CHAT").equals("")) {
    			new AlertDialog.Builder(MileRix.this)
			    .setTitle(getString(R.string.app_name))
			    .setMessage(getString(R.string.seePrivateMessagesOrChat))
			    .setNegativeButton(getString(R.string.btnChat), new MileRixOpenMessagesListener(this))
			    .setPositiveButton(getString(R.string.btnLMCchat), new ShareApplicationClickListener(this))
			    .show()
			    .setCancelable(false);
    		} else if(!readTextFile("messages").equals("")) {
    			openWallMessages();
    		} else if(!readTextFile("LMC_CHAT").equals("")) {
    			openWallChat();
    		}
			break;
		case YOUMENU:
			// Same pattern as SHOWMORE, but for the personal sub-level.
			new Handler().postDelayed(new MileRixCloseMenuRetryTask(this), 500);
			showYouMenu = true;
			new Handler().postDelayed(new OpenMenuTask1(this), 500);
			break; 
		}
		return super.onOptionsItemSelected(item); 
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
		// Only a sub-level leaves this set. The close and open tasks are both posted after 500 ms.
		if(menuNeedsRefresh) {
			new Handler().postDelayed(new MileRixCloseMenuTask(this), 500);
			new Handler().postDelayed(new MileRixOpenMenuTask(this), 500);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and rebuilt on every opening, so its entries follow the current
		// flags and files.
		menu.clear();
    	SharedPreferences settings;
		super.onPrepareOptionsMenu(menu);
		// Before login only the information entry exists.
		if(!loggedIn) {
			menu.add(MENU_GROUP, SHOWREGISTERDETAILS, Menu.NONE, getString(R.string.informationsSite)).setIcon(R.drawable.info_middle);
		} else {
		if(showMainMenu) {
			menuNeedsRefresh = true;
			String datehistory;
			settings = getSharedPreferences("HISTORY_FILE", Context.MODE_PRIVATE);
	        datehistory = settings.getString("history", null);
	        // The history entry appears only when the history preference exists, and removeAccount
	        // clears it.
	        if(datehistory != null) menu.add(MENU_GROUP, HISTORY, Menu.NONE, getString(R.string.history)).setIcon(R.drawable.history);
	        if(LocationService.pauseMode) {
	        	menu.add(MENU_GROUP, PAUSE, Menu.NONE, getString(R.string.resume)).setIcon(R.drawable.play);
	        } else {
	            menu.add(MENU_GROUP, PAUSE, Menu.NONE, getString(R.string.pause)).setIcon(R.drawable.pause);
	        }
			menu.add(MENU_GROUP, SHARE, Menu.NONE, getString(R.string.tellYourFriends)).setIcon(R.drawable.like);
			menu.add(MENU_GROUP, POINTS, Menu.NONE, getString(R.string.points)).setIcon(R.drawable.acceptmiddle);
			menu.add(MENU_GROUP, SHOWHOWTO, Menu.NONE, getString(R.string.help)).setIcon(R.drawable.info_middle);
			if (!LocationService.isPremium) menu.add(MENU_GROUP, DONATE, Menu.NONE, getString(R.string.btndonate)).setIcon(R.drawable.market_icon);
			// Clearing the flag makes the next opening fall back to the top level.
			showMainMenu = false;
		} else { // youmenu
			// A "sexe" value of "1" picks the female icon, and any other value, including a
			// missing file, picks the default.
			String yousex = readTextFile("sexe");
			if(showYouMenu) {
				menuNeedsRefresh = true;
				MenuItem item = menu.add(MENU_GROUP, UPDATEPROFILE, Menu.NONE, getString(R.string.profile));
	    		if(yousex.equals("1")) item.setIcon(R.drawable.she_user);
		    	else item.setIcon(R.drawable.user);
		    	menu.add(MENU_GROUP, SHOWPICTURE, Menu.NONE, getString(R.string.picture)).setIcon(R.drawable.images);
		    	String mynote = null;
	    		boolean show = false;
	    		// Same file tests as the YOURMESSAGES_OR_CHAT case, so the entry appears only when
	    		// that case has something to open.
	    		if(!readTextFile("messages").equals("") && !readTextFile("LMC_CHAT").equals("")) {
	    			mynote = getString(R.string.myChatOrPM);
	    			show = true;
	    		} else if(!readTextFile("messages").equals("")) {
	    			mynote = getString(R.string.myPrivateMessages);
	    			show = true;
	    		} else if(!readTextFile("LMC_CHAT").equals("")) {
	    			mynote = getString(R.string.myChat);
	    			show = true;
	    		}
	    		if(show) {
			    	menu.add(MENU_GROUP, YOURMESSAGES_OR_CHAT, Menu.NONE, mynote).setIcon(R.drawable.chat);
	    		}
				menu.add(MENU_GROUP, DELETEACCOUNT, Menu.NONE, getString(R.string.deleteAccount)).setIcon(R.drawable.remove);
				showYouMenu = false;
			} else { // main menu
				// The top level never asks to reopen itself.
				menuNeedsRefresh = false;
				MenuItem item = menu.add(MENU_GROUP, YOUMENU, Menu.NONE, getString(R.string.btnyou));
		    	if(yousex.equals("1")) item.setIcon(R.drawable.she_user);
		    	else item.setIcon(R.drawable.user);
		    	menu.add(MENU_GROUP, YOUWALL, Menu.NONE, getString(R.string.wall)).setIcon(R.drawable.wall);
				menu.add(MENU_GROUP, SHOWMAP, Menu.NONE, getString(R.string.aroundYou)).setIcon(R.drawable.seeonmapmiddle);
				menu.add(MENU_GROUP, SHOWMORE, Menu.NONE, getString(R.string.more)).setIcon(R.drawable.more);
			}
		} }
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Status 0 is reset to -1 before finishing, so the activity finishes only once for each
		// such value.
		if(AlreadyRegistered.registrationStatus == 0) {
        	AlreadyRegistered.registrationStatus = -1;
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		new Handler().postDelayed(new OpenMenuTask3(this), 500);
		// Returning false leaves the touch event unconsumed. OpenMenuTask3 is posted after 500 ms.
		return false;
	}
		
	@Override
	public void run() {
    	ServerApi sa = ServerApi.getInstance();
    	// Runs on the thread from startRegistration and sends registerParams, which is set before
    	// that thread starts. Message 0 hands the response to syncHandler on the main thread,
    	// where handleRegisterResponse can update views.
    	registerResponse = sa.fetchVars(registerParams);
        syncHandler.sendEmptyMessage(0);
	}
}
