/*
 * Shows and edits a set of search criteria. Each criterion's saved choices are read from private
 * files, turned into readable labels and shown beside a button. Tapping a button opens
 * DisplayChoicesForUpdateProfile with that criterion's option list and current choices. Choices
 * live in public static fields so they outlive this activity's views: onCreate clears them and
 * builds the screen from files, while later onResume calls rebuild it from the fields instead. The
 * OK menu item joins all fields with "SEP", writes them and the age range back to files, sets
 * FullMap.reloadOnResume and closes the screen.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Registered as the touch listener of every criterion button in setupChoice, so onTouch dispatches
 * on the touched view's id.
 */
public class Filter extends Activity implements View.OnTouchListener {

	/**
	 * True until the first onResume after onCreate, which skips rebuilding because onCreate has
	 * just built the views.
	 */
	private static boolean firstResume = true;
	/**
	 * Chooses the source in setupChoice: false takes the file value, true keeps the static field.
	 */
	private static boolean reloading = false;
	/**
	 * Each criterion holds indices into its string array joined by "-", such as "0-3", or a single
	 * index, with "" meaning nothing chosen. Its Highlight flag paints the label red when set.
	 */
	public static String maritalStatus = "";
	public static boolean maritalStatusHighlight = false;
	public static String livingAloneOrNot = "";
	public static boolean livingAloneOrNotHighlight = false;
	public static String kids = "";
	public static boolean kidsHighlight = false;
	public static String nationality = "";
	public static boolean nationalityHighlight = false;
	public static String religion = "";
	public static boolean religionHighlight = false;
	public static String practicing = "";
	public static boolean practicingHighlight = false;
	public static String work = "";
	public static boolean workHighlight = false;
	public static String studies = "";
	public static boolean studiesHighlight = false;
	public static String income = "";
	public static boolean incomeHighlight = false;
	public static String height = "";
	public static boolean heightHighlight = false;
	public static String weight = "";
	public static boolean weightHighlight = false;
	public static String appearance = "";
	public static boolean appearanceHighlight = false;
	public static String hairColor = "";
	public static boolean hairColorHighlight = false;
	public static String hairLength = "";
	public static boolean hairLengthHighlight = false;
	public static String eyes = "";
	public static boolean eyesHighlight = false;
	public static String ethnicOrigin = "";
	public static boolean ethnicOriginHighlight = false;
	public static String style = "";
	public static boolean styleHighlight = false;
	public static String character = "";
	public static boolean characterHighlight = false;
	public static String romantic = "";
	public static boolean romanticHighlight = false;
	public static String marriage = "";
	public static boolean marriageHighlight = false;
	public static String music = "";
	public static boolean musicHighlight = false;
	public static String movie = "";
	public static boolean movieHighlight = false;
	public static String pets = "";
	public static boolean petsHighlight = false;
	public static String hobbies = "";
	public static boolean hobbiesHighlight = false;
	public static String goingOut = "";
	public static boolean goingOutHighlight = false;
	public static String sport = "";
	public static boolean sportHighlight = false;
	public static String smoking = "";
	public static boolean smokingHighlight = false;
	public static String eating = "";
	public static boolean eatingHighlight = false;
	/**
	 * Rebuilt from the "filterSaved" file on every setupViews call; only its getters are used
	 * here.
	 */
	private static SavedFilter savedFilter = null;

	/**
	 * Defaults shown when the "age2MinMax" file has no "##"; the OK item then writes them back as
	 * they are.
	 */
	private int minAge = 18;
	private int maxAge = 70;

