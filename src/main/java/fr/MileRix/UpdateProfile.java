/*
 * Lets the user view and edit their matching profile, split into four pages: General, You, He/She
 * and Parameters. onCreate takes the profile from a string cached in preferences when it parses,
 * and otherwise fetches it on a worker thread through run(), which signals runHandler when done.
 * buildProfileScreen binds the static view references and the static criterion strings, and
 * onResume calls it again after the choice screen returns so edited criteria appear. The options
 * menu changes currentPage, and its OK item checks the ages and the name before starting
 * ProfileRefresher. saveProfileLocally and sendProfileUpdate read the same static views and
 * criteria, one to write the "--##" string back to preferences and one to build the server query.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import java.util.Arrays;
import java.util.Calendar;

/**
 * Works as the touch listener for the top label and for every criterion image button, and as the
 * Runnable that the worker thread started in onCreate executes when there is no cached profile.
 * Most of its state is static, so values set by one instance are still there when the activity is
 * recreated, unless onCreate or buildProfileScreen sets them again.
 */
public class UpdateProfile extends Activity implements View.OnTouchListener, Runnable {

	
	// The saved sexes are only checked at the first display
	private static boolean firstLoad = true;
	
	// used to load the number of stars every hour maximum
	private static long lastStarsFetch = 0;

	/**
	 * Set only from the file checkALLSaved.txt in buildProfileScreen, and only when that file is
	 * not empty. When true, onPrepareOptionsMenu adds the He/She item (id 2). The "all" checkbox
	 * and the level-match layout are given the same state in the same place.
	 */
	static boolean allCriteriaEnabled = false;
	/**
	 * The static widget references are rebound on every buildProfileScreen call, because
	 * setContentView creates new views each time. The static helpers saveProfileLocally and
	 * sendProfileUpdate read them directly, so they may run only after buildProfileScreen has
	 * completed at least once with a non-null profile; before that, these fields are still null.
	 */
	static TextView nameView    = null;
	static TextView mailView    = null;
	static EditText freeTextView = null;
	static RadioButton youManRadio    = null;
	static RadioButton heSheManRadio    = null;
	static Spinner     youAgeSpinner     = null;
	static Spinner     heSheAgeMinSpinner     = null;
	static Spinner     heSheAgeMaxSpinner     = null;
	static Spinner     levelMatchSpinner = null;
	/**
	 * Filled with the vibrate array in buildProfileScreen. Its selected position is set from
	 * LocationService.vibrateMode, so the mode is treated as an index into that array.
	 */
	private static Spinner vibrateSpinner = null;


    static boolean blockMailSucceeded = false;
    /**
     * Shown in onCreate as indeterminate and non-cancellable while run() fetches the profile from
     * the server on a worker thread.
     */
    ProgressDialog loadingDialog;
	
	/**
	 * One field shared by three code paths, showLoadingAndSetInvisibleOnMap, showLoadingAndUpdate and the OK
	 * menu item. Each path assigns a new dialog to it, so only the most recently shown dialog can
	 * still be reached through this field.
	 */
	ProgressDialog progressDialog;
    boolean invisibleOnMapSucceeded = false;
    /**
     * Set by showLoadingAndSetInvisibleOnMap before the reload thread starts, so ProfileReloadRunnable sees
     * its value when it runs.
     */
    boolean invisibleOnMapRequested = false;
	
    /**
     * Holds what ServerApi.getFullProfile returns in run(). onCreate resets it to null so that a
     * new instance never reads the previous answer.
     */
    String profileAnswer = null;                          // Server answer to the profile request
    /**
     * Holds what ServerApi.fetchVars returns in sendProfileUpdate. onCreate also resets it
     * to null.
     */
    String updateAnswer = null;                           // Server answer to the profile update
	
    
/**
 * buildProfileScreen binds this static checkbox and sets it checked when the profile has e-mail
 * enabled. saveProfileLocally stores its state as "on" or an empty string, while sendProfileUpdate
 * sends "on" or "off", so the two encodings differ.
 */
static CheckBox emailEnabledCheck     = null;  // E-mail enabled
	
	// Number of stars saved in the preferences
	static int starsCount = -1;             
	
	/**
	 * Each handler receives this activity in its constructor, and each is created when the
	 * activity object is constructed. The shown code posts only to runHandler, which gets message
	 * 0 at the end of run().
	 */
	Handler starsHandler = new NumberStarsHandler(this);
	private Handler runHandler = new ProfileSaveHandler(this);
	Handler invisibleOnMapHandler = new InvisibleOnMapHandler(this);
	Handler blockMailHandler = new BlockMailHandler(this);
	Handler updateHandler = new UpdateResultHandler(this);
	
	// Used to select how this Activity will displayed
	private static int currentPage = 0;
	
    /**
     * Each "You" criterion is a string of indices into the matching resource array: one index,
     * several indices joined by "-" (as loadChoiceLabel parses them), or an empty string for no
     * choice. When its Flag is true, buildProfileScreen paints the criterion's label red. The
     * values are public and static, so the choice screen and the save helpers all work on the same
     * copy.
     */
    public static String maritalStatus = "";
    public static boolean maritalStatusFlag = false;
    public static String livingAloneOrNot = "";
    public static boolean livingAloneOrNotFlag = false;
    public static String kids = "";
    public static boolean kidsFlag = false;
    public static String nationality = "";
    public static boolean nationalityFlag = false;
    public static String religion = "";
    public static boolean religionFlag = false;
    public static String practicing = "";
    public static boolean practicingFlag = false;
    public static String work = "";
    public static boolean workFlag = false;
    public static String studies = "";
    public static boolean studiesFlag = false;
    public static String income = "";
    public static boolean incomeFlag = false;
    public static String height = "";
    public static boolean heightFlag = false;
    public static String weight = "";
    public static boolean weightFlag = false;
    public static String appearance = "";
    public static boolean appearanceFlag = false;
    public static String hairColor = "";
    public static boolean hairColorFlag = false;
    public static String hairLength = "";
    public static boolean hairLengthFlag = false;
    public static String eyes = "";
    public static boolean eyesFlag = false;
    public static String ethnicOrigin = "";
    public static boolean ethnicOriginFlag = false;
    public static String style = "";
    public static boolean styleFlag = false;
    public static String character = "";
    public static boolean characterFlag = false;
    public static String romantic = "";
    public static boolean romanticFlag = false;
    public static String marriage = "";
    public static boolean marriageFlag = false;
    public static String music = "";
    public static boolean musicFlag = false;
    public static String movie = "";
    public static boolean movieFlag = false;
    public static String pets = "";
    public static boolean petsFlag = false;
    public static String hobbies = "";
    public static boolean hobbiesFlag = false;
    public static String goingOut = "";
    public static boolean goingOutFlag = false;
    public static String sport = "";
    public static boolean sportFlag = false;
    public static String smoking = "";
    public static boolean smokingFlag = false;
    public static String eating = "";
    public static boolean eatingFlag = false;
    
    /**
     * The same encoding as the "You" criteria, but for the person being looked for. Each uses the
     * same resource array as its partner without the 2, and onTouch always opens these as
     * multiple-choice lists.
     */
    public static String maritalStatus2 = "";
    public static boolean maritalStatus2Flag = false;
    public static String livingAloneOrNot2 = "";
    public static boolean livingAloneOrNot2Flag = false;
    public static String kids2 = "";
    public static boolean kids2Flag = false;
    public static String nationality2 = "";
    public static boolean nationality2Flag = false;
    public static String religion2 = "";
    public static boolean religion2Flag = false;
    public static String practicing2 = "";
    public static boolean practicing2Flag = false;
    public static String work2 = "";
    public static boolean work2Flag = false;
    public static String studies2 = "";
    public static boolean studies2Flag = false;
    public static String income2 = "";
    public static boolean income2Flag = false;
    public static String height2 = "";
    public static boolean height2Flag = false;
    public static String weight2 = "";
    public static boolean weight2Flag = false;
    public static String appearance2 = "";
    public static boolean appearance2Flag = false;
    public static String hairColor2 = "";
    public static boolean hairColor2Flag = false;
    public static String hairLength2 = "";
    public static boolean hairLength2Flag = false;
    public static String eyes2 = "";
    public static boolean eyes2Flag = false;
    public static String ethnicOrigin2 = "";
    public static boolean ethnicOrigin2Flag = false;
    public static String style2 = "";
    public static boolean style2Flag = false;
    public static String character2 = "";
    public static boolean character2Flag = false;
    public static String romantic2 = "";
    public static boolean romantic2Flag = false;
    public static String marriage2 = "";
    public static boolean marriage2Flag = false;
    public static String music2 = "";
    public static boolean music2Flag = false;
    public static String movie2 = "";
    public static boolean movie2Flag = false;
    public static String pets2 = "";
    public static boolean pets2Flag = false;
    public static String hobbies2 = "";
    public static boolean hobbies2Flag = false;
    public static String goingOut2 = "";
    public static boolean goingOut2Flag = false;
    public static String sport2 = "";
    public static boolean sport2Flag = false;
    public static String smoking2 = "";
    public static boolean smoking2Flag = false;
    public static String eating2 = "";
    public static boolean eating2Flag = false;
    
    // Your profile
    public static FullProfile profile = null;
   
    /**
     * True at creation, so the onResume that follows onCreate does not build the screen a second
     * time. Every later resume, for example after returning from DisplayChoicesForUpdateProfile,
     * rebuilds it.
     */
    private static boolean skipNextResume = true;
    /**
     * Set to true by the first onResume that rebuilds the screen, and reset only by onCreate.
     * While it is true, buildProfileScreen keeps the static criterion values instead of copying
     * them again from profile, so choices made on the choice screen are not lost.
     */
    private static boolean returningFromChoice = false;
    
	/**
	 * Static entry point that lets code holding a reference to the activity use the private
	 * writeSavedLine, for example the checkbox listeners that receive the activity.
	 */
	static void saveLine(UpdateProfile activity, String fileName, String lineToSave) {
		activity.writeSavedLine(fileName, lineToSave);
	}
	
