/*
 * Shows another user's full profile, taken either from an invitation payload in the launching
 * intent or fetched from the server, and lets the user answer the invitation or act on the profile
 * from the options menu. onCreate reads the intent extras, shows a progress dialog and starts
 * run() on a worker thread, which fetches the profile if needed and then signals loadHandler.
 * displayProfile splits the '--##'-separated profileData, maps coded values to resource strings
 * and fills the views. In invitation mode it also records the invitation and rewrites the history.
 * Menu actions run their server work on new threads, and fields such as rendezVousSucceeded and
 * progressDialog carry state between steps.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InvitationReceived_DisplayFullProfile extends Activity implements View.OnTouchListener, Runnable
{
    /**
     * Set by onCreate and by the report and favorite actions while their threads run. Each of
     * these reassigns it, so only the latest dialog stays referenced.
     */
    ProgressDialog progressDialog;
	boolean hasLoaded = false;
	/**
	 * profileData holds the raw '--##'-separated profile. senderId is the profile owner used for
	 * history and the picture screen. targetId comes from the "targetid" intent extra.
	 */
	String profileData = "", senderId = "", targetId = "";
	private String targetRegistrationId ="", registrationId ="";
	/**
	 * Selects invitation mode (answer menu, bar details, profile already in profileData) or plain
	 * profile mode (close, chat, favorite, posts and report menu, profile fetched in run()).
	 */
	boolean calledFromInvitation = true;
	private boolean isPremium = false;
	Bitmap picture = null;
	/**
	 * gender defaults to "1". Only "0" switches the posts menu label to the his form; any other
	 * value keeps her.
	 */
	String name = "", gender = "1";
	String barName = "", barLatitude = "", barLongitude = "", barStreetAddress = "", barPhoneNumbers = "";
	boolean pictureLoaded = false;
	/**
	 * Written by sendRendezVousResponse from the server result and read afterwards by
	 * onRendezVousResponded. onCreate resets it.
	 */
	boolean rendezVousSucceeded = false;
	String favoriteUsers = "";
	/**
	 * Written by ProfileBlockCheckRunnable from the manageStars result and read, then reset, by
	 * StarToggleHandler.
	 */
	boolean starRequestSucceeded = false;
	/**
	 * These flags are static, so they are shared by every instance for the life of the process.
	 * Each warning dialog is shown at most once, because the flag is cleared before the dialog
	 * opens.
	 */
	public static boolean premiumLimitWarningShown = true;
	public static boolean limitWarningShown = true;
	
	/**
	 * Receives the empty message 0 that run() sends once profileData is ready.
	 */
	private Handler loadHandler = new ProfileLoadHandler(this);
	
	Handler pictureHandler = new PictureLoadHandler(this);
	Handler starHandler = new StarToggleHandler(this);
	Handler reportHandler = new ReportAbuseHandler(this);
	
	/**
	 * Turns a coded field into display text by indexing the string-array resource tableId. "2"
	 * returns element 2. "1-3" returns elements 1 and 3 joined by ", ". Empty input returns "". A
	 * code that is not a number or is out of range is skipped inside a list and gives "" when it
	 * stands alone, because the exceptions are swallowed.
	 */
	private String lookupArrayValues(int tableId, String codes)
	{
		String output = "";
		
		if (!codes.equals(""))
		{
			String[] constantsArray = getResources().getStringArray(tableId);
			if (codes.contains("-"))
			{
				String[] values = codes.split("-");
	            for(int i = 0; i < values.length; i++)
	            {
	            	try
	            	{
	            		output += constantsArray[Integer.parseInt(values[i])];
	            		// The separator is added after every position except the last index of the
	            		// split list.
	            		if (i != values.length - 1)
	            			output += ", ";
	            	}catch(Exception e){}
	            }
	            return output;
			}
			try
			{
				return constantsArray[Integer.parseInt(codes)];
			}catch(Exception e){}
		}
		return output;
	}
	
	/**
	 * Returns the first line of an app-private file. A missing, unreadable or empty file gives "",
	 * so callers can split or compare the result without null checks.
	 */
	private String readFileLine(String fileName)
	{
		String linesRead = "";
		try
		{
			BufferedInputStream bis = new BufferedInputStream(openFileInput(fileName), 8192);
			DataInputStream dis = new DataInputStream(bis);
			// DataInputStream.readLine turns each byte into one char, which matches the
			// byte-per-char writeBytes in writeFile.
			linesRead = dis.readLine();
			dis.close();
		}catch (FileNotFoundException e){}
		catch (IOException e){}
		if (linesRead == null)
			return "";
		else return linesRead;
	}
	
	/**
	 * Opens PrivateMessages for targetId and passes isPremium on. The chat menu item uses this
	 * path when this device has no saved registrationId.
	 */
	final void openPrivateMessages()
	{
		Intent intent = new Intent(this, PrivateMessages.class);
		intent.putExtra("idOfReceiver", targetId);
		intent.putExtra("isPremium", isPremium);
		startActivity(intent);
	}
	
	/**
	 * Static bridges such as saveFile and loadFile let helper classes reach the private file
	 * methods of a given instance.
	 */
	static void saveFile(InvitationReceived_DisplayFullProfile profile, String fileName, String textToWrite)
	{
		profile.writeFile(fileName, textToWrite);
	}
	
	/**
	 * Sets the value view and makes it and its label view visible only when text is non-empty.
	 * Empty fields keep the visibility the layout gave them.
	 */
	static void showField(String text, TextView valueView, TextView labelView)
	{
		if (!text.equals(""))
		{
			valueView.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.VISIBLE);
			valueView.setText(text);
		}
	}
	
	static String loadFile(InvitationReceived_DisplayFullProfile profile, String fileName)
	{
		return profile.readFileLine(fileName);
	}
	
	/**
	 * Reports the outcome stored by sendRendezVousResponse, so it must run after that call. On
	 * success the screen closes, with a toast naming the person and the bar only for an
	 * acceptance. On failure the screen stays open and shows a failure toast.
	 */
	static void onRendezVousResponded(InvitationReceived_DisplayFullProfile profile, boolean accepted)
	{
		if (profile.rendezVousSucceeded)
		{
			if (accepted)
				Toast.makeText(profile, profile.getString(R.string.rendezVousWith) + " " + profile.name
						+ profile.getString(R.string.rendezVousGoTo) + " " + profile.barName, Toast.LENGTH_LONG).show();
			profile.finish();
		}
		else Toast.makeText(profile, profile.getString(R.string.RDVFailed), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Builds the response as accepted flag, bar name, street address, phone numbers, own saved id
	 * and comment, each followed by '--##', the texts URL-encoded as InvitationResponse decodes
	 * them. Accepting at bar B gives
	 * "true--##B--##address--##phones--##id--##comment--##". It sends this with the saved
	 * credentials to senderId and keeps the boolean result in rendezVousSucceeded.
	 */
	static void sendRendezVousResponse(InvitationReceived_DisplayFullProfile profile, boolean accepted)
	{
		//The separator is removed from the comment so that the response can be split
		String comment = URLEncoder.encode(((TextView) profile.findViewById(R.id.entry)).getText().toString().replaceAll("--##", " "));
		String response = accepted + "--##";
		response += URLEncoder.encode(profile.barName) + "--##";
		response += URLEncoder.encode(profile.barStreetAddress) + "--##";
		response += URLEncoder.encode(profile.barPhoneNumbers) + "--##";
		response += profile.getSavedId() + "--##";
		response += comment + "--##";
		
		ServerApi serverApi = ServerApi.getInstance();
		profile.rendezVousSucceeded = serverApi.insertMessage(profile.getSavedId(), profile.getSavedPassword(), profile.senderId, "", response);
	}
	
	/**
	 * Parses profileData and fills the screen, so it touches views and belongs on the main thread.
	 * Fields are 0 name, 1 gender, 2 email, 3 birth year and 4 URL-encoded free text, then codes
	 * in 5 to 32. Invitation payloads add 33 to 39 and an optional 40.
	 */
	static void displayProfile(InvitationReceived_DisplayFullProfile profile)
	{
		// The added space keeps a trailing empty field. String.split drops trailing empty strings,
		// so a profile ending in '--##' would otherwise yield fewer fields and the fixed indexes
		// below could run out of range.
		profile.profileData = profile.profileData + " ";
		String[] fields = profile.profileData.split("--##");
		profile.name = fields[0];
		profile.gender = fields[1];
		String email = fields[2];
		String birthYear = fields[3];
		String freeText = "";
		try
		{
			// The one-argument decode uses the platform default charset. A malformed escape throws
			// and leaves freeText as "".
			freeText = URLDecoder.decode(fields[4]);
		}catch(Exception e){}
		// Fields 5 to 32 are single numeric codes or dash-joined code lists into the matching
		// string arrays.
		String maritalStatus = profile.lookupArrayValues(R.array.maritalStatus, fields[5]);
		String living = profile.lookupArrayValues(R.array.livingAloneOrNot, fields[6]);
		String kids = profile.lookupArrayValues(R.array.kids, fields[7]);
		String nationality = profile.lookupArrayValues(R.array.nationality, fields[8]);
		String religion = profile.lookupArrayValues(R.array.religion, fields[9]);
		String practicing = profile.lookupArrayValues(R.array.practicing, fields[10]);
		String work = profile.lookupArrayValues(R.array.work, fields[11]);
		String studies = profile.lookupArrayValues(R.array.studies, fields[12]);
		String income = profile.lookupArrayValues(R.array.income, fields[13]);
		String height = profile.lookupArrayValues(R.array.height, fields[14]);
		String weight = profile.lookupArrayValues(R.array.weight, fields[15]);
		String appearance = profile.lookupArrayValues(R.array.appearance, fields[16]);
		String hairColor = profile.lookupArrayValues(R.array.hairColor, fields[17]);
		String hairLength = profile.lookupArrayValues(R.array.hairLength, fields[18]);
		String eyes = profile.lookupArrayValues(R.array.eyes, fields[19]);
		String ethnicOrigin = profile.lookupArrayValues(R.array.ethnicOrigin, fields[20]);
		String style = profile.lookupArrayValues(R.array.style, fields[21]);
		String character = profile.lookupArrayValues(R.array.character, fields[22]);
		String romantic = profile.lookupArrayValues(R.array.romantic, fields[23]);
		String marriage = profile.lookupArrayValues(R.array.marriage, fields[24]);
		String music = profile.lookupArrayValues(R.array.music, fields[25]);
		String movie = profile.lookupArrayValues(R.array.movie, fields[26]);
		String pets = profile.lookupArrayValues(R.array.pets, fields[27]);
		String hobbies = profile.lookupArrayValues(R.array.hobbies, fields[28]);
		String goingOut = profile.lookupArrayValues(R.array.goingOut, fields[29]);
		String sport = profile.lookupArrayValues(R.array.sport, fields[30]);
		String smoking = profile.lookupArrayValues(R.array.smoking, fields[31]);
		String eating = profile.lookupArrayValues(R.array.eating, fields[32]);
		
		String message;
		if (profile.calledFromInvitation)
		{
			profile.findViewById(R.id.layoutForInvitation).setVisibility(View.VISIBLE);
			// Invitation payloads carry the sender, bar details and the inviter's message here.
			// Latitude and longitude stay as text and are parsed only when the map item is chosen.
			profile.senderId = URLDecoder.decode(fields[33]);
			profile.barName = URLDecoder.decode(fields[34]);
			profile.barLatitude = fields[35];
			profile.barLongitude = fields[36];
			profile.barStreetAddress = URLDecoder.decode(fields[37]);
			profile.barPhoneNumbers = URLDecoder.decode(fields[38]);
			message = URLDecoder.decode(fields[39]);
			// The bar type field is optional. A payload with only 40 fields shows "?".
			String barType = fields.length > 40 ? URLDecoder.decode(fields[40]) : "?";
			
			((TextView) profile.findViewById(R.id.barNameRes)).setText(profile.barName);
			((TextView) profile.findViewById(R.id.barStreetAddressRes)).setText(profile.barStreetAddress);
			((TextView) profile.findViewById(R.id.barPhoneNumbersRes)).setText(profile.barPhoneNumbers);
			((TextView) profile.findViewById(R.id.barTypeRes)).setText(barType);
			
			//Save the invitation in the list of invitations received from this user
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			// The summary joins labeled bar name, address, phones and message with " ## ".
			String invitationSummary = profile.getString(R.string.barNameLabel) + " " + profile.barName + " ## ";
			invitationSummary += profile.getString(R.string.barStreetAddressLabel) + " " + profile.barStreetAddress + " ## ";
			invitationSummary += profile.getString(R.string.barPhoneNumbersLabel) + " " + profile.barPhoneNumbers + " ## ";
			invitationSummary += profile.getString(R.string.FreeTextLabel) + " " + message;
			
			// Invitations are kept in a preferences file named after targetId under key
			// invitationReceived. Each entry "name yyyy/MM/dd ==> summary\n" is appended after the
			// old text. One more newline is added on every save, so entries end up separated by
			// blank lines.
			SharedPreferences targetPreferences = profile.getSharedPreferences(profile.targetId, MODE_PRIVATE);
			SharedPreferences.Editor editor = targetPreferences.edit();
			String newEntry = profile.name + " " + dateFormat.format(new Date()) + " ==> " + invitationSummary + "\n";
			String invitations = targetPreferences.getString("invitationReceived", null);
			String allInvitations = invitations != null ? invitations + newEntry : newEntry;
			editor.putString("invitationReceived", allInvitations + "\n");
			editor.commit();
			
			//Update the history: the previous entry of this sender is replaced by the new one
			SharedPreferences historyPreferences = profile.getSharedPreferences("HISTORY_FILE", MODE_PRIVATE);
			// The cached history is used when present; otherwise the server copy is fetched here.
			String history = historyPreferences.getString("history", null);
			if (history == null)
			{
				ServerApi serverApi = ServerApi.getInstance();
				history = serverApi.getHistory(profile.getSavedId(), profile.getSavedPassword());
			}
			if (history != null)
			{
				// History entries are '##'-separated and start with a user id followed by '--'.
				// Every entry of this sender is removed so the fresh one added below replaces it.
				// With senderId 42, "42--x##" is dropped, while "421--y##" stays because of the
				// '--' after the id.
				String[] entries = history.split("##");
				for (int i = 0; i < entries.length; i++)
				{
					if (entries[i].startsWith(profile.senderId + "--"))
						history = history.replace(entries[i] + "##", "");
				}
			}
			else history = "";
			
			ServerApi serverApi = ServerApi.getInstance();
			// The server entry carries the placeholder DATETOCHANGE, which is replaced with
			// today's date. The entry is put before the pruned history and saved in HISTORY_FILE
			// preferences and in the private file "history". When the server returns null nothing
			// is saved, so the pruned history is not stored either.
			String historyEntry = serverApi.getHistoryDetails(profile.getSavedId(), profile.getSavedPassword(), profile.senderId);
			if (historyEntry != null)
			{
				String updatedHistory = historyEntry.replaceAll("DATETOCHANGE", dateFormat.format(new Date())) + history;
				SharedPreferences.Editor historyEditor = historyPreferences.edit();
				historyEditor.putString("history", updatedHistory);
				historyEditor.commit();
				profile.writeFile("history", updatedHistory);
			}
		}
		else
		{
			// Outside invitation mode the profile owner is targetId, which the picture screen then
			// receives as the sender id.
			profile.senderId = profile.targetId;
			message = "";
		}
		
		if (profile.calledFromInvitation)
			((TextView) profile.findViewById(R.id.MessageSent)).setText(message);
		
		// Touches on the picture area and on the top bar are routed to onTouch.
		profile.findViewById(R.id.pictureLayout).setOnTouchListener(profile);
		profile.findViewById(R.id.top).setOnTouchListener(profile);
		
		((TextView) profile.findViewById(R.id.NameRes)).setText(profile.name);
		showField(email, (TextView) profile.findViewById(R.id.EmailRes), (TextView) profile.findViewById(R.id.Email));
		showField(birthYear, (TextView) profile.findViewById(R.id.AgeRes), (TextView) profile.findViewById(R.id.Age));
		// Age is the current calendar year minus the birth year; a birth year 30 below the current
		// year shows 30. It overwrites the birth year written into the same views just before. An
		// empty birth year shows no age.
		if (!birthYear.equals(""))
			showField(Integer.toString(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthYear)),
					(TextView) profile.findViewById(R.id.AgeRes), (TextView) profile.findViewById(R.id.Age));
		showField(freeText, (TextView) profile.findViewById(R.id.FreeTextRes), (TextView) profile.findViewById(R.id.FreeText));
		showField(maritalStatus, (TextView) profile.findViewById(R.id.MaritalStatusRes), (TextView) profile.findViewById(R.id.MaritalStatus));
		showField(living, (TextView) profile.findViewById(R.id.LivingRes), (TextView) profile.findViewById(R.id.Living));
		showField(kids, (TextView) profile.findViewById(R.id.KidsRes), (TextView) profile.findViewById(R.id.Kids));
		showField(nationality, (TextView) profile.findViewById(R.id.NationalityRes), (TextView) profile.findViewById(R.id.Nationality));
		showField(religion, (TextView) profile.findViewById(R.id.ReligionRes), (TextView) profile.findViewById(R.id.Religion));
		showField(practicing, (TextView) profile.findViewById(R.id.PracticingRes), (TextView) profile.findViewById(R.id.Practicing));
		showField(work, (TextView) profile.findViewById(R.id.WorkRes), (TextView) profile.findViewById(R.id.Work));
		showField(studies, (TextView) profile.findViewById(R.id.StudiesRes), (TextView) profile.findViewById(R.id.Studies));
		showField(income, (TextView) profile.findViewById(R.id.IncomeRes), (TextView) profile.findViewById(R.id.Income));
		showField(height, (TextView) profile.findViewById(R.id.HeightRes), (TextView) profile.findViewById(R.id.Height));
		showField(weight, (TextView) profile.findViewById(R.id.WeightRes), (TextView) profile.findViewById(R.id.Weight));
		showField(appearance, (TextView) profile.findViewById(R.id.AppearanceRes), (TextView) profile.findViewById(R.id.Appearance));
		showField(hairColor, (TextView) profile.findViewById(R.id.HairColorRes), (TextView) profile.findViewById(R.id.HairColor));
		showField(hairLength, (TextView) profile.findViewById(R.id.HairLengthRes), (TextView) profile.findViewById(R.id.HairLength));
		showField(eyes, (TextView) profile.findViewById(R.id.EyesRes), (TextView) profile.findViewById(R.id.Eyes));
		showField(ethnicOrigin, (TextView) profile.findViewById(R.id.EthnicOriginRes), (TextView) profile.findViewById(R.id.EthnicOrigin));
		showField(style, (TextView) profile.findViewById(R.id.StyleRes), (TextView) profile.findViewById(R.id.Style));
		showField(character, (TextView) profile.findViewById(R.id.CharactersRes), (TextView) profile.findViewById(R.id.Characters));
		showField(romantic, (TextView) profile.findViewById(R.id.RomanticRes), (TextView) profile.findViewById(R.id.Romantic));
		showField(marriage, (TextView) profile.findViewById(R.id.MarriageRes), (TextView) profile.findViewById(R.id.Marriage));
		showField(music, (TextView) profile.findViewById(R.id.MusicRes), (TextView) profile.findViewById(R.id.Music));
		showField(movie, (TextView) profile.findViewById(R.id.MovieRes), (TextView) profile.findViewById(R.id.Movie));
		showField(pets, (TextView) profile.findViewById(R.id.PetsRes), (TextView) profile.findViewById(R.id.Pets));
		showField(hobbies, (TextView) profile.findViewById(R.id.HobbiesRes), (TextView) profile.findViewById(R.id.Hobbies));
		showField(goingOut, (TextView) profile.findViewById(R.id.GoingOutRes), (TextView) profile.findViewById(R.id.GoingOut));
		showField(sport, (TextView) profile.findViewById(R.id.SportRes), (TextView) profile.findViewById(R.id.Sport));
		showField(smoking, (TextView) profile.findViewById(R.id.SmokingRes), (TextView) profile.findViewById(R.id.Smoking));
		showField(eating, (TextView) profile.findViewById(R.id.EatingRes), (TextView) profile.findViewById(R.id.Eating));
		
		// ProfileLoadRunnable starts on its own thread only after all text fields are filled.
		new Thread(new ProfileLoadRunnable(profile)).start();
	}
	
	/**
	 * Lets helper classes set pictureLoaded. From then on, touching the picture area opens
	 * PictureDisplay instead of scheduling OpenMenuRunnable2.
	 */
	static void markPictureLoaded(InvitationReceived_DisplayFullProfile profile)
	{
		profile.pictureLoaded = true;
	}
	
	/**
	 * Resets the per-profile fields and reads the intent extras. getExtras() must not be null,
	 * since every value read here comes from it. It then sets the layout and starts run() on a new
	 * thread behind the progress dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		senderId = "";
		name = "";
		gender = "1";
		pictureLoaded = false;
		
		barName = "";
		barLatitude = "";
		barLongitude = "";
		barStreetAddress = "";
		barPhoneNumbers ="";
		rendezVousSucceeded = false;
		
        picture = null;
        // An empty registrationId sends the chat item to PrivateMessages. A non-empty one sends it
        // to the Wall chat path.
        registrationId = readFileLine("registrationId");
        
        Bundle bundle = getIntent().getExtras();
        profileData = bundle.getString("message");
        calledFromInvitation = bundle.getBoolean("calledFromInvitation");
        isPremium = bundle.getBoolean("isPremium");
        targetId = bundle.getString("targetid");
        targetRegistrationId = bundle.getString("targetRegistrationId");
        
        setContentView(R.layout.invitationreceived_displayprofile);
        
        TextView lmcLabel = (TextView) findViewById(R.id.lmcLabel);
		lmcLabel.setTypeface(MileRix.labelFont);
        
        if (!calledFromInvitation)
        	((TextView) findViewById(R.id.addedTitle)).setText(getString(R.string.profile));
        
        // The dialog is indeterminate and cannot be cancelled by the user.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);
        Thread thread = new Thread(this);
        thread.start();
	}
	
	/**
	 * Replaces the whole content of an app-private file; mode 0 is MODE_PRIVATE, which overwrites.
	 * writeBytes keeps only the low byte of each char. IO errors are ignored.
	 */
	private void writeFile(String fileName, String textToWrite)
	{
        try
        {
        	BufferedOutputStream bos = new BufferedOutputStream(openFileOutput(fileName, MODE_PRIVATE), 8192);
        	DataOutputStream dos = new DataOutputStream(bos);
        	dos.writeBytes(textToWrite);
	 		dos.close();
        }catch(IOException exception2){}
        
	}
	
	/**
	 * Rebuilds the menu from scratch on every opening, because the favorite list, the abuse
	 * reports and the gender can differ each time. Item ids match onOptionsItemSelected: 0 refuse
	 * or close, 1 accept, 2 map, 3 report, 4 chat, 5 posts, 6 favorite, 7 mail.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		
		super.onPrepareOptionsMenu(menu);
		
		if (calledFromInvitation)
		{
			menu.add(0, 0, 0, getString(R.string.refuse)).setIcon(R.drawable.donemiddle);
			menu.add(0, 1, 0, getString(R.string.accept)).setIcon(R.drawable.acceptmiddle);
			menu.add(0, 2, 0, getString(R.string.seeMeetingPoint)).setIcon(R.drawable.seeonmapmiddle);

			// Hides the keyboard of the comment field while the menu is shown.
			EditText commentForInviter = (EditText) findViewById(R.id.entry);
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(commentForInviter.getWindowToken(), 0);
		}
		else
		{
			menu.add(0, 0, 0, getString(R.string.closeWindow)).setIcon(R.drawable.donemiddle);
			// On one's own profile only the close item is offered.
			if (targetId.equals(getSavedId()))
				return true;
			
			//Private messages
			String chatText = getString(R.string.btnLMCchat);
			if (registrationId.equals(""))
				chatText =getString(R.string.btnChat);
			MenuItem openPrivateMessages = menu.add(0, 4, 0, chatText);
			openPrivateMessages.setIcon(R.drawable.chat);
			menu.add(0, 7, 0, getString(R.string.sendMail));
			
			//Stars management
			favoriteUsers = readFileLine("starsOn.txt");
			
			int favoriteIcon;
			
			boolean enableFavoriteOption = true;
			
			String removeFavoriteText = getString(R.string.setFavorite);
			
			// Followed users are stored in starsOn.txt as "id##" entries, matched whole with the
			// '#' before them so that 12## does not count as 2##. The limit is 10, or 30
			// when LocationService.isPremium is set. With 10 ids stored, split gives 10 parts, the
			// limit is reached and the item is disabled unless this user is already followed. An
			// empty file still splits into one part.
			int maxFavorites = 10;
			
			//Determine whether the maximum # of followed users is reached or not
			if (LocationService.isPremium)
				maxFavorites = 30;
			String[] favorites = favoriteUsers.split("##");
			if (favorites.length >= maxFavorites)
				enableFavoriteOption = false;
			
			if (("#" + favoriteUsers).contains("#" + targetId + "##"))
			{
				removeFavoriteText = getString(R.string.removeFavorite);
				favoriteIcon = R.drawable.favorite_remove;
				enableFavoriteOption = true; //Enable the option so that we can unfollow someone even if we have reached the maximum #
			}
			else favoriteIcon = R.drawable.favorite;
			
			MenuItem starOffItem = menu.add(0, 6, 0, removeFavoriteText);
			starOffItem.setIcon(favoriteIcon);
			
			if (enableFavoriteOption)
				starOffItem.setEnabled(true);
			else
			{
				starOffItem.setEnabled(false);
				if (LocationService.isPremium) //Premium user
				{
					// The premium dialog can be cancelled. The other dialog cannot be cancelled
					// and offers the premium upgrade instead.
					if (premiumLimitWarningShown)
					{
						premiumLimitWarningShown = false;
						AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
				           .setMessage(getString(R.string.maxFollowUsersReachPremium))
				           .setPositiveButton(getString(R.string.ok), new ProfileCancelListener2(this))
				           .show();
						alertDialog.setCancelable(true);
					}
				}
				else
				{
					if (limitWarningShown) //"premium limit" dialog box
					{
						limitWarningShown = false;
						AlertDialog alertDialog = new AlertDialog.Builder(InvitationReceived_DisplayFullProfile.this).setTitle(getString(R.string.app_name))
							.setMessage(getString(R.string.maxFollowUsersReach))
							.setNegativeButton(getString(R.string.noThanks), new ProfileDismissListener(this))
							.setPositiveButton(getString(R.string.getPremium), new PremiumUpgradeClickListener(this))
							.show();
						alertDialog.setCancelable(false);
					}
				}
			}
			
			//User's posts
			String herOrHis = getString(R.string.her);
			// Only gender "0" selects the his label.
			if (gender.equals("0"))
				herOrHis = getString(R.string.his);
			MenuItem openWallMenuItem = menu.add(0, 5, 0, herOrHis + " " + getString(R.string.posts));
			openWallMenuItem.setIcon(R.drawable.wall);
			
			boolean abuseAlreadyReported = false;
			
			// Reported users are stored as '-'-separated ids. An exact id match shows the
			// already-reported label with the item disabled.
			String reportedAbuseUsers = readFileLine("reportAbuseUsers");
			String[] reportedUsers = reportedAbuseUsers.split("-");
			for (int i = 0; i < reportedUsers.length; i++)
			{
				if (targetId.equals(reportedUsers[i]))
				{
					abuseAlreadyReported = true;
					break;
				}
			}
			
			MenuItem reportAbuseUseritem;
			if (abuseAlreadyReported)
			{
				reportAbuseUseritem = menu.add(0, 3, 0, getString(R.string.abuseReported));
				reportAbuseUseritem.setEnabled(false);
			}
			else
			{
				reportAbuseUseritem = menu.add(0, 3, 0, getString(R.string.reportAbuse));
				reportAbuseUseritem.setEnabled(true);
			}
			reportAbuseUseritem.setIcon(R.drawable.remove);
		}
		return true;
	}
	
	/**
	 * Shows a processing toast and starts ProfileUpdateThread with the answer, a Handler created
	 * on the main thread and a ProfileFlagRunnable built for the same answer.
	 */
	private void respondToInvitation(boolean accepted)
	{
		TextView commentForInviter = (TextView) findViewById(R.id.entry);
		URLEncoder.encode(commentForInviter.getText().toString());
		
		Toast.makeText(this, getString(R.string.processing), Toast.LENGTH_SHORT).show();
		Handler handler = new Handler();
		Runnable reportResponse = new ProfileFlagRunnable(this, accepted);
		Thread rendezVousThread = new ProfileUpdateThread(this, accepted, handler, reportResponse);
		rendezVousThread.start();
	}

	/**
	 * Reads the stored password from SAVEDIDPWD preferences. A missing or empty value gives "", so
	 * callers never receive null.
	 */
	final String getSavedPassword()
	{
		String result = getSharedPreferences("SAVEDIDPWD",MODE_PRIVATE).getString("SAVEDPWD", null);
		if (result != null && !result.equals(""))
			return result;
		else return "";
	}
	
	
	/**
	 * Same rule as getSavedPassword, for the SAVEDID key.
	 */
	final String getSavedId()
	{
		String result = getSharedPreferences("SAVEDIDPWD",MODE_PRIVATE).getString("SAVEDID", null);
		if (result != null && !result.equals(""))
			return result;
		else return "";
	}
	
	/**
	 * Dispatches on the item ids assigned in onPrepareOptionsMenu. Id 0 refuses the invitation in
	 * invitation mode and closes the screen otherwise.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		switch (menuItem.getItemId())
		{
			case 0://Refuse / Close
				if (calledFromInvitation)
					respondToInvitation(false);
				else finish();
				break;
			case 1: //Accept
				respondToInvitation(true);
				break;
			
			case 2: //See on map
				// Coordinates are converted to integer microdegrees for MeetingMap, so 2.25
				// becomes 2250000. Only invitation mode adds this item, so displayProfile has
				// already filled the bar fields.
				int barLatE6 = (int) (Double.parseDouble(barLatitude) * 1E6);
				int barLonE6 = (int) (Double.parseDouble(barLongitude) * 1E6);
				
				Intent intent = new Intent(this, MeetingMap.class);
				intent.putExtra("barTargetLat", barLatE6);
				intent.putExtra("barTargetLong", barLonE6);
				intent.putExtra("barName", barName);
				intent.putExtra("barStreetAddress", barStreetAddress);
				intent.putExtra("barPhoneNumbers", barPhoneNumbers);
				
				startActivity(intent);
				break;
				
			case 3: //Report user
				// Report and favorite each show a progress dialog stored in progressDialog and run
				// their server work on a new thread.
				progressDialog = ProgressDialog.show(this, "", getString(R.string.loading) , true);
				Thread reportThread = new Thread(new ReportAbuseTask(this));
				reportThread.start();
				break;
				
			case 4: //Open private messages
				if (registrationId.equals(""))
					openPrivateMessages();
				else
				{
					// When the other user has no registration id, a non-cancellable dialog is
					// shown, and its button opens PrivateMessages instead of the chat.
					if (targetRegistrationId == null || targetRegistrationId.equals(""))
					{
						AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
	                 			.setMessage(getString(R.string.writePrivateMessageOnly))
	                 			.setPositiveButton(getString(R.string.ok), new ViewProfileDialogListener(this))
	                 			.show();
	                 	alertDialog.setCancelable(false);
                 	}
					else
					{
						Intent intentOpenNotifications = new Intent(this, Wall.class);
						intentOpenNotifications.putExtra("wallLAYOUT_Chat", true);
						intentOpenNotifications.putExtra("idChatUser", targetId);
						intentOpenNotifications.putExtra("registrationIDChatUser", targetRegistrationId);
						intentOpenNotifications.putExtra("nameChatUser", name);
						startActivity(intentOpenNotifications);
					}
				}
				break;
				
			case 5: //User's Posts
				Intent openWallIntent = new Intent(this, Wall.class);
				openWallIntent.putExtra("idRefUser", targetId);
				openWallIntent.putExtra("wallLAYOUT_User", true);
				startActivity(openWallIntent);
				break;
				
			case 6: //Favorite this user
				progressDialog = ProgressDialog.show(this, "", getString(R.string.loading) , true);
				Thread followThread = new Thread(new ProfileBlockCheckRunnable(this));
				followThread.start();
				break;
			case 7: //Send a mail
				Intent mailIntent = new Intent(this, Mail.class);
				mailIntent.putExtra("id", getSavedId());
				mailIntent.putExtra("pwd", getSavedPassword());
				mailIntent.putExtra("targetid", targetId);
				startActivity(mailIntent);
				break;
		}
		// Every case, handled or not, returns the superclass result.
		return super.onOptionsItemSelected(menuItem);
	}
	
	/**
	 * A touch on the top bar schedules OpenOptionsMenuRunnable2 after 500 ms. On the picture area
	 * it opens PictureDisplay with senderId once pictureLoaded is set, and otherwise schedules
	 * OpenMenuRunnable2. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v == findViewById(R.id.top))
			new Handler().postDelayed(new OpenOptionsMenuRunnable2(this), 500);
        else if (pictureLoaded)
        {
        	Intent intent = new Intent(this, PictureDisplay.class);
        	intent.putExtra("idOfTheSender", senderId);
        	startActivity(intent);
        }
        else new Handler().postDelayed(new OpenMenuRunnable2(this), 500);
        return false;
	}

	/**
	 * Thread body started from onCreate. Outside invitation mode it fetches the full profile for
	 * targetId with the saved credentials. In both modes profileData is set before message 0 goes
	 * to loadHandler.
	 */
	@Override
	public void run()
	{
		if (!calledFromInvitation) //Not opened from an invitation: the profile has to be fetched
		{
			ServerApi serverApi = ServerApi.getInstance();
			profileData = serverApi.getFullProfile(getSavedId(), getSavedPassword(), targetId, false);
		}
		loadHandler.sendEmptyMessage(0);
	}
}