	/**
	 * Turns a stored index list into labels from the given string array. With labels {A, B, C},
	 * "0-2" splits to 0 and 2 and yields "A, C", "1" yields "B", and "" yields "". An entry that
	 * is not a number or is out of range throws and is skipped by the empty catch.
	 */
	private String getChoicesAsStringFromSaved(int criteria, String savedResult) {
		String extractedResults = "";		

		if (!savedResult.equals("")) {
			String[] arrayToUse = null;

			arrayToUse = getResources().getStringArray(criteria);
			
			// Only the presence of "-" picks the multi-value path; a lone index goes through the
			// else branch.
			if (savedResult.contains("-")) {
				String[] result = savedResult.split("-");
				for (int i = 0; i < result.length; i++) {
					try {
						extractedResults += arrayToUse[Integer
								.parseInt(result[i])];
						// The separator is appended after every index but the last, so valid input
						// gets no trailing comma.
						if (i != result.length - 1) {
							extractedResults += ", ";
						}
					} catch (Exception ex) {

					}
				}
			}
			else {
				try {
					extractedResults = arrayToUse[Integer.parseInt(savedResult)];
				}
				catch (Exception ex) {
					
				}
			}			
		}
		return extractedResults;		
	}
	
	/**
	 * Reads the first line of a private app file. A missing or unreadable file, or an empty one
	 * where readLine gives null, comes back as "", which every caller treats as nothing saved.
	 */
	private String getChoicesFromFile(String filePathAndName) {
		String allChoicesSeparatedBySEP = "";
		try {
			BufferedInputStream inputStream = new BufferedInputStream(
					openFileInput(filePathAndName), 8192);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			// Only one line is read, so everything saved must fit on a single line; saveToFile
			// writes no line breaks.
			allChoicesSeparatedBySEP = dataInputStream.readLine();
			dataInputStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return allChoicesSeparatedBySEP == null ? "" : allChoicesSeparatedBySEP;
	}	
		
	// When reloading, the in-memory value wins over the saved one.
	private String setupChoice(String varRef, String savedVarRef,
			int topButtonId, int resId, int arrayId, boolean highlight) {
		String allChoicesSeparatedBySEP;
		// onCreate clears reloading, so the first build uses the file; onResume sets it before
		// rebuilding.
		if (!reloading) {
			allChoicesSeparatedBySEP = savedVarRef;
		}
		else {
			allChoicesSeparatedBySEP = varRef;
		}

		// Views are looked up fresh each time because setupViews calls setContentView again,
		// replacing the previous views and their listeners.
		ImageView topButton = (ImageView) findViewById(topButtonId);
		topButton.setOnTouchListener(this);
		TextView textView = (TextView) findViewById(resId);
		String result = getChoicesAsStringFromSaved(arrayId,
				allChoicesSeparatedBySEP);
		textView.setText(result);
		// There is no else, because a layout freshly set by setContentView starts with its default
		// colour, so only flagged criteria turn red.
		if (highlight)
			textView.setTextColor(Color.RED);
		// The caller stores this back into the matching static field, so after a first build the
		// field holds the file value and a later reload keeps it.
		return allChoicesSeparatedBySEP;
	}	
	
	/**
	 * Inflates the layout and fills it with the age checkbox state, the help text, each criterion
	 * label and the age range. It runs from onCreate and again from onResume when reloading.
	 */
	private void setupViews() {

		setContentView(R.layout.filter);
		final TextView title = (TextView) findViewById(R.id.lmcLabel);

		title.setTypeface(MileRix.labelFont);

		final CheckBox checkBox = (CheckBox) findViewById(R.id.checkAgeForMap);
		// The file is consulted only while LocationService.checkAgeForMapLoaded is false. "true"
		// sets the flag, any other non-empty text clears it, and an empty or missing file leaves
		// it as it was.
		if (!LocationService.checkAgeForMapLoaded) {			
			String allChoicesSeparatedBySEP = getChoicesFromFile("checkAgeForMapSaved.txt");
			if (!allChoicesSeparatedBySEP.equals("")) {
				if (allChoicesSeparatedBySEP.equals("true")) {
					LocationService.checkAgeForMap = true;
				}
				else {
					LocationService.checkAgeForMap = false;
				}
			}			
 		}
		
		// The help text is picked once here, from the flag's value at build time.
		String helpMsg = getString(R.string.betweenAgesHelp);
		if (!LocationService.checkAgeForMap) {
			helpMsg = getString(R.string.betweenAgesNotSetHelp);
		}

		Button infoButtonAge = (Button) findViewById(R.id.infobuttonBetweenAges);
		infoButtonAge.setOnClickListener(new MessageDialogClickListener(
				Filter.this, helpMsg));
		
		// The record holds one index list per criterion, each followed by "SEP"; SavedFilter
		// receives "" when nothing is stored.
		String allChoicesSeparatedBySEP = getChoicesFromFile("filterSaved");
		if (allChoicesSeparatedBySEP != null && !allChoicesSeparatedBySEP.equals(""))
			savedFilter = new SavedFilter(allChoicesSeparatedBySEP);
		else
			savedFilter = new SavedFilter("");

		// Each call shows one criterion and writes the chosen value back, so all 28 fields go
		// through the same file-or-memory rule.
		maritalStatus = setupChoice(maritalStatus, savedFilter.getMaritalStatus(),
				R.id.MaritalStatusButton2, R.id.MaritalStatusRes2, R.array.maritalStatus, maritalStatusHighlight);

		livingAloneOrNot = setupChoice(livingAloneOrNot,
				savedFilter.getLivingAloneOrNot(), R.id.LivingAloneOrNotButton2,
				R.id.LivingAloneOrNotRes2, R.array.livingAloneOrNot, livingAloneOrNotHighlight);

		kids = setupChoice(kids, savedFilter.getKids(),
				R.id.KidsButton2, R.id.KidsRes2, R.array.kids, kidsHighlight);

		nationality = setupChoice(nationality, savedFilter.getNationality(),
				R.id.NationalityButton2, R.id.NationalityRes2, R.array.nationality, nationalityHighlight);

		religion = setupChoice(religion, savedFilter.getReligion(),
				R.id.ReligionButton2, R.id.ReligionRes2, R.array.religion, religionHighlight);

		practicing = setupChoice(practicing, savedFilter.getPracticing(),
				R.id.PracticingButton2, R.id.PracticingRes2, R.array.practicing, practicingHighlight);

		work = setupChoice(work, savedFilter.getWork(), R.id.WorkButton2,
				R.id.WorkRes2, R.array.work, workHighlight);

		studies = setupChoice(studies, savedFilter.getStudies(), R.id.StudiesButton2,
				R.id.StudiesRes2, R.array.studies, studiesHighlight);

		income = setupChoice(income, savedFilter.getIncome(), R.id.IncomeButton2,
				R.id.IncomeRes2, R.array.income, incomeHighlight);

		height = setupChoice(height, savedFilter.getHeight(), R.id.HeightButton2,
				R.id.HeightRes2, R.array.height, heightHighlight);

		weight = setupChoice(weight, savedFilter.getWeight(), R.id.WeightButton2,
				R.id.WeightRes2, R.array.weight, weightHighlight);

		appearance = setupChoice(appearance, savedFilter.getAppearance(),
				R.id.AppearanceButton2, R.id.AppearanceRes2, R.array.appearance,
				appearanceHighlight);

		hairColor = setupChoice(hairColor, savedFilter.getHairColor(),
				R.id.HairColorButton2, R.id.HairColorRes2, R.array.hairColor,
				hairColorHighlight);

		hairLength = setupChoice(hairLength, savedFilter.getHairLength(),
				R.id.HairLengthButton2, R.id.HairLengthRes2, R.array.hairLength, hairLengthHighlight);

		eyes = setupChoice(eyes, savedFilter.getEyes(), R.id.EyesButton2,
				R.id.EyesRes2, R.array.eyes, eyesHighlight);

		ethnicOrigin = setupChoice(ethnicOrigin, savedFilter.getEthnicOrigin(),
				R.id.EthnicOriginButton2, R.id.EthnicOriginRes2, R.array.ethnicOrigin, ethnicOriginHighlight);

		style = setupChoice(style, savedFilter.getStyle(), R.id.StyleButton2,
				R.id.StyleRes2, R.array.style, styleHighlight);

		character = setupChoice(character, savedFilter.getCharacter(),
				R.id.CharacterButton2, R.id.CharacterRes2, R.array.character, characterHighlight);

		romantic = setupChoice(romantic, savedFilter.getRomantic(),
				R.id.RomanticButton2, R.id.RomanticRes2, R.array.romantic, romanticHighlight);

		marriage = setupChoice(marriage, savedFilter.getMarriage(),
				R.id.MarriageButton2, R.id.MarriageRes2, R.array.marriage, marriageHighlight);

		music = setupChoice(music, savedFilter.getMusic(), R.id.MusicButton2,
				R.id.MusicRes2, R.array.music, musicHighlight);

		movie = setupChoice(movie, savedFilter.getMovie(), R.id.MovieButton2,
				R.id.MovieRes2, R.array.movie, movieHighlight);

		pets = setupChoice(pets, savedFilter.getPets(), R.id.PetsButton2,
				R.id.PetsRes2, R.array.pets, petsHighlight);

		hobbies = setupChoice(hobbies, savedFilter.getHobbies(),
				R.id.HobbiesButton2, R.id.HobbiesRes2, R.array.hobbies, hobbiesHighlight);

		goingOut = setupChoice(goingOut, savedFilter.getGoingOut(),
				R.id.GoingOutButton2, R.id.GoingOutRes2, R.array.goingOut, goingOutHighlight);

		sport = setupChoice(sport, savedFilter.getSport(), R.id.SportButton2,
				R.id.SportRes2, R.array.sport, sportHighlight);

		smoking = setupChoice(smoking, savedFilter.getSmoking(),
				R.id.SmokingButton2, R.id.SmokingRes2, R.array.smoking, smokingHighlight);

		eating = setupChoice(eating, savedFilter.getEating(), R.id.EatingButton2,
				R.id.EatingRes2, R.array.eating, eatingHighlight);
		
		// Stored as "min##max". For example, "25##40" splits into minAge 25 and maxAge 40.
		String min_max = getChoicesFromFile("age2MinMax");

		// Without "##" the defaults stay, and a dialog whose button uses FilterDismissListener
		// tells the user the ages could not be read.
		if (min_max.contains("##")) {
			String[] min_max_array = min_max.split("##");
			minAge = Integer.parseInt(min_max_array[0]);
			maxAge = Integer.parseInt(min_max_array[1]);
		} else {
			(new AlertDialog.Builder(Filter.this)).setTitle(
					getString(R.string.app_name)).setMessage(
					getString(R.string.unableRetrieveAges)).setPositiveButton(
					getString(R.string.ok),
					new FilterDismissListener(this)).show()
					.setCancelable(true);
		}

		TextView minAge_ = (TextView) findViewById(R.id.hesheage1);
		minAge_.setText(Integer.toString(minAge) + " ");
		TextView maxAge_ = (TextView) findViewById(R.id.hesheage2);
		maxAge_.setText(" " + Integer.toString(maxAge));
		
		// The checkbox mirrors LocationService.checkAgeForMap, which may just have been loaded
		// from "checkAgeForMapSaved.txt" above. AgeCheckBoxListener gets the activity and the box
		// to handle later clicks.
		if (LocationService.checkAgeForMap)
			checkBox.setChecked(true);
		else
			checkBox.setChecked(false);
		checkBox.setOnClickListener(new AgeCheckBoxListener(this, checkBox));
	}

	/**
	 * Overwrites the named private file with the given text. An IOException is swallowed, so the
	 * caller is not told when a save does not happen.
	 */
	void saveToFile(String filePathAndName, String sepChoices) {
		try {
			BufferedOutputStream buffer = new BufferedOutputStream(openFileOutput(filePathAndName,
					MODE_PRIVATE), 8192);
			DataOutputStream output = new DataOutputStream(buffer);
			// writeBytes writes only the low eight bits of each char, so the stored text is made
			// of index digits and the "-", "##" and "SEP" separators.
			output.writeBytes(sepChoices);
			output.close();
		} catch (IOException e) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static state survives between instances, so a new instance resets it before anything
		// reads it.
		firstResume = true;
		reloading = false;

		// Clearing every field and flag means the build below takes all values from the file and
		// no red marks carry over from a previous instance.
		maritalStatus = "";
		maritalStatusHighlight = false;
		livingAloneOrNot = "";
		livingAloneOrNotHighlight = false;
		kids = "";
		kidsHighlight = false;
		nationality = "";
		nationalityHighlight = false;
		religion = "";
		religionHighlight = false;
		practicing = "";
		practicingHighlight = false;
		work = "";
		workHighlight = false;
		studies = "";
		studiesHighlight = false;
		income = "";
		incomeHighlight = false;
		height = "";
		heightHighlight = false;
		weight = "";
		weightHighlight = false;
		appearance = "";
		appearanceHighlight = false;
		hairColor = "";
		hairColorHighlight = false;
		hairLength = "";
		hairLengthHighlight = false;
		eyes = "";
		eyesHighlight = false;
		ethnicOrigin = "";
		ethnicOriginHighlight = false;
		style = "";
		styleHighlight = false;
		character = "";
		characterHighlight = false;
		romantic = "";
		romanticHighlight = false;
		marriage = "";
		marriageHighlight = false;
		music = "";
		musicHighlight = false;
		movie = "";
		movieHighlight = false;
		pets = "";
		petsHighlight = false;
		hobbies = "";
		hobbiesHighlight = false;
		goingOut = "";
		goingOutHighlight = false;
		sport = "";
		sportHighlight = false;
		smoking = "";
		smokingHighlight = false;
		eating = "";
		eatingHighlight = false;

		setupViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 0 is the only item added in onPrepareOptionsMenu, the OK entry.
		switch (item.getItemId()) {
		case 0:
			// Fields are written in the same order setupViews reads them through SavedFilter's
			// getters, and every field, the last included, is followed by "SEP". With only kids
			// set to "1" and the rest empty, the record is "SEPSEP1SEP" followed by 25 more "SEP".
			String buffer = maritalStatus + "SEP";
			buffer += livingAloneOrNot + "SEP";
			buffer += kids + "SEP";
			buffer += nationality + "SEP";
			buffer += religion + "SEP";
			buffer += practicing + "SEP";
			buffer += work + "SEP";
			buffer += studies + "SEP";
			buffer += income + "SEP";
			buffer += height + "SEP";
			buffer += weight + "SEP";
			buffer += appearance + "SEP";
			buffer += hairColor + "SEP";
			buffer += hairLength + "SEP";
			buffer += eyes + "SEP";
			buffer += ethnicOrigin + "SEP";
			buffer += style + "SEP";
			buffer += character + "SEP";
			buffer += romantic + "SEP";
			buffer += marriage + "SEP";
			buffer += music + "SEP";
			buffer += movie + "SEP";
			buffer += pets + "SEP";
			buffer += hobbies + "SEP";
			buffer += goingOut + "SEP";
			buffer += sport + "SEP";
			buffer += smoking + "SEP";
			buffer += eating + "SEP";

			// The age range goes back as it was loaded, or as 18 and 70 if loading failed. Nothing
			// in this class changes minAge or maxAge except that load.
			String min_max = minAge + "##" + maxAge;
			saveToFile("age2MinMax", min_max);			

			saveToFile("filterSaved", buffer);
			
			FullMap.reloadOnResume = true;			
			
			finish();

			break;
		}
		// The superclass is still called after finish for every item, including id 0.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the menu from collecting another OK item each time it is prepared.
		menu.clear();
		super.onPrepareOptionsMenu(menu);

		menu.add(0, 0, 0, getString(R.string.ok)).setIcon(
				R.drawable.acceptmiddle);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume follows onCreate and only clears the flag. Later resumes rebuild the
		// screen from the static fields, which are public and may have changed while another
		// activity was in front.
		if (!Filter.firstResume) {
			reloading = true;
			setupViews();
			// Posts FilterOptionsMenuRunnable on this activity half a second after a reload.
			Handler handler = new Handler();
			handler.postDelayed(new FilterOptionsMenuRunnable(this),
					500L);
		} else {
			Filter.firstResume = false;
		}
	}

	/**
	 * Gathers the touched criterion's option labels and current index string, then starts the
	 * picker activity with them.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Each criterion case below fills the same three values. The R.id.top case fills none and
		// instead posts FilterOptionsMenuRetryRunnable after 500 ms.
		Intent intent = new Intent(this,
				DisplayChoicesForUpdateProfile.class);
		String[] original_choices = null;
		String[] sorted_choices = null;
		String stringResult = "";

		switch (view.getId()) {		

		case R.id.top:
			Handler handler = new Handler();
			handler.postDelayed(
					new FilterOptionsMenuRetryRunnable(this), 500L);

			break;

		case R.id.MaritalStatusButton2:
			// The labels are fetched twice, so one copy can be sorted below while original_choices
			// is passed in resource order, the order the stored indices refer to.
			original_choices = getResources().getStringArray(
					R.array.maritalStatus);
			sorted_choices = getResources().getStringArray(
					R.array.maritalStatus);
			stringResult = maritalStatus;
			break;

		case R.id.LivingAloneOrNotButton2:
			original_choices = getResources().getStringArray(
					R.array.livingAloneOrNot);
			sorted_choices = getResources().getStringArray(
					R.array.livingAloneOrNot);
			stringResult = livingAloneOrNot;
			break;

		case R.id.KidsButton2:
			original_choices = getResources().getStringArray(
					R.array.kids);
			sorted_choices = getResources().getStringArray(R.array.kids);
			stringResult = kids;
			break;

		case R.id.NationalityButton2:
			original_choices = getResources().getStringArray(
					R.array.nationality);
			sorted_choices = getResources().getStringArray(
					R.array.nationality);
			stringResult = nationality;
			break;

		case R.id.ReligionButton2:
			original_choices = getResources()
					.getStringArray(R.array.religion);
			sorted_choices = getResources()
					.getStringArray(R.array.religion);
			stringResult = religion;
			break;

		case R.id.PracticingButton2:
			original_choices = getResources().getStringArray(
					R.array.practicing);
			sorted_choices = getResources().getStringArray(
					R.array.practicing);
			stringResult = practicing;
			break;

		case R.id.WorkButton2:
			original_choices = getResources().getStringArray(R.array.work);
			sorted_choices = getResources().getStringArray(R.array.work);
			stringResult = work;
			break;

		case R.id.StudiesButton2:
			original_choices = getResources().getStringArray(
					R.array.studies);
			sorted_choices = getResources().getStringArray(
					R.array.studies);
			stringResult = studies;
			break;

		case R.id.IncomeButton2:
			original_choices = getResources().getStringArray(R.array.income);
			sorted_choices = getResources().getStringArray(R.array.income);
			stringResult = income;
			break;

		case R.id.HeightButton2:
			original_choices = getResources().getStringArray(R.array.height);
			sorted_choices = getResources().getStringArray(R.array.height);
			stringResult = height;
			break;

		case R.id.WeightButton2:
			original_choices = getResources().getStringArray(R.array.weight);
			sorted_choices = getResources().getStringArray(R.array.weight);
			stringResult = weight;
			break;

		case R.id.AppearanceButton2:
			original_choices = getResources().getStringArray(
					R.array.appearance);
			sorted_choices = getResources().getStringArray(
					R.array.appearance);
			stringResult = appearance;
			break;

		case R.id.HairColorButton2:
			original_choices = getResources().getStringArray(
					R.array.hairColor);
			sorted_choices = getResources().getStringArray(
					R.array.hairColor);
			stringResult = hairColor;
			break;

		case R.id.HairLengthButton2:
			original_choices = getResources().getStringArray(
					R.array.hairLength);
			sorted_choices = getResources().getStringArray(
					R.array.hairLength);
			stringResult = hairLength;
			break;

		case R.id.EyesButton2:
			original_choices = getResources().getStringArray(R.array.eyes);
			sorted_choices = getResources().getStringArray(R.array.eyes);
			stringResult = eyes;
			break;

		case R.id.EthnicOriginButton2:
			original_choices = getResources().getStringArray(
					R.array.ethnicOrigin);
			sorted_choices = getResources().getStringArray(
					R.array.ethnicOrigin);
			stringResult = ethnicOrigin;
			break;

		case R.id.StyleButton2:
			original_choices = getResources().getStringArray(R.array.style);
			sorted_choices = getResources().getStringArray(R.array.style);
			stringResult = style;
			break;

		case R.id.CharacterButton2:
			original_choices = getResources().getStringArray(
					R.array.character);
			sorted_choices = getResources().getStringArray(
					R.array.character);
			stringResult = character;
			break;

		case R.id.RomanticButton2:
			original_choices = getResources().getStringArray(
					R.array.romantic);
			sorted_choices = getResources().getStringArray(
					R.array.romantic);
			stringResult = romantic;
			break;

		case R.id.MarriageButton2:
			original_choices = getResources().getStringArray(
					R.array.marriage);
			sorted_choices = getResources().getStringArray(
					R.array.marriage);
			stringResult = marriage;
			break;

		case R.id.MusicButton2:
			original_choices = getResources().getStringArray(R.array.music);
			sorted_choices = getResources().getStringArray(R.array.music);
			stringResult = music;
			break;

		case R.id.MovieButton2:
			original_choices = getResources().getStringArray(R.array.movie);
			sorted_choices = getResources().getStringArray(R.array.movie);
			stringResult = movie;
			break;

		case R.id.PetsButton2:
			original_choices = getResources().getStringArray(R.array.pets);
			sorted_choices = getResources().getStringArray(R.array.pets);
			stringResult = pets;
			break;

		case R.id.HobbiesButton2:
			original_choices = getResources().getStringArray(
					R.array.hobbies);
			sorted_choices = getResources()
					.getStringArray(R.array.hobbies);
			stringResult = hobbies;
			break;

		case R.id.GoingOutButton2:
			original_choices = getResources().getStringArray(
					R.array.goingOut);
			sorted_choices = getResources()
					.getStringArray(R.array.goingOut);
			stringResult = goingOut;
			break;

		case R.id.SportButton2:
			original_choices = getResources().getStringArray(R.array.sport);
			sorted_choices = getResources().getStringArray(R.array.sport);
			stringResult = sport;
			break;

		case R.id.SmokingButton2:
			original_choices = getResources().getStringArray(
					R.array.smoking);
			sorted_choices = getResources().getStringArray(
					R.array.smoking);
			stringResult = smoking;
			break;

		case R.id.EatingButton2:
			original_choices = getResources().getStringArray(R.array.eating);
			sorted_choices = getResources().getStringArray(R.array.eating);
			stringResult = eating;
			break;
		}
		if (view.getId() != R.id.top) {
			// Only sorted_choices is sorted. The picker receives both lists, the current index
			// string, and the touched button's id as "criteriaToBeUpdated".
			Arrays.sort(sorted_choices);
			intent.putExtra("isSingleChoice", false);
			intent.putExtra("originalArray", original_choices);
			intent.putExtra("sortedArray", sorted_choices);
			intent.putExtra("criteriaToBeUpdated", view.getId());
			intent.putExtra("stringResult", stringResult);
			intent.putExtra("filter", true);
			startActivity(intent);
		}
		// Returning false leaves the touch event unconsumed, so other handling of it still runs.
		return false;
	}
}