	// Show the loading dialog and load the profile again in another thread
	static void showLoadingAndSetInvisibleOnMap(UpdateProfile activity, boolean invisibleOnMapRequested) {
		// Shows the loading dialog before starting the thread, so it is on screen for the whole
		// reload.
		activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true);
		// Must be assigned before start(), because ProfileReloadRunnable reads it on the new
		// thread.
		activity.invisibleOnMapRequested = invisibleOnMapRequested;
		new Thread(new ProfileReloadRunnable(activity)).start();
	}
	
	/**
	 * Reads SAVEDPWD from the SAVEDIDPWD preferences. A missing value (null) and an empty one both
	 * come back as "", so callers never receive null.
	 */
	final String getSavedPassword() {
        SharedPreferences savedData;
        String   savedPwd = null;

        savedData = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
        savedPwd = savedData.getString("SAVEDPWD", null);
        if ((savedPwd == null) || (savedPwd.equals(""))) {
              return "";
        }
        else {
        	  return savedPwd;
        }
	}
	
	/**
	 * Same lookup as getSavedPassword, but for SAVEDID. The id is sent as the phone parameter of
	 * the update query, and run() passes it to getFullProfile twice.
	 */
	final String getSavedId() {
        SharedPreferences savedData;
        String   savedId = null;

        savedData = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
        savedId = savedData.getString("SAVEDID", null);
        if ((savedId == null) || (savedId.equals(""))) {
              return "";           
        }
        else {
        	 return savedId; 
        }
	}
	
	// Save the whole profile (fields separated by "--##") into the preferences
	static void saveProfileLocally(UpdateProfile activity) {
		// "0" when the man radio is checked and "1" otherwise. buildProfileScreen decodes this the
		// same way through getSex() == 0.
		String sexStr = youManRadio.isChecked() ? "0" : "1";
		String sex2Str = heSheManRadio.isChecked() ? "0" : "1";
		String emailEnabledStr = emailEnabledCheck.isChecked() ? "on" : "";
		
		// onCreate feeds this string back to new FullProfile(...), so the order of the fields is
		// the format and must not change without matching the parser. Every field, including the
		// last one, is followed by "--##". The sequence is: name, sex, mail, level, e-mail flag,
		// birth year, free text, the 28 "You" criteria, sex2, minimum and maximum age, then the 28
		// "2" criteria. The free text is URL-encoded, as the server sends it.
		String fullProfile = nameView.getText() + "--##";
		fullProfile += sexStr + "--##";
		fullProfile += mailView.getText().toString().trim() + "--##";
		fullProfile += levelMatchSpinner.getSelectedItem() + "--##";
		fullProfile += emailEnabledStr + "--##";
		// Birth year is the current year minus (spinner position + 14), which assumes the first
		// age entry is 14 and that entries go up by one year. For example, position 16 gives age
		// 30, so the stored year is the current year minus 30.
		fullProfile += (Calendar.getInstance().get(Calendar.YEAR) - (youAgeSpinner.getSelectedItemPosition() + 14)) + "--##";
		fullProfile += URLEncoder.encode(freeTextView.getText().toString()) + "--##";
		fullProfile += maritalStatus + "--##";
		fullProfile += livingAloneOrNot + "--##";
		fullProfile += kids + "--##";
		fullProfile += nationality + "--##";
		fullProfile += religion + "--##";
		fullProfile += practicing + "--##";
		fullProfile += work + "--##";
		fullProfile += studies + "--##";
		fullProfile += income + "--##";
		fullProfile += height + "--##";
		fullProfile += weight + "--##";
		fullProfile += appearance + "--##";
		fullProfile += hairColor + "--##";
		fullProfile += hairLength + "--##";
		fullProfile += eyes + "--##";
		fullProfile += ethnicOrigin + "--##";
		fullProfile += style + "--##";
		fullProfile += character + "--##";
		fullProfile += romantic + "--##";
		fullProfile += marriage + "--##";
		fullProfile += music + "--##";
		fullProfile += movie + "--##";
		fullProfile += pets + "--##";
		fullProfile += hobbies + "--##";
		fullProfile += goingOut + "--##";
		fullProfile += sport + "--##";
		fullProfile += smoking + "--##";
		fullProfile += eating + "--##";
		fullProfile += sex2Str + "--##";
		// The displayed text of the age spinners is stored as it is. Both spinners use the plain
		// age array, so the text is a bare number.
		fullProfile += heSheAgeMinSpinner.getSelectedItem() + "--##";
		fullProfile += heSheAgeMaxSpinner.getSelectedItem() + "--##";
		fullProfile += maritalStatus2 + "--##";
		fullProfile += livingAloneOrNot2 + "--##";
		fullProfile += kids2 + "--##";
		fullProfile += nationality2 + "--##";
		fullProfile += religion2 + "--##";
		fullProfile += practicing2 + "--##";
		fullProfile += work2 + "--##";
		fullProfile += studies2 + "--##";
		fullProfile += income2 + "--##";
		fullProfile += height2 + "--##";
		fullProfile += weight2 + "--##";
		fullProfile += appearance2 + "--##";
		fullProfile += hairColor2 + "--##";
		fullProfile += hairLength2 + "--##";
		fullProfile += eyes2 + "--##";
		fullProfile += ethnicOrigin2 + "--##";
		fullProfile += style2 + "--##";
		fullProfile += character2 + "--##";
		fullProfile += romantic2 + "--##";
		fullProfile += marriage2 + "--##";
		fullProfile += music2 + "--##";
		fullProfile += movie2 + "--##";
		fullProfile += pets2 + "--##";
		fullProfile += hobbies2 + "--##";
		fullProfile += goingOut2 + "--##";
		fullProfile += sport2 + "--##";
		fullProfile += smoking2 + "--##";
		fullProfile += eating2 + "--##";
		
		// Written to PROFILE_SAVED under fullProfileAdvancedSaved, the key onCreate reads.
		// commit() writes synchronously, so the value is on disk before this method returns.
		SharedPreferences.Editor editor = activity.getSharedPreferences("PROFILE_SAVED", MODE_PRIVATE).edit();
		editor.putString("fullProfileAdvancedSaved", fullProfile);
		editor.commit();
	}
	
	// Show the loading dialog and start the update in another thread
	static void showLoadingAndUpdate(UpdateProfile activity) {
		activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true);
		new Thread(new ProfileUpdateRunnable(activity)).start();
	}
	
	// Send the modified profile to the server
	static void sendProfileUpdate(UpdateProfile activity) {
		// Same "0" for man, "1" otherwise encoding as saveProfileLocally, written with the negated
		// test.
		String sexStr = !youManRadio.isChecked() ? "1" : "0";
		String sex2Str = !heSheManRadio.isChecked() ? "1" : "0";
		String emailEnabledStr = !emailEnabledCheck.isChecked() ? "off" : "on";
		// Same age arithmetic as saveProfileLocally: for example, position 10 means age 24, so
		// dobYear is the current year minus 24.
		int dobYear = Calendar.getInstance().get(Calendar.YEAR) - (youAgeSpinner.getSelectedItemPosition() + 14);
		// Integer.parseInt on the text of the age spinners. They use R.array.age, whose entries
		// buildProfileScreen also parses as integers.
		int ageMin = Integer.parseInt(heSheAgeMinSpinner.getSelectedItem().toString());
		int ageMax = Integer.parseInt(heSheAgeMaxSpinner.getSelectedItem().toString());
		
		// Builds a form-style string of key=value pairs joined by "&". The name, the e-mail and
		// the free text go through URLEncoder, since they may hold '+', '&' or '%'. The criteria
		// are index lists of the form loadChoiceLabel parses.
		String query = "phone=" + activity.getSavedId();
		query += "&update=true";
		query += "&version=RD54";
		query += "&fromAndroid=true";
		query += "&nameValue=" + URLEncoder.encode(nameView.getText().toString());
		query += "&email=" + URLEncoder.encode(mailView.getText().toString().trim());
		query += "&sexe=" + sexStr;
		query += "&dobYear=" + dobYear;
		// The single-argument URLEncoder.encode uses the platform default charset.
		// buildProfileScreen applies the matching URLDecoder.decode when it puts the free text
		// back on screen.
		query += "&freetext=" + URLEncoder.encode(freeTextView.getText().toString());
		query += "&sexe2=" + sex2Str;
		query += "&AgeMin2=" + ageMin;
		query += "&AgeMax2=" + ageMax;
		query += "&LevelMatch=" + levelMatchSpinner.getSelectedItem();
		query += "&EmailEnabled=" + emailEnabledStr;
		// The "You" criteria are sent under their server keys in the same order as the local save
		// format. Renaming a key changes what the server receives.
		query += "&MaritalStatus=" + maritalStatus;
		query += "&LivingAloneOrNot=" + livingAloneOrNot;
		query += "&Kids=" + kids;
		query += "&Nationality=" + nationality;
		query += "&Religion=" + religion;
		query += "&Practicing=" + practicing;
		query += "&Work=" + work;
		query += "&Studies=" + studies;
		query += "&Income=" + income;
		query += "&Height=" + height;
		query += "&Weight=" + weight;
		query += "&Appearance=" + appearance;
		query += "&HairColor=" + hairColor;
		query += "&HairLength=" + hairLength;
		query += "&Eyes=" + eyes;
		query += "&EthnicOrigin=" + ethnicOrigin;
		query += "&Style=" + style;
		query += "&Characters=" + character;
		query += "&Romantic=" + romantic;
		query += "&Marriage=" + marriage;
		query += "&Music=" + music;
		query += "&Movie=" + movie;
		query += "&Pets=" + pets;
		query += "&Hobbies=" + hobbies;
		query += "&GoingOut=" + goingOut;
		query += "&Sport=" + sport;
		query += "&Smoking=" + smoking;
		query += "&Eating=" + eating;
		// The "2" criteria follow, with the same index-list encoding as the "You" values.
		query += "&MaritalStatus2=" + maritalStatus2;
		query += "&LivingAloneOrNot2=" + livingAloneOrNot2;
		query += "&Kids2=" + kids2;
		query += "&Nationality2=" + nationality2;
		query += "&Religion2=" + religion2;
		query += "&Practicing2=" + practicing2;
		query += "&Work2=" + work2;
		query += "&Studies2=" + studies2;
		query += "&Income2=" + income2;
		query += "&Height2=" + height2;
		query += "&Weight2=" + weight2;
		query += "&Appearance2=" + appearance2;
		query += "&HairColor2=" + hairColor2;
		query += "&HairLength2=" + hairLength2;
		query += "&Eyes2=" + eyes2;
		query += "&EthnicOrigin2=" + ethnicOrigin2;
		query += "&Style2=" + style2;
		query += "&Character2=" + character2;
		query += "&Romantic2=" + romantic2;
		query += "&Marriage2=" + marriage2;
		query += "&Music2=" + music2;
		query += "&Movie2=" + movie2;
		query += "&Pets2=" + pets2;
		query += "&Hobbies2=" + hobbies2;
		query += "&GoingOut2=" + goingOut2;
		query += "&Sport2=" + sport2;
		query += "&Smoking2=" + smoking2;
		query += "&Eating2=" + eating2;
		
		// The instance returned here is not used; the update itself goes through the static
		// fetchVars call below.
		ServerApi.getInstance();
		// Stores the server's answer on the activity so that other code holding the activity can
		// read it after this call returns.
		activity.updateAnswer = ServerApi.fetchVars(query);
	}
	
	// Display the page selected in the menu
	private void showSelectedPage() {
		
	    // Looks up the four page containers every time, because buildProfileScreen can replace the
	    // layout between calls.
	    final ScrollView scrollViewPage1 = (ScrollView)findViewById(R.id.ScrollViewGeneral);
	    final ScrollView scrollViewPage2 = (ScrollView)findViewById(R.id.ScrollViewYou);
	    final ScrollView scrollViewPage3 = (ScrollView)findViewById(R.id.ScrollViewHeShe);
	    final ScrollView scrollViewPage4 = (ScrollView)findViewById(R.id.ScrollViewParameters);
	    
	    // Makes exactly one page VISIBLE and the others GONE, so hidden pages take no layout
	    // space. Page 0 is General, 1 is You, 2 is He/She and 3 is Parameters; any other value
	    // leaves visibility as it was.
	    switch(UpdateProfile.currentPage) {
	            	
			case 0:
		        scrollViewPage1.setVisibility(View.VISIBLE);
		        scrollViewPage2.setVisibility(View.GONE);
		        scrollViewPage3.setVisibility(View.GONE);
		        scrollViewPage4.setVisibility(View.GONE);
		        break;
		        
			case 1:
		        scrollViewPage1.setVisibility(View.GONE);
		        scrollViewPage2.setVisibility(View.VISIBLE);
		        scrollViewPage3.setVisibility(View.GONE);
		        scrollViewPage4.setVisibility(View.GONE);
		        break;
		        
			case 2:
		        scrollViewPage1.setVisibility(View.GONE);
		        scrollViewPage2.setVisibility(View.GONE);
		        scrollViewPage3.setVisibility(View.VISIBLE);
		        scrollViewPage4.setVisibility(View.GONE);
		        break;
		        
			case 3:
		        scrollViewPage1.setVisibility(View.GONE);
		        scrollViewPage2.setVisibility(View.GONE);
		        scrollViewPage3.setVisibility(View.GONE);
		        scrollViewPage4.setVisibility(View.VISIBLE);
		        break;

			default:
				break;
			}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// currentPage is static and would otherwise keep the page from a previous instance, so a
		// new activity always opens on General.
		currentPage = 0;
		
		// Re-armed here because onResume runs right after onCreate. Without it, the screen would
		// be built twice, or built while the profile is still being fetched.
		skipNextResume = true;
		returningFromChoice = false;
		
		profileAnswer= null;
		updateAnswer = null;
		
		// Init. Choices
		UpdateProfile.maritalStatus = "";
	    // The static criteria and their red flags still hold values from any earlier instance, so
	    // all of them are cleared here. buildProfileScreen then copies them from profile, because
	    // returningFromChoice is now false.
	    UpdateProfile.maritalStatusFlag = false;
	    	UpdateProfile.livingAloneOrNot = "";
	    	UpdateProfile.livingAloneOrNotFlag = false;
	    	UpdateProfile.kids = "";
	    	UpdateProfile.kidsFlag = false;
	    	UpdateProfile.nationality = "";
	    	UpdateProfile.nationalityFlag = false;
	    	UpdateProfile.religion = "";
	    	UpdateProfile.religionFlag = false;
	    	UpdateProfile.practicing = "";
	    	UpdateProfile.practicingFlag = false;
	    	UpdateProfile.work = "";
	    	UpdateProfile.workFlag = false;
	    	UpdateProfile.studies = "";
	    	UpdateProfile.studiesFlag = false;
	    	UpdateProfile.income = "";
	    	UpdateProfile.incomeFlag = false;
	    	UpdateProfile.height = "";
	    	UpdateProfile.heightFlag = false;
	    	UpdateProfile.weight = "";
	    	UpdateProfile.weightFlag = false;
	    	UpdateProfile.appearance = "";
	    	UpdateProfile.appearanceFlag = false;
	    	UpdateProfile.hairColor = "";
	    	UpdateProfile.hairColorFlag = false;
	    	UpdateProfile.hairLength = "";
	    	UpdateProfile.hairLengthFlag = false;
	    	UpdateProfile.eyes = "";
	    	UpdateProfile.eyesFlag = false;
	    	UpdateProfile.ethnicOrigin = "";
	    	UpdateProfile.ethnicOriginFlag = false;
	    	UpdateProfile.style = "";
	    	UpdateProfile.styleFlag = false;
	    	UpdateProfile.character = "";
	    	UpdateProfile.characterFlag = false;
	    	UpdateProfile.romantic = "";
	    	UpdateProfile.romanticFlag = false;
	    	UpdateProfile.marriage = "";
	    	UpdateProfile.marriageFlag = false;
	    	UpdateProfile.music = "";
	    	UpdateProfile.musicFlag = false;
	    	UpdateProfile.movie = "";
	    	UpdateProfile.movieFlag = false;
	    	UpdateProfile.pets = "";
	    	UpdateProfile.petsFlag = false;
	    	UpdateProfile.hobbies = "";
	    	UpdateProfile.hobbiesFlag = false;
	    	UpdateProfile.goingOut = "";
	    	UpdateProfile.goingOutFlag = false;
	    	UpdateProfile.sport = "";
	    	UpdateProfile.sportFlag = false;
	    	UpdateProfile.smoking = "";
	    	UpdateProfile.smokingFlag = false;
	    	UpdateProfile.eating = "";
	    	UpdateProfile.eatingFlag = false;
	    	
	    	
	    	UpdateProfile.maritalStatus2 = "";
		    UpdateProfile.maritalStatus2Flag = false;
		    	UpdateProfile.livingAloneOrNot2 = "";
		    	UpdateProfile.livingAloneOrNot2Flag = false;
		    	UpdateProfile.kids2 = "";
		    	UpdateProfile.kids2Flag = false;
		    	UpdateProfile.nationality2 = "";
		    	UpdateProfile.nationality2Flag = false;
		    	UpdateProfile.religion2 = "";
		    	UpdateProfile.religion2Flag = false;
		    	UpdateProfile.practicing2 = "";
		    	UpdateProfile.practicing2Flag = false;
		    	UpdateProfile.work2 = "";
		    	UpdateProfile.work2Flag = false;
		    	UpdateProfile.studies2 = "";
		    	UpdateProfile.studies2Flag = false;
		    	UpdateProfile.income2 = "";
		    	UpdateProfile.income2Flag = false;
		    	UpdateProfile.height2 = "";
		    	UpdateProfile.height2Flag = false;
		    	
		    	UpdateProfile.weight2 = "";
		    	UpdateProfile.weight2Flag = false;
		    	UpdateProfile.appearance2 = "";
		    	UpdateProfile.appearance2Flag = false;
		    	UpdateProfile.hairColor2 = "";
		    	UpdateProfile.hairColor2Flag = false;
		    	UpdateProfile.hairLength2 = "";
		    	UpdateProfile.hairLength2Flag = false;
		    	UpdateProfile.eyes2 = "";
		    	UpdateProfile.eyes2Flag = false;
		    	UpdateProfile.ethnicOrigin2 = "";
		    	UpdateProfile.ethnicOrigin2Flag = false;
		    	UpdateProfile.style2 = "";
		    	UpdateProfile.style2Flag = false;
		    	UpdateProfile.character2 = "";
		    	UpdateProfile.character2Flag = false;
		    	UpdateProfile.romantic2 = "";
		    	UpdateProfile.romantic2Flag = false;
		    	UpdateProfile.marriage2 = "";
		    	UpdateProfile.marriage2Flag = false;
		    	UpdateProfile.music2 = "";
		    	UpdateProfile.music2Flag = false;
		    	UpdateProfile.movie2 = "";
		    	UpdateProfile.movie2Flag = false;
		    	UpdateProfile.pets2 = "";
		    	UpdateProfile.pets2Flag = false;
		    	UpdateProfile.hobbies2 = "";
		    	UpdateProfile.hobbies2Flag = false;
		    	UpdateProfile.goingOut2 = "";
		    	UpdateProfile.goingOut2Flag = false;
		    	UpdateProfile.sport2 = "";
		    	UpdateProfile.sport2Flag = false;
		    	UpdateProfile.smoking2 = "";
		    	UpdateProfile.smoking2Flag = false;
        		UpdateProfile.eating2 = "";
        		UpdateProfile.eating2Flag = false;
	    	
	    	
		// readSavedLine returns "" for a missing file, so the hint to press "You" appears until
		// the file holds "true". Menu item 1 writes that value.
		String tempFile = readSavedLine("BTN_YOU_ALREADY_CLICKED");

		if (! tempFile.equals("true")) {
			AlertDialog alert = new AlertDialog.Builder(UpdateProfile.this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.clickButtonYou))
            .setPositiveButton(getString(R.string.ok), new ProfileOkListener(this)).show();
			// Called after show(), and it lets the Back key dismiss the hint dialog.
			alert.setCancelable(true);
		}
        
		// Reads the string that saveProfileLocally wrote. If the key is missing or empty, or if
		// FullProfile throws while parsing, profile becomes null and the profile is fetched from
		// the server.
		SharedPreferences savedData = getSharedPreferences("PROFILE_SAVED", MODE_PRIVATE);
		tempFile = savedData.getString("fullProfileAdvancedSaved", null);
		
		try {
			if ((tempFile == null) || (tempFile.equals(""))) {
				profile = null;
			}
			else {
				profile = new FullProfile(tempFile);
			}
		}
		catch(Exception ex) {
			profile = null;
		}

		// Let us retrieve the profile
		if (profile == null) {
			// Non-cancellable (last argument false), so the user cannot dismiss it while the
			// worker thread is still fetching.
			loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);
			// Starts run() on a new thread. Its answer reaches the UI through runHandler.
			new Thread(this).start();
			// Only the bare layout and the top label's font are set up here. The fields and
			// listeners are wired later by buildProfileScreen.
			setContentView(R.layout.updateprofile);
			final TextView lmcLabel = (TextView)findViewById(R.id.lmcLabel);
			lmcLabel.setTypeface(MileRix.labelFont);
		}
		else {
			// With a cached profile, the screen is built immediately and no server call is made.
			buildProfileScreen();
		}
		
		// Open the menu after a short delay
		new Handler().postDelayed(new OpenMenuRunnable(this), 500);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		
		// Return to "General" when the Back key of the phone is clicked (instead of leaving the activity)
		case KeyEvent.KEYCODE_BACK:
			// Back on any page other than General goes back to General and consumes the key. Back
			// on General falls through to the default handling.
			if (UpdateProfile.currentPage != 0) {
				UpdateProfile.currentPage = 0;
				showSelectedPage();
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The item ids come from onPrepareOptionsMenu: 0 General, 1 You, 2 He/She, 3 OK, 4
		// Parameters. Note that id 4 shows page 3, while id 3 is the save action.
		switch (item.getItemId()) {
		
		case 0:
			UpdateProfile.currentPage = 0;
			showSelectedPage();
			break;
			
		case 1:
			// Marks the "You" hint as seen, so onCreate no longer shows it.
			writeSavedLine("BTN_YOU_ALREADY_CLICKED", "true");
			Toast.makeText(this, getString(R.string.whoYouAre), Toast.LENGTH_SHORT).show();
			UpdateProfile.currentPage = 1;
			showSelectedPage();
			break;
			
		case 2:
			Toast.makeText(this, getString(R.string.whoYouAreLookingFor), Toast.LENGTH_SHORT).show();
			UpdateProfile.currentPage = 2;
			showSelectedPage();
			break;
			
		case 3:
			
			boolean continueRequest = true;
			
			// A sanity Check is done on the entered data BEFORE sending them...
			int heSheAgeMin = Integer.parseInt(UpdateProfile.heSheAgeMinSpinner.getSelectedItem().toString());
			// The He/She limits are parsed from the spinner text, which comes from the plain
			// numeric age array.
			int heSheAgeMax = Integer.parseInt(UpdateProfile.heSheAgeMaxSpinner.getSelectedItem().toString());
				
		    // Your own age comes from the spinner position plus 14, not from its text, because
		    // that spinner shows the ageWIthYears labels. For example, position 3 means 17.
		    int youAge    = UpdateProfile.youAgeSpinner.getSelectedItemPosition() + 14;
		    
		    // Sanity checks
		    if (heSheAgeMin > heSheAgeMax) {
		    	// A minimum above the maximum (say 40 to 30) stops the request with a toast.
		    	continueRequest = false;
    		    Toast.makeText(this, getString(R.string.agesNotGood), Toast.LENGTH_SHORT).show();
		    }
		    else {
		    	// Someone under 18 can't look for people of 18 or more
		    	if ((youAge < 18) && ((heSheAgeMax >= 18))) {
		    		// For example, age 16 with a maximum of 20 is refused. Age 16 with a range of
		    		// 14 to 17 passes.
		    		continueRequest = false;
		    		AlertDialog alert = new AlertDialog.Builder(UpdateProfile.this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.agesNotGoodUnder18))
	                .setPositiveButton(getString(R.string.ok), new NoOpClickListener(this)).show();
	                // Not cancellable, so the user has to press OK, which
	                // NoOpClickListener handles.
	                alert.setCancelable(false);
		    	}
		    		
		    	// An adult can't look for people under 18
		    	else if ((youAge >= 18) && ((heSheAgeMin < 18))) {
		    		// For example, age 25 with a minimum of 16 is refused, even if the maximum is
		    		// 40.
		    		continueRequest = false;
		    		AlertDialog alert = new AlertDialog.Builder(UpdateProfile.this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.agesNotGoodOtherUnder18))
	                .setPositiveButton(getString(R.string.ok), new ProfileCancelListener(this)).show();
	                alert.setCancelable(false);
		    	}
		    }
		    	
		    // The name can't be empty
		    if (continueRequest) {
		    	// Name check: semicolons are removed from the name first; an empty name moves the
		    	// focus back to the name field, and text that MileRix.isAllowedText rejects is
		    	// refused with a longer toast.
		    	String entryNameStr = UpdateProfile.nameView.getText().toString();
		    	entryNameStr = entryNameStr.replace(";", "");
		    	UpdateProfile.nameView.setText(entryNameStr);
		    	if (entryNameStr.equals("")) {
		    		continueRequest = false;
		    		UpdateProfile.nameView.requestFocus();
				    Toast.makeText(this, getString(R.string.nameFirst), Toast.LENGTH_SHORT).show();
		    	}
		    	else if (! MileRix.isAllowedText(entryNameStr)) {
		    		continueRequest = false;
		    		UpdateProfile.nameView.requestFocus();
				    Toast.makeText(this, getString(R.string.nameNotGood), Toast.LENGTH_LONG).show();
		    	}
		    	else {
			    	URLEncoder.encode(UpdateProfile.freeTextView.getText().toString());
		    	}
		    }

		    // Only reached when all checks pass. When a check fails, the screen stays as it is and
		    // no dialog or thread is started.
		    if (continueRequest) {

				progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
				// ProfileRefresher runs on its own thread while the progress dialog covers the
				// screen.
				new Thread(new ProfileRefresher(this)).start();
		    }

			break;
			
		case 4:
			UpdateProfile.currentPage = 3;
			showSelectedPage();
			break;
		}
		
		// Returns the superclass result even for handled items, so this method never reports an
		// item as consumed itself.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// The menu is rebuilt every time it is shown, so the You and He/She icons follow the
		// current sex radios and the He/She item follows allCriteriaEnabled.
		menu.clear();
		super.onPrepareOptionsMenu(menu);
		
		// Before a profile exists, for example while the first fetch is still running, the menu
		// stays empty.
		if (profile != null) {
				
			menu.add(0, 0, 0, getString(R.string.btngeneral)).setIcon(R.drawable.search);
			
			// If "You" is a Man
			if (UpdateProfile.youManRadio.isChecked()) {
				menu.add(0, 1, 0, getString(R.string.btnyou)).setIcon(R.drawable.user);
			}
			else {
				menu.add(0, 1, 0, getString(R.string.btnyou)).setIcon(R.drawable.she_user);
			}
			
			
			// The He/She page can be reached from the menu only when the "all criteria" option is
			// on.
			if (allCriteriaEnabled) {
				if (UpdateProfile.heSheManRadio.isChecked()) {
					menu.add(0, 2, 0, getString(R.string.btnhim)).setIcon(R.drawable.profile_manmiddle);
				}
				else {
					menu.add(0, 2, 0, getString(R.string.btnher)).setIcon(R.drawable.profile_womanmiddle);
				}
			}
			
			menu.add(0, 4, 0, getString(R.string.parameters)).setIcon(R.drawable.process);
			menu.add(0, 3, 0, getString(R.string.ok)).setIcon(R.drawable.acceptmiddle);
			
			// Copy the entered values into the profile
			TextView entryName = (TextView)findViewById(R.id.youentryname);
			// Each time the menu is prepared, the values on screen are also copied into profile,
			// so profile reflects the latest edits even when nothing is saved.
			UpdateProfile.profile.setName(entryName.getText().toString());
			
			TextView entryMail = (TextView)findViewById(R.id.youentrymail);
			profile.setEmail(entryMail.getText().toString());
			
			EditText freeText = (EditText)findViewById(R.id.freetext);
			// Kept URL-encoded, the form buildProfileScreen decodes.
			profile.setFreeText(URLEncoder.encode(freeText.getText().toString()));
			
			RadioButton youMan = (RadioButton)findViewById(R.id.youManRadio);
			if (youMan.isChecked()) {
				profile.setSex(0);
			}
			else {
				profile.setSex(1);
			}
	
			RadioButton heSheMan = (RadioButton)findViewById(R.id.heSheManRadio);
			if (heSheMan.isChecked()) {
				profile.setSex2(0);
			}
			else {
				profile.setSex2(1);
			}
			
			// Birth year here comes from the plain age array at the spinner's position, which
			// assumes that array lines up with ageWIthYears. For example, if ages[pos] is "30", the
			// birth year is the current year minus 30.
			final String[] ages = getResources().getStringArray(R.array.age);
			Calendar cal = Calendar.getInstance();
			int presentYear = cal.get(Calendar.YEAR);
			int youAge = Integer.parseInt(ages[youAgeSpinner.getSelectedItemPosition()]);
			profile.setBirthYear(presentYear - youAge);
			
			// Minimum and maximum ages index the same age array that those spinners display, so
			// position and text match.
			profile.setAgeMin2(Integer.parseInt(ages[heSheAgeMinSpinner.getSelectedItemPosition()]));
			
			profile.setAgeMax2(Integer.parseInt(ages[heSheAgeMaxSpinner.getSelectedItemPosition()]));
			
			final String[]tabLevel = getResources().getStringArray(R.array.levelMatch);
			// The level array holds numeric strings, so the selected entry parses directly into an
			// int.
			profile.setLevelMatch(Integer.parseInt(tabLevel[levelMatchSpinner.getSelectedItemPosition()]));
			
			// This local variable hides the static emailEnabledCheck, but it reads the same view id, so both
			// refer to the current checkbox.
			final CheckBox emailEnabledCheck = (CheckBox)findViewById(R.id.check1);
			profile.setEmailEnabled(emailEnabledCheck.isChecked());
		}
		
		return true;
	}
	
	final void buildProfileScreen() {
		
		// Replaces the whole content view, so every view and listener below is new on each call,
		// including after onResume.
		setContentView(R.layout.updateprofile);

		// Adapt the Top label to the menu
		final TextView lmcLabel = (TextView)findViewById(R.id.lmcLabel);
		lmcLabel.setTypeface(MileRix.labelFont);
		
		View myTopView = findViewById(R.id.top);
		// Touching the top area calls onTouch, which opens the options menu after a delay.
		myTopView.setOnTouchListener(this);
		
		if (profile != null) {
			
			// firstLoad is static, so this block runs once per process. It writes the "sexe" and
			// "sexe2" files from the profile only when they are empty, and never overwrites a
			// saved value.
			if (UpdateProfile.firstLoad) {
				UpdateProfile.firstLoad = false;
				
				// If no "he/she" sex was saved yet, we save the one of the profile
				String sexStr   = readSavedLine("sexe2");

				if ((sexStr == null) || (sexStr.equals("")) ) {
					writeSavedLine("sexe2", Integer.toString(profile.getSex2()));
				}
				
				// If no "you" sex was saved yet, we save the one of the profile
				sexStr   = readSavedLine("sexe");

				if ((sexStr == null) || (sexStr.equals("")) ) {
					writeSavedLine("sexe", Integer.toString(profile.getSex()));
				}
				
			}

		    // load the main stuff
			nameView          = (TextView)findViewById(R.id.youentryname);
			nameView.setText(profile.getName());
			mailView       = (TextView)findViewById(R.id.youentrymail);
			// The mail is trimmed on display, and it is trimmed again when the profile is saved or
			// sent.
			mailView.setText(profile.getEmail().trim());	
			freeTextView = (EditText)findViewById(R.id.freetext);
			// The free text is kept URL-encoded, by the server and in the cache, so it is decoded
			// here before it is shown.
			freeTextView.setText(URLDecoder.decode(profile.getFreeText()));
			UpdateProfile.youManRadio = (RadioButton)findViewById(R.id.youManRadio);
			
			// Sex 0 checks the man radio; any other value checks the woman radio.
			if (profile.getSex() == 0) {
				UpdateProfile.youManRadio.setChecked(true);
			}
			else {
				((RadioButton)findViewById(R.id.youWomanRadio)).setChecked(true);
			}
			
			UpdateProfile.heSheManRadio    = (RadioButton)findViewById(R.id.heSheManRadio);
			if (profile.getSex2() == 0) {
				heSheManRadio.setChecked(true);
			}
			else {
				((RadioButton)findViewById(R.id.heSheWomanRadio)).setChecked(true);
			}

			// The static spinners are rebound to the new views from this layout.
			UpdateProfile.youAgeSpinner     = (Spinner)findViewById(R.id.youAge);
			UpdateProfile.heSheAgeMinSpinner     = (Spinner)findViewById(R.id.hesheage1);
			UpdateProfile.heSheAgeMaxSpinner     = (Spinner)findViewById(R.id.hesheage2);
			UpdateProfile.levelMatchSpinner = (Spinner)findViewById(R.id.levelMatchSpinner);
			UpdateProfile.vibrateSpinner = (Spinner)findViewById(R.id.vibrateSpinner);

	        // Your age uses the ageWIthYears labels, while the He/She spinners use the plain age
	        // numbers. That is why code reading your age uses position + 14, or the age array at
	        // the same index, instead of the item text.
	        ArrayAdapter<CharSequence> ageWithYearsAdapter = ArrayAdapter.createFromResource(this,
	                R.array.ageWIthYears, android.R.layout.simple_spinner_item);
	        ageWithYearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	        ArrayAdapter<CharSequence> ageAdapter = ArrayAdapter.createFromResource(this,
	                R.array.age, android.R.layout.simple_spinner_item);
	        ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        ArrayAdapter<CharSequence> levelMatchAdapter = ArrayAdapter.createFromResource(this,
	                R.array.levelMatch, android.R.layout.simple_spinner_item);
	        levelMatchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        ArrayAdapter<CharSequence> arrayAdapterVibrate = ArrayAdapter.createFromResource(this,
	                R.array.vibrate, android.R.layout.simple_spinner_item);
	        arrayAdapterVibrate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	        UpdateProfile.youAgeSpinner.setAdapter(ageWithYearsAdapter);
	        UpdateProfile.heSheAgeMinSpinner.setAdapter(ageAdapter);
	        // The minimum and maximum spinners share one adapter, so both offer the same list.
	        UpdateProfile.heSheAgeMaxSpinner.setAdapter(ageAdapter);
	        UpdateProfile.levelMatchSpinner.setAdapter(levelMatchAdapter);
	        UpdateProfile.vibrateSpinner.setAdapter(arrayAdapterVibrate);
	        UpdateProfile.vibrateSpinner.setOnItemSelectedListener(new VibrateSelectionListener(UpdateProfile.this));

	        // Reverse of the birth-year arithmetic: age = current year − birth year, and the age
	        // array is searched for that number. For example, a birth year 30 years ago selects
	        // the entry "30". When nothing matches, the spinner keeps its default position.
	        final String[] ages = getResources().getStringArray(R.array.age);
			final Calendar calendar = Calendar.getInstance();
			final int currentYear = calendar.get(Calendar.YEAR);
			final int ageToBeRetrieved =  currentYear - profile.getBirthYear();

	        int idx = 0;
	        while(idx < ages.length) {
	        	if (Integer.parseInt(ages[idx]) == ageToBeRetrieved) {
	        		UpdateProfile.youAgeSpinner.setSelection(idx);
	        		break;
	        	}
	        		
	        	idx++;
	        }
	       
	        // Same search for the minimum age. The variable ageMin is then reused for the maximum
	        // age.
	        int ageMin = profile.getAgeMin2();
	        idx = 0;
	        while(idx < ages.length) {
	        	if (Integer.parseInt(ages[idx]) == ageMin) {
	        		UpdateProfile.heSheAgeMinSpinner.setSelection(idx);
	        		break;
	        	}
	        		
	        	idx++;
	        }
	        
	        ageMin = profile.getAgeMax2();
	        idx = 0;
	        while(idx < ages.length) {
	        	if (Integer.parseInt(ages[idx]) == ageMin) {
	        		UpdateProfile.heSheAgeMaxSpinner.setSelection(idx);
	        		break;
	        	}
	        		
	        	idx++;
	        }
	        
	        final String[] tabLevel = getResources().getStringArray(R.array.levelMatch);
	        // Selects the level entry whose numeric text equals the profile's level. If none
	        // matches, the selection is left unchanged.
	        int matchLevel = profile.getLevelMatch();
	        idx = 0;
	        while(idx < tabLevel.length) {
	        	if (Integer.parseInt(tabLevel[idx]) == matchLevel) {
	        		UpdateProfile.levelMatchSpinner.setSelection(idx);
	        		break;
	        	}
	        		
	        	idx++;
	        }
	        
	        // Creates an onClickListener for the help buttons
	        Button button = (Button)findViewById(R.id.infobuttonALL);
	        // Each help button gets its own listener class bound to this activity.
	        button.setOnClickListener(new UpdateProfileHelpClickListener(UpdateProfile.this));
	        
	        button = (Button)findViewById(R.id.infobuttonNIGHT);
	        button.setOnClickListener(new HelpDialogClickListener(UpdateProfile.this));
	        
	        button = (Button)findViewById(R.id.infobuttonNotificationMatchers);
	        button.setOnClickListener(new NotificationMatchersHelpClickListener(UpdateProfile.this));
		    
	        
     	    button = (Button)findViewById(R.id.infobuttonPlaySound);
	        button.setOnClickListener(new AppInfoDialogClickListener(UpdateProfile.this));
	        
     	    button = (Button)findViewById(R.id.infobuttonInvisibleOnMap);
	        button.setOnClickListener(new InvisibleOnMapInfoClickListener(UpdateProfile.this));
	        
	        button = (Button)findViewById(R.id.infobuttonBlockMail);
	        button.setOnClickListener(new BlockMailInfoDialogListener(UpdateProfile.this));
	        
	        button = (Button)findViewById(R.id.infobuttonVibrate);
	        button.setOnClickListener(new VibrateInfoDialogListener(UpdateProfile.this));
	        
	        button = (Button)findViewById(R.id.infobuttonStars);
	        button.setOnClickListener(new StarsInfoDialogListener(UpdateProfile.this));
	        
	        button = (Button)findViewById(R.id.infobutton);
	        button.setOnClickListener(new LevelMatchInfoDialogListener(UpdateProfile.this));
	        
		    emailEnabledCheck = (CheckBox)findViewById(R.id.check1);
			// The box is only ever checked here, never cleared. When e-mail is off, it keeps
			// whatever state the new layout gives it.
			if (profile.isEmailEnabled()) {
				emailEnabledCheck.setChecked(true);
			}
		
			// The saved vibrate mode is read from its file only when LocationService has not yet
			// loaded it and the file is not empty. If the file does not parse, it is emptied and
			// vibrateMode is left as it was.
			if ((! LocationService.vibrateSettingLoaded) && (! readSavedLine("vibrateSaved.txt").equals("")) ) {
				int vibrateValue = 1;
				try {
					vibrateValue = Integer.parseInt(readSavedLine("vibrateSaved.txt"));
					LocationService.vibrateMode = vibrateValue;
				}
				catch(Exception e) {
					writeSavedLine("vibrateSaved.txt", "");
				}
			}
			// vibrateMode is used directly as a spinner position, so it must stay within the
			// vibrate array.
			vibrateSpinner.setSelection(LocationService.vibrateMode);
			
			final CheckBox checkPlaySound = (CheckBox)findViewById(R.id.checkPlaySound);
			
			// Same pattern as the other switches: the file is read only when LocationService has
			// not loaded the value. "true" sets the flag, any other non-empty text clears it, and
			// an empty file leaves the current value.
			if (! LocationService.soundSettingLoaded) {
				String tempLine = readSavedLine("soundSaved.txt");
				if (! tempLine.equals("")) {
					if (tempLine.equals("true")) {
						LocationService.soundEnabled = true;
					}
					else {
						LocationService.soundEnabled = false;
					}
				}
			}
			
			// The checkbox always mirrors LocationService.soundEnabled after the load step.
			if (LocationService.soundEnabled) {
				checkPlaySound.setChecked(true);
			}
			else {
				checkPlaySound.setChecked(false);
			}
			
			// The listener receives the checkbox so it can read the new state when clicked.
			checkPlaySound.setOnClickListener(new SoundCheckBoxListener(UpdateProfile.this, checkPlaySound));

			final CheckBox checkInvisibleOnMap = (CheckBox)findViewById(R.id.checkInvisibleOnMap);
			
			// Same load rule as the sound option. This file is named "invisibleOnMap", without the
			// .txt extension.
			if (! LocationService.invisibleOnMapLoaded) {
				String tempLine = readSavedLine("invisibleOnMap");
				if (! tempLine.equals("")) {
					if (tempLine.equals("true")) {
						LocationService.invisibleOnMap = true;
					}
					else {
						LocationService.invisibleOnMap = false;
					}
				}
			}
			
			if (LocationService.invisibleOnMap) {
				checkInvisibleOnMap.setChecked(true);
			}
			else {
				checkInvisibleOnMap.setChecked(false);
			}
			
			checkInvisibleOnMap.setOnClickListener(new UpdateProfileCheckBoxListener(this, checkInvisibleOnMap));
			
			final CheckBox checkBlockMail = (CheckBox)findViewById(R.id.checkBlockMail);
			
			// Same load rule for the block-mail option.
			if (! LocationService.blockMailLoaded) {
				String tempLine = readSavedLine("checkBlockMailSaved.txt");
				if (! tempLine.equals("")) {
					if (tempLine.equals("true")) {
						LocationService.blockMail = true;
					}
					else {
						LocationService.blockMail =false;
					}
				}
			}
			
			if (LocationService.blockMail) {
				checkBlockMail.setChecked(true);
			}
			else {
				checkBlockMail.setChecked(false);
			}
			
			checkBlockMail.setOnClickListener(new UpdateProfileClickListener(this));
			
			// Unlike the options above, this file is read on every build with no loaded guard. An
			// empty file leaves allCriteriaEnabled, the checkbox and the level layout as they
			// already are.
			String tempLine = readSavedLine("checkALLSaved.txt");
			final CheckBox checkALLBox = (CheckBox)findViewById(R.id.checkALL);
			final LinearLayout levelLayout = (LinearLayout)findViewById(R.id.levelMatchLayout);
			
			if (! tempLine.equals("")) {
				if (tempLine.equals("true")) {
					UpdateProfile.allCriteriaEnabled = true;
					checkALLBox.setChecked(true);
					levelLayout.setVisibility(View.VISIBLE);
				}
				else {
					UpdateProfile.allCriteriaEnabled = false;
					checkALLBox.setChecked(false);
					levelLayout.setVisibility(View.GONE);
				}
			}
				
			// The listener receives the level layout so it can show or hide it when the box is
			// toggled.
			checkALLBox.setOnClickListener(new CheckAllToggleListener(this, checkALLBox, levelLayout));
			final CheckBox checkNIGHTBox = (CheckBox)findViewById(R.id.checkNIGHT);
			
			// Same load rule for night notification.
			if (! LocationService.nightSettingLoaded) {
				tempLine = readSavedLine("NIGHTSaved.txt");
				if (! tempLine.equals("")) {
					if (tempLine.equals("true")) {
						LocationService.nightMode = true;
					}
					else {
						LocationService.nightMode = false;
					}
				}
			}
			
			if (LocationService.nightMode) {
				checkNIGHTBox.setChecked(true);
			}
			else {
				checkNIGHTBox.setChecked(false);
			}
			
			checkNIGHTBox.setOnClickListener(new NightNotifToggleListener(UpdateProfile.this, checkNIGHTBox));
			
			final CheckBox checkNotificationMatchers = (CheckBox)findViewById(R.id.checkNotificationMatchers);
			
			// Same load rule for the matcher notification setting.
			if (! LocationService.notificationSettingLoaded) {
				tempLine = readSavedLine("NotificationMatchersSaved.txt");
				if (! tempLine.equals("")) {
					if (tempLine.equals("true")) {
						LocationService.notificationMatchersEnabled = true;
					}
					else {
						LocationService.notificationMatchersEnabled = false;
					}
				}
			}
			
			if (LocationService.notificationMatchersEnabled) {
				checkNotificationMatchers.setChecked(true);
			}
			else {
				checkNotificationMatchers.setChecked(false);
			}
			
			checkNotificationMatchers.setOnClickListener(new NotificationMatchersToggleListener(UpdateProfile.this, checkNotificationMatchers));
			
			// ***** You
			
	       UpdateProfile.maritalStatus =  (! returningFromChoice) ? profile.getMaritalStatus() : UpdateProfile.maritalStatus;  

		   // Every criterion follows this pattern. On the first build the value comes from
		   // profile, and after a return from the choice screen the static value is kept. The
		   // image gets the touch listener, the label shows the readable names from
		   // loadChoiceLabel, and a true Flag paints it red. The code here never sets the colour
		   // back, so a red label stays red until the layout is rebuilt with the Flag false.
		   ImageView button2     = (ImageView)findViewById(R.id.MaritalStatusButton);
		   button2.setOnTouchListener(this);
		   TextView tab       = (TextView)findViewById(R.id.MaritalStatusRes);
		   tab.setText(loadChoiceLabel(R.array.maritalStatus, UpdateProfile.maritalStatus));
		   if (maritalStatusFlag) {
			   tab.setTextColor(Color.RED);
		   }
		   
		   UpdateProfile.livingAloneOrNot =  (! returningFromChoice) ? profile.getLivingAloneOrNot() : UpdateProfile.livingAloneOrNot;  
		   button2     = (ImageView)findViewById(R.id.LivingAloneOrNotButton);
		   button2.setOnTouchListener(this);
		   tab       = (TextView)findViewById(R.id.LivingAloneOrNotRes);
		   tab.setText(loadChoiceLabel(R.array.livingAloneOrNot, UpdateProfile.livingAloneOrNot));
		   if (UpdateProfile.livingAloneOrNotFlag) {
			   tab.setTextColor(Color.RED);
		   }
			   
		   UpdateProfile.kids =  (! returningFromChoice) ? profile.getKids() : UpdateProfile.kids;  
		   button2     = (ImageView)findViewById(R.id.KidsButton);
		   button2.setOnTouchListener(this);
			   tab       = (TextView)findViewById(R.id.KidsRes);
			   tab.setText(loadChoiceLabel(R.array.kids, UpdateProfile.kids));
		   if (UpdateProfile.kidsFlag) {
			   tab.setTextColor(Color.RED);
		   }
			   
		    UpdateProfile.nationality =  (! returningFromChoice) ? profile.getNationality() : UpdateProfile.nationality;  
		    button2     = (ImageView)findViewById(R.id.NationalityButton);
		    button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.NationalityRes);
			tab.setText(loadChoiceLabel(R.array.nationality, UpdateProfile.nationality));
		    if (UpdateProfile.nationalityFlag) {
			   tab.setTextColor(Color.RED);
		    }
				   
		    UpdateProfile.religion =  (! returningFromChoice) ? profile.getReligion() : UpdateProfile.religion;  
		    button2     = (ImageView)findViewById(R.id.ReligionButton);
		    button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.ReligionRes);
			tab.setText(loadChoiceLabel(R.array.religion, UpdateProfile.religion));
		    if (UpdateProfile.religionFlag) {
			   tab.setTextColor(Color.RED);
		    }
			
			UpdateProfile.practicing =  (! returningFromChoice) ? profile.getPracticing() : UpdateProfile.practicing;  
			button2     = (ImageView)findViewById(R.id.PracticingButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.PracticingRes);
			tab.setText(loadChoiceLabel(R.array.practicing, UpdateProfile.practicing));
			if (UpdateProfile.practicingFlag) {
			   tab.setTextColor(Color.RED);
			}
						   
			UpdateProfile.work =  (! returningFromChoice) ? profile.getWork() : UpdateProfile.work;  
			button2     = (ImageView)findViewById(R.id.WorkButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.WorkRes);
			tab.setText(loadChoiceLabel(R.array.work, UpdateProfile.work));
			if (UpdateProfile.workFlag) {
				tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.studies =  (! returningFromChoice) ? profile.getStudies() : UpdateProfile.studies;  
			button2     = (ImageView)findViewById(R.id.StudiesButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.StudiesRes);
			tab.setText(loadChoiceLabel(R.array.studies, UpdateProfile.studies));
			if (UpdateProfile.studiesFlag) {
			   tab.setTextColor(Color.RED);
			}					   

			UpdateProfile.income =  (! returningFromChoice) ? profile.getIncome() : UpdateProfile.income;  
			button2     = (ImageView)findViewById(R.id.IncomeButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.IncomeRes);
			tab.setText(loadChoiceLabel(R.array.income, UpdateProfile.income));
			if (UpdateProfile.incomeFlag) {
				tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.height =  (! returningFromChoice) ? profile.getHeight() : UpdateProfile.height;  
			button2     = (ImageView)findViewById(R.id.HeightButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.HeightRes);
			tab.setText(loadChoiceLabel(R.array.height, UpdateProfile.height));
			if (UpdateProfile.heightFlag) {
				   tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.weight =  (! returningFromChoice) ? profile.getWeight() : UpdateProfile.weight;  
			button2     = (ImageView)findViewById(R.id.WeightButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.WeightRes);
			tab.setText(loadChoiceLabel(R.array.weight, UpdateProfile.weight));
			if (UpdateProfile.weightFlag) {
					   tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.appearance =  (! returningFromChoice) ? profile.getAppearance() : UpdateProfile.appearance;  
			button2     = (ImageView)findViewById(R.id.AppearanceButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.AppearanceRes);
			tab.setText(loadChoiceLabel(R.array.appearance, UpdateProfile.appearance));
			if (UpdateProfile.appearanceFlag) {
					   tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.hairColor =  (! returningFromChoice) ? profile.getHairColor() : UpdateProfile.hairColor;  
			button2     = (ImageView)findViewById(R.id.HairColorButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.HairColorRes);
			tab.setText(loadChoiceLabel(R.array.hairColor, UpdateProfile.hairColor));
			if (UpdateProfile.hairColorFlag) {
					   tab.setTextColor(Color.RED);
			}
			UpdateProfile.hairLength =  (! returningFromChoice) ? profile.getHairLength() : UpdateProfile.hairLength;  
			button2     = (ImageView)findViewById(R.id.HairLengthButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.HairLengthRes);
			tab.setText(loadChoiceLabel(R.array.hairLength, UpdateProfile.hairLength));
			if (UpdateProfile.hairLengthFlag) {
					   tab.setTextColor(Color.RED);
			}
			UpdateProfile.eyes =  (! returningFromChoice) ? profile.getEyes() : UpdateProfile.eyes;  
			button2     = (ImageView)findViewById(R.id.EyesButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.EyesRes);
			tab.setText(loadChoiceLabel(R.array.eyes, UpdateProfile.eyes));
			if (UpdateProfile.eyesFlag) {
					   tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.ethnicOrigin =  (! returningFromChoice) ? profile.getEthnicOrigin() : UpdateProfile.ethnicOrigin;  
			button2     = (ImageView)findViewById(R.id.EthnicOriginButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.EthnicOriginRes);
			tab.setText(loadChoiceLabel(R.array.ethnicOrigin, UpdateProfile.ethnicOrigin));
			if (UpdateProfile.ethnicOriginFlag) {
					   tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.style =  (! returningFromChoice) ? profile.getStyle() : UpdateProfile.style;  
			button2     = (ImageView)findViewById(R.id.StyleButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.StyleRes);
			tab.setText(loadChoiceLabel(R.array.style, UpdateProfile.style));
			if (UpdateProfile.styleFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.character =  (! returningFromChoice) ? profile.getCharacter() : UpdateProfile.character;  
			button2     = (ImageView)findViewById(R.id.CharacterButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.CharacterRes);
			tab.setText(loadChoiceLabel(R.array.character, UpdateProfile.character));
			if (UpdateProfile.characterFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.romantic =  (! returningFromChoice) ? profile.getRomantic() : UpdateProfile.romantic;  
			button2     = (ImageView)findViewById(R.id.RomanticButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.RomanticRes);
			tab.setText(loadChoiceLabel(R.array.romantic, UpdateProfile.romantic));
			if (UpdateProfile.romanticFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.marriage =  (! returningFromChoice) ? profile.getMarriage() : UpdateProfile.marriage; 
			button2     = (ImageView)findViewById(R.id.MarriageButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.MarriageRes);
			tab.setText(loadChoiceLabel(R.array.marriage, UpdateProfile.marriage));
			if (UpdateProfile.marriageFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.music =  (! returningFromChoice) ? profile.getMusic() : UpdateProfile.music;  
			button2     = (ImageView)findViewById(R.id.MusicButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.MusicRes);
			tab.setText(loadChoiceLabel(R.array.music, UpdateProfile.music));
			if (UpdateProfile.musicFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.movie =  (! returningFromChoice) ? profile.getMovie() : UpdateProfile.movie;  
			button2     = (ImageView)findViewById(R.id.MovieButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.MovieRes);
			tab.setText(loadChoiceLabel(R.array.movie, UpdateProfile.movie));
			if (UpdateProfile.movieFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.pets =  (! returningFromChoice) ? profile.getPets() : UpdateProfile.pets;
		    button2     = (ImageView)findViewById(R.id.PetsButton);
		    button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.PetsRes);
			tab.setText(loadChoiceLabel(R.array.pets, UpdateProfile.pets));
			if (UpdateProfile.petsFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.hobbies =  (! returningFromChoice) ? profile.getHobbies() : UpdateProfile.hobbies;
			button2     = (ImageView)findViewById(R.id.HobbiesButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.HobbiesRes);
			tab.setText(loadChoiceLabel(R.array.hobbies, UpdateProfile.hobbies));
			if (UpdateProfile.hobbiesFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.goingOut =  (! returningFromChoice) ? profile.getGoingOut() : UpdateProfile.goingOut;  
			button2     = (ImageView)findViewById(R.id.GoingOutButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.GoingOutRes);
			tab.setText(loadChoiceLabel(R.array.goingOut, UpdateProfile.goingOut));
			if (UpdateProfile.goingOutFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.sport =  (! returningFromChoice) ? profile.getSport() : UpdateProfile.sport; 
			button2     = (ImageView)findViewById(R.id.SportButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.SportRes);
			tab.setText(loadChoiceLabel(R.array.sport, UpdateProfile.sport));
			if (UpdateProfile.sportFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.smoking =  (! returningFromChoice) ? profile.getSmoking() : UpdateProfile.smoking; 
			button2     = (ImageView)findViewById(R.id.SmokingButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.SmokingRes);
			tab.setText(loadChoiceLabel(R.array.smoking, UpdateProfile.smoking));
			if (UpdateProfile.smokingFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.eating =  (! returningFromChoice) ? profile.getEating() : UpdateProfile.eating;  
			button2     = (ImageView)findViewById(R.id.EatingButton);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.EatingRes);
			tab.setText(loadChoiceLabel(R.array.eating, UpdateProfile.eating));
			if (UpdateProfile.eatingFlag) {
					   tab.setTextColor(Color.RED);
			}
					   
					   
			// ***** He/She
					   
			UpdateProfile.maritalStatus2 =  (! returningFromChoice) ?  profile.getMaritalStatus2(): UpdateProfile.maritalStatus2;  
			// The He/She criteria reuse the same arrays and the same pattern, with view ids and
			// static fields ending in 2.
			button2     = (ImageView)findViewById(R.id.MaritalStatusButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.MaritalStatusRes2);
			tab.setText(loadChoiceLabel(R.array.maritalStatus, UpdateProfile.maritalStatus2));
			if (UpdateProfile.maritalStatus2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.livingAloneOrNot2 =  (! returningFromChoice) ? profile.getLivingAloneOrNot2() : UpdateProfile.livingAloneOrNot2;   
			button2     = (ImageView)findViewById(R.id.LivingAloneOrNotButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.LivingAloneOrNotRes2);
			tab.setText(loadChoiceLabel(R.array.livingAloneOrNot, UpdateProfile.livingAloneOrNot2));
			if (UpdateProfile.livingAloneOrNot2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.kids2 =  (! returningFromChoice) ? profile.getKids2() : UpdateProfile.kids2;   
			button2     = (ImageView)findViewById(R.id.KidsButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.KidsRes2);
			tab.setText(loadChoiceLabel(R.array.kids, UpdateProfile.kids2));
			if (UpdateProfile.kids2Flag) {
					   tab.setTextColor(Color.RED);
			}
				
			UpdateProfile.nationality2 =  (! returningFromChoice) ? profile.getNationality2() : UpdateProfile.nationality2;  
			button2     = (ImageView)findViewById(R.id.NationalityButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.NationalityRes2);
			tab.setText(loadChoiceLabel(R.array.nationality, UpdateProfile.nationality2));
			if (UpdateProfile.nationality2Flag) {
					   tab.setTextColor(Color.RED);
			}
				
			UpdateProfile.religion2 =  (! returningFromChoice) ? profile.getReligion2() : UpdateProfile.religion2;  
			button2     = (ImageView)findViewById(R.id.ReligionButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.ReligionRes2);
			tab.setText(loadChoiceLabel(R.array.religion, UpdateProfile.religion2));
			if (UpdateProfile.religion2Flag) {
					   tab.setTextColor(Color.RED);
			}
				
			UpdateProfile.practicing2 =  (! returningFromChoice) ? profile.getPracticing2() : UpdateProfile.practicing2;  
			button2     = (ImageView)findViewById(R.id.PracticingButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.PracticingRes2);
			tab.setText(loadChoiceLabel(R.array.practicing, UpdateProfile.practicing2));
			if (UpdateProfile.practicing2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.work2 =  (! returningFromChoice) ? profile.getWork2() : UpdateProfile.work2; 
			button2     = (ImageView)findViewById(R.id.WorkButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.WorkRes2);
			tab.setText(loadChoiceLabel(R.array.work, UpdateProfile.work2));
			if (UpdateProfile.work2Flag) {
					   tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.studies2 =  (! returningFromChoice) ? profile.getStudies2() : UpdateProfile.studies2;  
			button2     = (ImageView)findViewById(R.id.StudiesButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.StudiesRes2);
			tab.setText(loadChoiceLabel(R.array.studies, UpdateProfile.studies2));
			if (UpdateProfile.studies2Flag) {
					   tab.setTextColor(Color.RED);
			}					   

			UpdateProfile.income2 =  (! returningFromChoice) ? profile.getIncome2() : UpdateProfile.income2;   
			button2     = (ImageView)findViewById(R.id.IncomeButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.IncomeRes2);
			tab.setText(loadChoiceLabel(R.array.income, UpdateProfile.income2));
			if (UpdateProfile.income2Flag) {
					   tab.setTextColor(Color.RED);
			}	
					   
			UpdateProfile.height2 =  (! returningFromChoice) ? profile.getHeight2() : UpdateProfile.height2;  
			button2     = (ImageView)findViewById(R.id.HeightButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.HeightRes2);
			tab.setText(loadChoiceLabel(R.array.height, UpdateProfile.height2));
			if (UpdateProfile.height2Flag) {
					   tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.weight2 =  (! returningFromChoice) ? profile.getWeight2() : UpdateProfile.weight2;  
			button2     = (ImageView)findViewById(R.id.WeightButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.WeightRes2);
			tab.setText(loadChoiceLabel(R.array.weight, UpdateProfile.weight2));
			if (UpdateProfile.weight2Flag) {
					   tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.appearance2 =  (! returningFromChoice) ? profile.getAppearance2() : UpdateProfile.appearance2;  
			button2     = (ImageView)findViewById(R.id.AppearanceButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.AppearanceRes2);
			tab.setText(loadChoiceLabel(R.array.appearance, UpdateProfile.appearance2));
			if (UpdateProfile.appearance2Flag) {
					   tab.setTextColor(Color.RED);
			}
				
			UpdateProfile.hairColor2 =  (! returningFromChoice) ? profile.getHairColor2() : UpdateProfile.hairColor2;  
			button2     = (ImageView)findViewById(R.id.HairColorButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.HairColorRes2);
			tab.setText(loadChoiceLabel(R.array.hairColor, UpdateProfile.hairColor2));
			if (UpdateProfile.hairColor2Flag) {
					   tab.setTextColor(Color.RED);
			}
			UpdateProfile.hairLength2 =  (! returningFromChoice) ? profile.getHairLength2() : UpdateProfile.hairLength2;  
			button2     = (ImageView)findViewById(R.id.HairLengthButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.HairLengthRes2);
			tab.setText(loadChoiceLabel(R.array.hairLength, UpdateProfile.hairLength2));
			if (UpdateProfile.hairLength2Flag) {
					   tab.setTextColor(Color.RED);
			}	   
					   
			UpdateProfile.eyes2 =  (! returningFromChoice) ? profile.getEyes2() : UpdateProfile.eyes2;  
			button2     = (ImageView)findViewById(R.id.EyesButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.EyesRes2);
			tab.setText(loadChoiceLabel(R.array.eyes, UpdateProfile.eyes2));
			if (UpdateProfile.eyes2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.ethnicOrigin2 =  (! returningFromChoice) ? profile.getEthnicOrigin2() : UpdateProfile.ethnicOrigin2;  
			button2     = (ImageView)findViewById(R.id.EthnicOriginButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.EthnicOriginRes2);
			tab.setText(loadChoiceLabel(R.array.ethnicOrigin, UpdateProfile.ethnicOrigin2));
			if (UpdateProfile.ethnicOrigin2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.style2 =  (! returningFromChoice) ? profile.getStyle2() : UpdateProfile.style2;   
			button2     = (ImageView)findViewById(R.id.StyleButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.StyleRes2);
			tab.setText(loadChoiceLabel(R.array.style, UpdateProfile.style2));
			if (UpdateProfile.style2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.character2 =  (! returningFromChoice) ? profile.getCharacter2() : UpdateProfile.character2;   
			button2     = (ImageView)findViewById(R.id.CharacterButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.CharacterRes2);
			tab.setText(loadChoiceLabel(R.array.character, UpdateProfile.character2));
			if (UpdateProfile.character2Flag) {
					   tab.setTextColor(Color.RED);
			}
			
			UpdateProfile.romantic2 =  (! returningFromChoice) ? profile.getRomantic2() : UpdateProfile.romantic2; 
			button2     = (ImageView)findViewById(R.id.RomanticButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.RomanticRes2);
			tab.setText(loadChoiceLabel(R.array.romantic, UpdateProfile.romantic2));
			if (UpdateProfile.romantic2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.marriage2 =  (! returningFromChoice) ? profile.getMarriage2() : UpdateProfile.marriage2;   
			button2     = (ImageView)findViewById(R.id.MarriageButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.MarriageRes2);
			tab.setText(loadChoiceLabel(R.array.marriage, UpdateProfile.marriage2));
			if (UpdateProfile.marriage2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.music2 =  (! returningFromChoice) ? profile.getMusic2() : UpdateProfile.music2;   
			button2     = (ImageView)findViewById(R.id.MusicButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.MusicRes2);
			tab.setText(loadChoiceLabel(R.array.music, UpdateProfile.music2));
			if (UpdateProfile.music2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.movie2 =  (! returningFromChoice) ? profile.getMovie2() : UpdateProfile.movie2; 
			button2     = (ImageView)findViewById(R.id.MovieButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.MovieRes2);
			tab.setText(loadChoiceLabel(R.array.movie, UpdateProfile.movie2));
			if (UpdateProfile.movie2Flag) {
					   tab.setTextColor(Color.RED);
			}
			   
			UpdateProfile.pets2 =  (! returningFromChoice) ? profile.getPets2() : UpdateProfile.pets2;
			button2     = (ImageView)findViewById(R.id.PetsButton2);
		    button2.setOnTouchListener(this);
		    tab       = (TextView)findViewById(R.id.PetsRes2);
		    tab.setText(loadChoiceLabel(R.array.pets, UpdateProfile.pets2));
			if (UpdateProfile.pets2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.hobbies2 =  (! returningFromChoice) ? profile.getHobbies2() : UpdateProfile.hobbies2;  
			button2     = (ImageView)findViewById(R.id.HobbiesButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.HobbiesRes2);
			tab.setText(loadChoiceLabel(R.array.hobbies, UpdateProfile.hobbies2));
			if (UpdateProfile.hobbies2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.goingOut2 =  (! returningFromChoice) ? profile.getGoingOut2() : UpdateProfile.goingOut2;  
			button2     = (ImageView)findViewById(R.id.GoingOutButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.GoingOutRes2);
			tab.setText(loadChoiceLabel(R.array.goingOut, UpdateProfile.goingOut2));
			if (UpdateProfile.goingOut2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.sport2 =  (! returningFromChoice) ? profile.getSport2() : UpdateProfile.sport2; 
			button2     = (ImageView)findViewById(R.id.SportButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.SportRes2);
			tab.setText(loadChoiceLabel(R.array.sport, UpdateProfile.sport2));
			if (UpdateProfile.sport2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.smoking2 =  (! returningFromChoice) ? profile.getSmoking2() : UpdateProfile.smoking2;   
			button2     = (ImageView)findViewById(R.id.SmokingButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.SmokingRes2);
			tab.setText(loadChoiceLabel(R.array.smoking, UpdateProfile.smoking2));
			if (UpdateProfile.smoking2Flag) {
					   tab.setTextColor(Color.RED);
			}
					   
			UpdateProfile.eating2 =  (! returningFromChoice) ? profile.getEating2() : UpdateProfile.eating2;  
			button2     = (ImageView)findViewById(R.id.EatingButton2);
			button2.setOnTouchListener(this);
			tab       = (TextView)findViewById(R.id.EatingRes2);
			tab.setText(loadChoiceLabel(R.array.eating, UpdateProfile.eating2));
			if (UpdateProfile.eating2Flag) {
					   tab.setTextColor(Color.RED);
			}
			
			// Get the number of stars saved in the preferences
			SharedPreferences savedData = getSharedPreferences("PROFILE_SAVED", MODE_PRIVATE);
			// Returns -1 when no count has been stored yet. That value forces a fetch below.
			starsCount = savedData.getInt("numberStars", -1);
			
			// If the stars were fetched during the last hour and are known then put them into the screen
			long currentTime = System.currentTimeMillis();
			// 3600000 ms is one hour. lastStarsFetch is static and starts at 0, so the first build
			// in a process always fetches. For example, a fetch 20 minutes ago is 1200000 ms,
			// which is less than 3600000, so the stored count is shown if it is known.
			if (((currentTime - lastStarsFetch) < 3600000) && (starsCount != -1)) {
				TextView starsView = (TextView)findViewById(R.id.numberStars);
				starsView.setText(Integer.toString(starsCount));
			}
			else {
				// The timestamp is set before the thread starts, so a rebuild during the next hour
				// uses the saved count instead of starting another fetch.
				lastStarsFetch = currentTime;
				// Fetch the number of stars again (maximum once per hour)
				new Thread(new CoordinatesLoader(this)).start();	
			}
			
			// display the good screen page
			showSelectedPage();
		}
		else {
			// With no profile there is nothing to show, so the activity closes after the toast.
			Toast.makeText(this, getString(R.string.errorDisplayYourProfile), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Rebuild the screen each time we come back to it
		if (! skipNextResume) {
			returningFromChoice = true;
			buildProfileScreen();
		} 
		else {
			skipNextResume = false;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// For each criterion button, the switch picks the current static value, the resource array
		// and whether it is a single choice. All are then sent to DisplayChoicesForUpdateProfile.
		boolean isSingle = false;
		String stringResult = "";
		String[] originalArray = null;
		String[] sortedArray = null;
		Intent intent = new Intent(this, DisplayChoicesForUpdateProfile.class);
		
		switch (v.getId()) {
		
			// Open Menu Call
			case R.id.top:
				// The menu opens after 500 ms instead of during the touch itself.
				new Handler().postDelayed(new OpenOptionsMenuRunnable(this), 500);
				break;
				
			// He/She criteria (multiple choices)
			case R.id.MaritalStatusButton2 :
				// Every He/She criterion opens as a multiple choice, so several accepted values
				// can be listed.
				stringResult = UpdateProfile.maritalStatus2;
				originalArray = getResources().getStringArray(R.array.maritalStatus);
				// Stored indices refer to the resource order, so originalArray is sent together
				// with the list that gets sorted.
				sortedArray = getResources().getStringArray(R.array.maritalStatus);
				isSingle = false;
				break;

			case R.id.LivingAloneOrNotButton2 :
				stringResult = UpdateProfile.livingAloneOrNot2;
				originalArray = getResources().getStringArray(R.array.livingAloneOrNot);
				sortedArray = getResources().getStringArray(R.array.livingAloneOrNot);
				isSingle = false;
				break;
				
			case R.id.KidsButton2 :
				stringResult = UpdateProfile.kids2;
				originalArray = getResources().getStringArray(R.array.kids);
				sortedArray = getResources().getStringArray(R.array.kids);
				isSingle = false;
				break;
				
			case R.id.NationalityButton2 :
				stringResult = UpdateProfile.nationality2;
				originalArray = getResources().getStringArray(R.array.nationality);
				sortedArray = getResources().getStringArray(R.array.nationality);
				isSingle = false;
				break;
				
			case R.id.ReligionButton2 :
				stringResult = UpdateProfile.religion2;
				originalArray = getResources().getStringArray(R.array.religion);
				sortedArray = getResources().getStringArray(R.array.religion);
				isSingle = false;
				break;
				
			case R.id.PracticingButton2 :
				stringResult = UpdateProfile.practicing2;
				originalArray = getResources().getStringArray(R.array.practicing);
				sortedArray = getResources().getStringArray(R.array.practicing);
				isSingle = false;
				break;		
				
			case R.id.WorkButton2 :
				stringResult = UpdateProfile.work2;
				originalArray = getResources().getStringArray(R.array.work);
				sortedArray = getResources().getStringArray(R.array.work);
				isSingle = false;
				break;
				
			case R.id.StudiesButton2 :
				stringResult = UpdateProfile.studies2;
				originalArray = getResources().getStringArray(R.array.studies);
				sortedArray = getResources().getStringArray(R.array.studies);
				isSingle = false;
				break;
				
			case R.id.IncomeButton2 :
				stringResult = UpdateProfile.income2;
				originalArray = getResources().getStringArray(R.array.income);
				sortedArray = getResources().getStringArray(R.array.income);
				isSingle = false;
				break;	
				
			case R.id.HeightButton2 :
				stringResult = UpdateProfile.height2;
				originalArray = getResources().getStringArray(R.array.height);
				sortedArray = getResources().getStringArray(R.array.height);
				isSingle = false;
				break;
				
			case R.id.WeightButton2 :
				stringResult = UpdateProfile.weight2;
				originalArray = getResources().getStringArray(R.array.weight);
				sortedArray = getResources().getStringArray(R.array.weight);
				isSingle = false;
				break;
				
			case R.id.AppearanceButton2 :
				stringResult = UpdateProfile.appearance2;
				originalArray = getResources().getStringArray(R.array.appearance);
				sortedArray = getResources().getStringArray(R.array.appearance);
				isSingle = false;
				break;
				
			case R.id.HairColorButton2 :
				stringResult = UpdateProfile.hairColor2;
				originalArray = getResources().getStringArray(R.array.hairColor);
				sortedArray = getResources().getStringArray(R.array.hairColor);
				isSingle = false;
				break;
				
			case R.id.HairLengthButton2 :
				stringResult = UpdateProfile.hairLength2;
				originalArray = getResources().getStringArray(R.array.hairLength);
				sortedArray = getResources().getStringArray(R.array.hairLength);
				isSingle = false;
				break;
					
			case R.id.EyesButton2 :
				stringResult = UpdateProfile.eyes2;
				originalArray = getResources().getStringArray(R.array.eyes);
				sortedArray = getResources().getStringArray(R.array.eyes);
				isSingle = false;
				break;
				
			case R.id.EthnicOriginButton2 :
				stringResult = UpdateProfile.ethnicOrigin2;
				originalArray = getResources().getStringArray(R.array.ethnicOrigin);
				sortedArray = getResources().getStringArray(R.array.ethnicOrigin);
				isSingle = false;
				break;
				
			case R.id.StyleButton2 :
				stringResult = UpdateProfile.style2;
				originalArray = getResources().getStringArray(R.array.style);
				sortedArray = getResources().getStringArray(R.array.style);
				isSingle = false;
				break;
				
			case R.id.CharacterButton2 :
				stringResult = UpdateProfile.character2;
				originalArray = getResources().getStringArray(R.array.character);
				sortedArray = getResources().getStringArray(R.array.character);
				isSingle = false;
				break;
				
			case R.id.RomanticButton2 :
				stringResult = UpdateProfile.romantic2;
				originalArray = getResources().getStringArray(R.array.romantic);
				sortedArray = getResources().getStringArray(R.array.romantic);
				isSingle = false;
				break;
				
			case R.id.MarriageButton2 :
				stringResult = UpdateProfile.marriage2;
				originalArray = getResources().getStringArray(R.array.marriage);
				sortedArray = getResources().getStringArray(R.array.marriage);
				isSingle = false;
				break;
				
			case R.id.MusicButton2 :
				stringResult = UpdateProfile.music2;
				originalArray = getResources().getStringArray(R.array.music);
				sortedArray = getResources().getStringArray(R.array.music);
				isSingle = false;
				break;
								
			case R.id.MovieButton2 :
				stringResult = UpdateProfile.movie2;
				originalArray = getResources().getStringArray(R.array.movie);
				sortedArray = getResources().getStringArray(R.array.movie);
				isSingle = false;
				break;				
								
			case R.id.PetsButton2 :
				stringResult = UpdateProfile.pets2;
				originalArray = getResources().getStringArray(R.array.pets);
				sortedArray = getResources().getStringArray(R.array.pets);
				isSingle = false;
				break;
								
			case R.id.HobbiesButton2 :
				stringResult = UpdateProfile.hobbies2;
				originalArray = getResources().getStringArray(R.array.hobbies);
				sortedArray = getResources().getStringArray(R.array.hobbies);
				isSingle = false;
				break;
							
			case R.id.GoingOutButton2 :
				stringResult = UpdateProfile.goingOut2;
				originalArray = getResources().getStringArray(R.array.goingOut);
				sortedArray = getResources().getStringArray(R.array.goingOut);
				isSingle = false;
				break;
							
			case R.id.SportButton2 :
				stringResult = UpdateProfile.sport2;
				originalArray = getResources().getStringArray(R.array.sport);
				sortedArray = getResources().getStringArray(R.array.sport);
				isSingle = false;
				break;
							
			case R.id.SmokingButton2 :
				stringResult = UpdateProfile.smoking2;
				originalArray = getResources().getStringArray(R.array.smoking);
				sortedArray = getResources().getStringArray(R.array.smoking);
				isSingle = false;
				break;
							
			case R.id.EatingButton2 :
				stringResult = UpdateProfile.eating2;
				originalArray = getResources().getStringArray(R.array.eating);
				sortedArray = getResources().getStringArray(R.array.eating);
				isSingle = false;
				break;
				
			// On the "You" side most criteria are single choices. Appearance, character, music,
			// movie, pets, hobbies, going out and sport are multiple choices.
			case R.id.MaritalStatusButton :
				stringResult = UpdateProfile.maritalStatus;
				originalArray = getResources().getStringArray(R.array.maritalStatus);
				sortedArray = getResources().getStringArray(R.array.maritalStatus);
				isSingle = true;
				break;

			case R.id.LivingAloneOrNotButton :
				stringResult = UpdateProfile.livingAloneOrNot;
				originalArray = getResources().getStringArray(R.array.livingAloneOrNot);
				sortedArray = getResources().getStringArray(R.array.livingAloneOrNot);
				isSingle = true;
				break;
		
			case R.id.KidsButton :
				stringResult = UpdateProfile.kids;
				originalArray = getResources().getStringArray(R.array.kids);
				sortedArray = getResources().getStringArray(R.array.kids);
				isSingle = true;
				break;
				
			case R.id.NationalityButton :
				stringResult = UpdateProfile.nationality;
				originalArray = getResources().getStringArray(R.array.nationality);
				sortedArray = getResources().getStringArray(R.array.nationality);
				isSingle = true;
				break;
				
			case R.id.ReligionButton :
				stringResult = UpdateProfile.religion;
				originalArray = getResources().getStringArray(R.array.religion);
				sortedArray = getResources().getStringArray(R.array.religion);
				isSingle = true;
				break;
			
			case R.id.PracticingButton :
				stringResult = UpdateProfile.practicing;
				originalArray = getResources().getStringArray(R.array.practicing);
				sortedArray = getResources().getStringArray(R.array.practicing);
				isSingle = true;
				break;
				
			case R.id.WorkButton :
				stringResult = UpdateProfile.work;
				originalArray = getResources().getStringArray(R.array.work);
				sortedArray = getResources().getStringArray(R.array.work);
				isSingle = true;
				break;
							   
			case R.id.StudiesButton :
				stringResult = UpdateProfile.studies;
				originalArray = getResources().getStringArray(R.array.studies);
				sortedArray = getResources().getStringArray(R.array.studies);
				isSingle = true;
				break;	
				
			case R.id.IncomeButton :
				stringResult = UpdateProfile.income;
				originalArray = getResources().getStringArray(R.array.income);
				sortedArray = getResources().getStringArray(R.array.income);
				isSingle = true;
				break;			
				
			case R.id.HeightButton :
				stringResult = UpdateProfile.height;
				originalArray = getResources().getStringArray(R.array.height);
				sortedArray = getResources().getStringArray(R.array.height);
				isSingle = true;
				break;
				
			case R.id.WeightButton :
				stringResult = UpdateProfile.weight;
				originalArray = getResources().getStringArray(R.array.weight);
				sortedArray = getResources().getStringArray(R.array.weight);
				isSingle = true;
				break;
				
			case R.id.AppearanceButton :
				stringResult = UpdateProfile.appearance;
				originalArray = getResources().getStringArray(R.array.appearance);
				sortedArray = getResources().getStringArray(R.array.appearance);
				isSingle = false;
				break;	
				
			case R.id.HairColorButton :
				stringResult = UpdateProfile.hairColor;
				originalArray = getResources().getStringArray(R.array.hairColor);
				sortedArray = getResources().getStringArray(R.array.hairColor);
				isSingle = true;
				break;
				
			case R.id.HairLengthButton :
				stringResult = UpdateProfile.hairLength;
				originalArray = getResources().getStringArray(R.array.hairLength);
				sortedArray = getResources().getStringArray(R.array.hairLength);
				isSingle = true;
				break;
				
			case R.id.EyesButton :
				stringResult = UpdateProfile.eyes;
				originalArray = getResources().getStringArray(R.array.eyes);
				sortedArray = getResources().getStringArray(R.array.eyes);
				isSingle = true;
				break;
				
			case R.id.EthnicOriginButton :
				stringResult = UpdateProfile.ethnicOrigin;
				originalArray = getResources().getStringArray(R.array.ethnicOrigin);
				sortedArray = getResources().getStringArray(R.array.ethnicOrigin);
				isSingle = true;
				break;
				
			case R.id.StyleButton :
				stringResult = UpdateProfile.style;
				originalArray = getResources().getStringArray(R.array.style);
				sortedArray = getResources().getStringArray(R.array.style);
				isSingle = true;
				break;
			
			case R.id.CharacterButton :
				stringResult = UpdateProfile.character;
				originalArray = getResources().getStringArray(R.array.character);
				sortedArray = getResources().getStringArray(R.array.character);
				isSingle = false;
				break;
				
			case R.id.RomanticButton :
				stringResult = UpdateProfile.romantic;
				originalArray = getResources().getStringArray(R.array.romantic);
				sortedArray = getResources().getStringArray(R.array.romantic);
				isSingle = true;
				break;
				
			case R.id.MarriageButton :
				stringResult = UpdateProfile.marriage;
				originalArray = getResources().getStringArray(R.array.marriage);
				sortedArray = getResources().getStringArray(R.array.marriage);
				isSingle = true;
				break;
				
			case R.id.MusicButton :
				stringResult = UpdateProfile.music;
				originalArray = getResources().getStringArray(R.array.music);
				sortedArray = getResources().getStringArray(R.array.music);
				isSingle = false;
				break;
								
			case R.id.MovieButton :
				stringResult = UpdateProfile.movie;
				originalArray = getResources().getStringArray(R.array.movie);
				sortedArray = getResources().getStringArray(R.array.movie);
				isSingle = false;
				break;			
								
			case R.id.PetsButton :
				stringResult = UpdateProfile.pets;
				originalArray = getResources().getStringArray(R.array.pets);
				sortedArray = getResources().getStringArray(R.array.pets);
				isSingle = false;
				break;
								
			case R.id.HobbiesButton :
				stringResult = UpdateProfile.hobbies;
				originalArray = getResources().getStringArray(R.array.hobbies);
				sortedArray = getResources().getStringArray(R.array.hobbies);
				isSingle = false;
				break;					
							
			case R.id.GoingOutButton :
				stringResult = UpdateProfile.goingOut;
				originalArray = getResources().getStringArray(R.array.goingOut);
				sortedArray = getResources().getStringArray(R.array.goingOut);
				isSingle = false;
				break;
							
			case R.id.SportButton :
				stringResult = UpdateProfile.sport;
				originalArray = getResources().getStringArray(R.array.sport);
				sortedArray = getResources().getStringArray(R.array.sport);
				isSingle = false;
				break;
							
			case R.id.SmokingButton :
				stringResult = UpdateProfile.smoking;
				originalArray = getResources().getStringArray(R.array.smoking);
				sortedArray = getResources().getStringArray(R.array.smoking);
				isSingle = true;
				break;
							
			case R.id.EatingButton :
				stringResult = UpdateProfile.eating;
				originalArray = getResources().getStringArray(R.array.eating);
				sortedArray = getResources().getStringArray(R.array.eating);
				isSingle = true;
				break;
						
			default:	
				isSingle = true;
				break;
		}
		
		// The top label only opens the menu. All other listened views start the choice screen.
		if (v.getId() != R.id.top) {

			// Example: {"B","A"} becomes {"","B","A"}, and after the sort it is {"","A","B"}. The
			// empty entry always sorts first and stands for no preference.
			if (isSingle) {
				// A single choice also offers the empty ("Don't Care") choice, added at the beginning
				String[] newSortedArray = new String[sortedArray.length + 1];
				
				// Adding ""
				newSortedArray[0] = "";
				
				for (int idx = 1; idx < (sortedArray.length + 1); idx++) {
					newSortedArray[idx] = sortedArray[idx - 1];
				}
				
				// Set the new (sorted) Array
				sortedArray = newSortedArray;
			}
			
			// Arrays.sort uses natural String order, which is case-sensitive, so all upper-case
			// entries come before lower-case ones.
			Arrays.sort(sortedArray);

			intent.putExtra("isSingleChoice", isSingle);
			intent.putExtra("originalArray", originalArray);
			intent.putExtra("sortedArray", sortedArray);
			// The view id tells the choice screen which criterion is being edited, and
			// stringResult gives it the current selection.
			intent.putExtra("criteriaToBeUpdated", v.getId());
			intent.putExtra("stringResult", stringResult);
			
			startActivity(intent);
		}
			
		// There is no check on event.getAction(), so any touch event delivered here starts the
		// choice screen. Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public void run() {
		
		// Fetch the full profile from the server
		ServerApi.getInstance();
		// Runs on the worker thread started in onCreate. The saved id is passed both as the first
		// and third argument, and the saved password as the second.
		profileAnswer = ServerApi.getFullProfile(this.getSavedId(), this.getSavedPassword(),
												this.getSavedId(), true);
		// Sent whether or not the fetch returned something, so runHandler is also called when
		// profileAnswer is null.
		runHandler.sendEmptyMessage(0);
	}
	
	// used to load the choice label
	private String loadChoiceLabel(int arrayRes, String selection) {
		
		// Turns an index list into readable text. "" gives "", "3" gives array[3], and "2-5" gives
		// array[2] + ", " + array[5]. An index that does not parse or is out of range is skipped.
		// Because split drops trailing empty strings, "3-" is read as just "3".
		String resultLabel = "";
        if (! selection.equals("")) {
                 String[] array = getResources().getStringArray(arrayRes);
                 if (selection.contains("-")) {
                	 	String[] newTab = selection.split("-");
                	 	
                	 	for (int idx = 0; idx < newTab.length; idx++) {
                	 		try {
	                	 		resultLabel += array[Integer.parseInt(newTab[idx])];
	                	 		if (idx != (newTab.length - 1)) {
	                	 			resultLabel += ", ";
	                	 		}
                	 		}
                	 		catch(Exception ex) {}
                	 	}
                 }
                 else {
	                 try {
		                 resultLabel=array[Integer.parseInt(selection)];
	                 }
	                 catch(Exception ex) {}
                 }                    
          }
        return resultLabel;
	}
	
	// Read the first line of a private file
	private String readSavedLine(String fileName) {
        // Reads only the first line of the private file. A missing file, an I/O error or an empty
        // file all give "", so callers can compare with equals without a null check.
        DataInputStream dis;
        String savedLine = "";
        try {
        	BufferedInputStream bisGUI = new BufferedInputStream(openFileInput(fileName), 8192);
            dis = new DataInputStream(bisGUI);
            // DataInputStream.readLine reads each byte as one char, so only single-byte text comes
            // back unchanged.
            savedLine = dis.readLine();
            dis.close();
        } 
        catch (FileNotFoundException e) {
        }
        catch (IOException ex) {
        }
        
        return ((savedLine == null) ? "" : savedLine);
	}
	
	// Write a string into a private file
	private void writeSavedLine(String fileName, String lineToSave) {
        // openFileOutput with MODE_PRIVATE replaces the file's contents, so each call leaves
        // exactly lineToSave. Write errors are ignored, and the earlier value may then remain.
        DataOutputStream dosGUI;

        try {
        	BufferedOutputStream bosGUI = new BufferedOutputStream(openFileOutput(fileName, MODE_PRIVATE), 8192);
        	dosGUI = new DataOutputStream(bosGUI);
        	// writeBytes keeps only the low eight bits of each char, so values stored here should
        	// be ASCII, such as "true" or digits.
        	dosGUI.writeBytes(lineToSave);
            dosGUI.close();
        } catch (IOException ex) {}
	}
}
