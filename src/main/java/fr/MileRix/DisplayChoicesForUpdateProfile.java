/*
 * Lets the user pick values for one profile or filter criterion from a list whose rows come from
 * the "sortedArray" extra, and maps each pick back to its index in the "originalArray" extra. In
 * single-choice mode a tap computes one index, stores it through applySelection into a
 * UpdateProfile field and closes at once. In multi-choice mode taps rebuild a '-'-separated index
 * string in a static field, and the OK menu item hands it to applySelection. That call writes it
 * into UpdateProfile or Filter, depending on the "filter" extra. Every write raises the
 * criterion's flag or highlight, and on start a previous result from the "stringResult" extra is
 * shown as pre-checked rows.
 */
package fr.MileRix;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class DisplayChoicesForUpdateProfile extends ListActivity
{
	/**
	 * Button id of the criterion being edited, read from the "criteriaToBeUpdated" extra in
	 * onCreate and on each tap, so the OK item applies to this screen's criterion.
	 */
	private static int criterionButtonId = -1;
	/**
	 * Multi-choice result as '-'-separated indices. onCreate starts it from the "stringResult"
	 * extra, the rows it pre-checks, and each tap in multi-choice mode rebuilds it, so OK before
	 * any tap keeps the current choices.
	 */
	private static String selectedIndices = "";
	/**
	 * Set from the "filter" extra in every onCreate, defaulting to false. It routes multi-choice
	 * results to Filter instead of UpdateProfile.
	 */
	private static boolean filterMode = false;
	
	/**
	 * Stores an index string in the static field matched by buttonId and raises that field's
	 * marker, but only when the value changes. With singleChoice true it targets the single-value
	 * UpdateProfile fields; otherwise filterMode chooses between the multi-value UpdateProfile
	 * fields and the Filter fields. A buttonId that matches no case leaves everything unchanged.
	 */
	private static void applySelection(int buttonId, String selectedChoiceIndex, boolean singleChoice)
	{
		if(singleChoice)
		{
    		String choiceIndex = "";
    		boolean noChoice = false;
    		
    		// "-2" is what onListItemClick produces for an empty row. It is stored as "" and noted
    		// in noChoice so the comparison below cannot skip it. "-1" and real indices pass
    		// through unchanged.
    		if(selectedChoiceIndex.equals("-2"))
    		{
    			choiceIndex = "";
    			noChoice = true;
    		}
    		else
    		{
    			choiceIndex = selectedChoiceIndex;
    		}
    		
			switch(buttonId)
			{
			case R.id.MaritalStatusButton:
	    		// The field is rewritten and flagged whenever the value differs, and always when
	    		// the empty row was chosen. Example: maritalStatus "3" with a pick of "3" stays
	    		// untouched, while a pick of "5" stores "5" and sets maritalStatusFlag. Every case
	    		// below follows the same rule.
	    		if(!(UpdateProfile.maritalStatus.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.maritalStatusFlag = true;
	    			UpdateProfile.maritalStatus = choiceIndex;
	    		}
				break;
			case R.id.LivingAloneOrNotButton:
	    		if(!(UpdateProfile.livingAloneOrNot.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.livingAloneOrNotFlag = true;
	    			UpdateProfile.livingAloneOrNot = choiceIndex;
	    		}
				break;
			case R.id.KidsButton:
	    		if(!(UpdateProfile.kids.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.kidsFlag = true;
	    			UpdateProfile.kids = choiceIndex;
	    		}
				break;
			case R.id.NationalityButton:
	    		if(!(UpdateProfile.nationality.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.nationalityFlag = true;
	    			UpdateProfile.nationality = choiceIndex;
	    		}
				break;
			case R.id.ReligionButton:
	    		if(!(UpdateProfile.religion.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.religionFlag = true;
	    			UpdateProfile.religion = choiceIndex;
	    		}
				break;
			case R.id.PracticingButton:
	    		if(!(UpdateProfile.practicing.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.practicingFlag = true;
	    			UpdateProfile.practicing = choiceIndex;
	    		}
				break;
			case R.id.WorkButton:
	    		if(!(UpdateProfile.work.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.workFlag = true;
	    			UpdateProfile.work = choiceIndex;
	    		}
				break;
			case R.id.StudiesButton:
	    		if(!(UpdateProfile.studies.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.studiesFlag = true;
	    			UpdateProfile.studies = choiceIndex;
	    		}
				break;
			case R.id.IncomeButton:
	    		if(!(UpdateProfile.income.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.incomeFlag = true;
	    			UpdateProfile.income = choiceIndex;
	    		}
				break;
			case R.id.HeightButton:
	    		if(!(UpdateProfile.height.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.heightFlag = true;
	    			UpdateProfile.height = choiceIndex;
	    		}
				break;
			case R.id.WeightButton:
	    		if(!(UpdateProfile.weight.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.weightFlag = true;
	    			UpdateProfile.weight = choiceIndex;
	    		}
				break;
			case R.id.HairColorButton:
	    		if(!(UpdateProfile.hairColor.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.hairColorFlag = true;
	    			UpdateProfile.hairColor = choiceIndex;
	    		}
				break;
			case R.id.HairLengthButton:
	    		if(!(UpdateProfile.hairLength.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.hairLengthFlag = true;
	    			UpdateProfile.hairLength = choiceIndex;
	    		}
				break;
			case R.id.EyesButton:
	    		if(!(UpdateProfile.eyes.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.eyesFlag = true;
	    			UpdateProfile.eyes = choiceIndex;
	    		}
				break;
			case R.id.EthnicOriginButton:
	    		if(!(UpdateProfile.ethnicOrigin.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.ethnicOriginFlag = true;
	    			UpdateProfile.ethnicOrigin = choiceIndex;
	    		}
				break;
			case R.id.StyleButton:
	    		if(!(UpdateProfile.style.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.styleFlag = true;
	    			UpdateProfile.style = choiceIndex;
	    		}
				break;
			case R.id.RomanticButton:
	    		if(!(UpdateProfile.romantic.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.romanticFlag = true;
	    			UpdateProfile.romantic = choiceIndex;
	    		}
				break;
			case R.id.MarriageButton:
	    		if(!(UpdateProfile.marriage.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.marriageFlag = true;
	    			UpdateProfile.marriage = choiceIndex;
	    		}
				break;
			case R.id.SmokingButton:
	    		if(!(UpdateProfile.smoking.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.smokingFlag = true;
	    			UpdateProfile.smoking = choiceIndex;
	    		}
				break;
			case R.id.EatingButton:
	    		if(!(UpdateProfile.eating.equals(choiceIndex) && (!noChoice)))
	    		{
	    			UpdateProfile.eatingFlag = true;
	    			UpdateProfile.eating = choiceIndex;
	    		}
				break;
			}
		}
		else
		{
			// Here selectedChoiceIndex is the string built for several rows, such as "-4-1-", or
			// "" when nothing was checked. It is compared and stored as one whole string.
			if(!filterMode)
			{
				// Multi Choice
				
				switch(buttonId)
				{
				case R.id.MaritalStatusButton2:
					if(!UpdateProfile.maritalStatus2.equals(selectedChoiceIndex))
					{
						UpdateProfile.maritalStatus2Flag = true;
						UpdateProfile.maritalStatus2 = selectedChoiceIndex;
					}
					break;
				case R.id.LivingAloneOrNotButton2:
					if(!UpdateProfile.livingAloneOrNot2.equals(selectedChoiceIndex))
					{
						UpdateProfile.livingAloneOrNot2Flag = true;
						UpdateProfile.livingAloneOrNot2 = selectedChoiceIndex;
					}
					break;
				case R.id.KidsButton2:
					if(!UpdateProfile.kids2.equals(selectedChoiceIndex))
					{
						UpdateProfile.kids2Flag = true;
						UpdateProfile.kids2 = selectedChoiceIndex;
					}
					break;
				case R.id.NationalityButton2:
					if(!UpdateProfile.nationality2.equals(selectedChoiceIndex))
					{
						UpdateProfile.nationality2Flag = true;
						UpdateProfile.nationality2 = selectedChoiceIndex;
					}
					break;
				case R.id.ReligionButton2:
					if(!UpdateProfile.religion2.equals(selectedChoiceIndex))
					{
						UpdateProfile.religion2Flag = true;
						UpdateProfile.religion2 = selectedChoiceIndex;
					}
					break;
				case R.id.PracticingButton2:
					if(!UpdateProfile.practicing2.equals(selectedChoiceIndex))
					{
						UpdateProfile.practicing2Flag = true;
						UpdateProfile.practicing2 = selectedChoiceIndex;
					}
					break;
				case R.id.WorkButton2:
					if(!UpdateProfile.work2.equals(selectedChoiceIndex))
					{
						UpdateProfile.work2Flag = true;
						UpdateProfile.work2 = selectedChoiceIndex;
					}
					break;
				case R.id.StudiesButton2:
					if(!UpdateProfile.studies2.equals(selectedChoiceIndex))
					{
						UpdateProfile.studies2Flag = true;
						UpdateProfile.studies2 = selectedChoiceIndex;
					}
					break;
				case R.id.IncomeButton2:
					if(!UpdateProfile.income2.equals(selectedChoiceIndex))
					{
						UpdateProfile.income2Flag = true;
						UpdateProfile.income2 = selectedChoiceIndex;
					}
					break;
				case R.id.HeightButton2:
					if(!UpdateProfile.height2.equals(selectedChoiceIndex))
					{
						UpdateProfile.height2Flag = true;
						UpdateProfile.height2 = selectedChoiceIndex;
					}
					break;
				case R.id.WeightButton2:
					if(!UpdateProfile.weight2.equals(selectedChoiceIndex))
					{
						UpdateProfile.weight2Flag = true;
						UpdateProfile.weight2 = selectedChoiceIndex;
					}
					break;
				case R.id.AppearanceButton2:
					if(!UpdateProfile.appearance2.equals(selectedChoiceIndex))
					{
						UpdateProfile.appearance2Flag = true;
						UpdateProfile.appearance2 = selectedChoiceIndex;
					}
					break;
				case R.id.HairColorButton2:
					if(!UpdateProfile.hairColor2.equals(selectedChoiceIndex))
					{
						UpdateProfile.hairColor2Flag = true;
						UpdateProfile.hairColor2 = selectedChoiceIndex;
					}
					break;
				case R.id.HairLengthButton2:
					if(!UpdateProfile.hairLength2.equals(selectedChoiceIndex))
					{
						UpdateProfile.hairLength2Flag = true;
						UpdateProfile.hairLength2 = selectedChoiceIndex;
					}
					break;
				case R.id.EyesButton2:
					if(!UpdateProfile.eyes2.equals(selectedChoiceIndex))
					{
						UpdateProfile.eyes2Flag = true;
						UpdateProfile.eyes2 = selectedChoiceIndex;
					}
					break;
				case R.id.EthnicOriginButton2:
					if(!UpdateProfile.ethnicOrigin2.equals(selectedChoiceIndex))
					{
						UpdateProfile.ethnicOrigin2Flag = true;
						UpdateProfile.ethnicOrigin2 = selectedChoiceIndex;
					}
					break;
				case R.id.StyleButton2:
					if(!UpdateProfile.style2.equals(selectedChoiceIndex))
					{
						UpdateProfile.style2Flag = true;
						UpdateProfile.style2 = selectedChoiceIndex;
					}
					break;
				case R.id.CharacterButton2:
					if(!UpdateProfile.character2.equals(selectedChoiceIndex))
					{
						UpdateProfile.character2Flag = true;
						UpdateProfile.character2 = selectedChoiceIndex;
					}
					break;
				case R.id.RomanticButton2:
					if(!UpdateProfile.romantic2.equals(selectedChoiceIndex))
					{
						UpdateProfile.romantic2Flag = true;
						UpdateProfile.romantic2 = selectedChoiceIndex;
					}
					break;
				case R.id.MarriageButton2:
					if(!UpdateProfile.marriage2.equals(selectedChoiceIndex))
					{
						UpdateProfile.marriage2Flag = true;
						UpdateProfile.marriage2 = selectedChoiceIndex;
					}
					break;
				case R.id.MusicButton2:
					if(!UpdateProfile.music2.equals(selectedChoiceIndex))
					{
						UpdateProfile.music2Flag = true;
						UpdateProfile.music2 = selectedChoiceIndex;
					}
					break;
				case R.id.MovieButton2:
					if(!UpdateProfile.movie2.equals(selectedChoiceIndex))
					{
						UpdateProfile.movie2Flag = true;
						UpdateProfile.movie2 = selectedChoiceIndex;
					}
					break;
				case R.id.PetsButton2:
					if(!UpdateProfile.pets2.equals(selectedChoiceIndex))
					{
						UpdateProfile.pets2Flag = true;
						UpdateProfile.pets2 = selectedChoiceIndex;
					}
					break;
				case R.id.HobbiesButton2:
					if(!UpdateProfile.hobbies2.equals(selectedChoiceIndex))
					{
						UpdateProfile.hobbies2Flag = true;
						UpdateProfile.hobbies2 = selectedChoiceIndex;
					}
					break;
				case R.id.GoingOutButton2:
					if(!UpdateProfile.goingOut2.equals(selectedChoiceIndex))
					{
						UpdateProfile.goingOut2Flag = true;
						UpdateProfile.goingOut2 = selectedChoiceIndex;
					}
					break;
				case R.id.SportButton2:
					if(!UpdateProfile.sport2.equals(selectedChoiceIndex))
					{
						UpdateProfile.sport2Flag = true;
						UpdateProfile.sport2 = selectedChoiceIndex;
					}
					break;
				case R.id.SmokingButton2:
					if(!UpdateProfile.smoking2.equals(selectedChoiceIndex))
					{
						UpdateProfile.smoking2Flag = true;
						UpdateProfile.smoking2 = selectedChoiceIndex;
					}
					break;
				case R.id.EatingButton2:
					if(!UpdateProfile.eating2.equals(selectedChoiceIndex))
					{
						UpdateProfile.eating2Flag = true;
						UpdateProfile.eating2 = selectedChoiceIndex;
					}
					break;
				// These ids without the 2 suffix write UpdateProfile's own fields. They only
				// appear in this switch, and since applySelection is private and called with
				// singleChoice false only from the OK item, these criteria are stored only through
				// OK.
				case R.id.AppearanceButton:
					if(!UpdateProfile.appearance.equals(selectedChoiceIndex))
					{
						UpdateProfile.appearanceFlag = true;
						UpdateProfile.appearance = selectedChoiceIndex;
					}
					break;
				case R.id.CharacterButton:
					if(!UpdateProfile.character.equals(selectedChoiceIndex))
					{
						UpdateProfile.characterFlag = true;
						UpdateProfile.character = selectedChoiceIndex;
					}
					break;
				case R.id.MusicButton:
					if(!UpdateProfile.music.equals(selectedChoiceIndex))
					{
						UpdateProfile.musicFlag = true;
						UpdateProfile.music = selectedChoiceIndex;
					}
					break;
				case R.id.MovieButton:
					if(!UpdateProfile.movie.equals(selectedChoiceIndex))
					{
						UpdateProfile.movieFlag = true;
						UpdateProfile.movie = selectedChoiceIndex;
					}
					break;
				case R.id.PetsButton:
					if(!UpdateProfile.pets.equals(selectedChoiceIndex))
					{
						UpdateProfile.petsFlag = true;
						UpdateProfile.pets = selectedChoiceIndex;
					}
					break;
				case R.id.HobbiesButton:
					if(!UpdateProfile.hobbies.equals(selectedChoiceIndex))
					{
						UpdateProfile.hobbiesFlag = true;
						UpdateProfile.hobbies = selectedChoiceIndex;
					}
					break;
				case R.id.GoingOutButton:
					if(!UpdateProfile.goingOut.equals(selectedChoiceIndex))
					{
						UpdateProfile.goingOutFlag = true;
						UpdateProfile.goingOut = selectedChoiceIndex;
					}
					break;
				case R.id.SportButton:
					if(!UpdateProfile.sport.equals(selectedChoiceIndex))
					{
						UpdateProfile.sportFlag = true;
						UpdateProfile.sport = selectedChoiceIndex;
					}
					break;
				}
			}
			else
			{
				// Filter Mode
				
				switch(buttonId)
				{
				// Mirrors the multi-choice cases but writes Filter fields and sets their Highlight
				// markers. There are no cases for the ids without the 2 suffix, so those change
				// nothing here.
				case R.id.MaritalStatusButton2:
					if(!Filter.maritalStatus.equals(selectedChoiceIndex))
					{
						Filter.maritalStatusHighlight = true;
						Filter.maritalStatus = selectedChoiceIndex;
					}
					break;
				case R.id.LivingAloneOrNotButton2:
					if(!Filter.livingAloneOrNot.equals(selectedChoiceIndex))
					{
						Filter.livingAloneOrNotHighlight = true;
						Filter.livingAloneOrNot = selectedChoiceIndex;
					}
					break;
				case R.id.KidsButton2:
					if(!Filter.kids.equals(selectedChoiceIndex))
					{
						Filter.kidsHighlight = true;
						Filter.kids = selectedChoiceIndex;
					}
					break;
				case R.id.NationalityButton2:
					if(!Filter.nationality.equals(selectedChoiceIndex))
					{
						Filter.nationalityHighlight = true;
						Filter.nationality = selectedChoiceIndex;
					}
					break;
				case R.id.ReligionButton2:
					if(!Filter.religion.equals(selectedChoiceIndex))
					{
						Filter.religionHighlight = true;
						Filter.religion = selectedChoiceIndex;
					}
					break;
				case R.id.PracticingButton2:
					if(!Filter.practicing.equals(selectedChoiceIndex))
					{
						Filter.practicingHighlight = true;
						Filter.practicing = selectedChoiceIndex;
					}
					break;
				case R.id.WorkButton2:
					if(!Filter.work.equals(selectedChoiceIndex))
					{
						Filter.workHighlight = true;
						Filter.work = selectedChoiceIndex;
					}
					break;
				case R.id.StudiesButton2:
					if(!Filter.studies.equals(selectedChoiceIndex))
					{
						Filter.studiesHighlight = true;
						Filter.studies = selectedChoiceIndex;
					}
					break;
				case R.id.IncomeButton2:
					if(!Filter.income.equals(selectedChoiceIndex))
					{
						Filter.incomeHighlight = true;
						Filter.income = selectedChoiceIndex;
					}
					break;
				case R.id.HeightButton2:
					if(!Filter.height.equals(selectedChoiceIndex))
					{
						Filter.heightHighlight = true;
						Filter.height = selectedChoiceIndex;
					}
					break;
				case R.id.WeightButton2:
					if(!Filter.weight.equals(selectedChoiceIndex))
					{
						Filter.weightHighlight = true;
						Filter.weight = selectedChoiceIndex;
					}
					break;
				case R.id.AppearanceButton2:
					if(!Filter.appearance.equals(selectedChoiceIndex))
					{
						Filter.appearanceHighlight = true;
						Filter.appearance = selectedChoiceIndex;
					}
					break;
				case R.id.HairColorButton2:
					if(!Filter.hairColor.equals(selectedChoiceIndex))
					{
						Filter.hairColorHighlight = true;
						Filter.hairColor = selectedChoiceIndex;
					}
					break;
				case R.id.HairLengthButton2:
					if(!Filter.hairLength.equals(selectedChoiceIndex))
					{
						Filter.hairLengthHighlight = true;
						Filter.hairLength = selectedChoiceIndex;
					}
					break;
				case R.id.EyesButton2:
					if(!Filter.eyes.equals(selectedChoiceIndex))
					{
						Filter.eyesHighlight = true;
						Filter.eyes = selectedChoiceIndex;
					}
					break;
				case R.id.EthnicOriginButton2:
					if(!Filter.ethnicOrigin.equals(selectedChoiceIndex))
					{
						Filter.ethnicOriginHighlight = true;
						Filter.ethnicOrigin = selectedChoiceIndex;
					}
					break;
				case R.id.StyleButton2:
					if(!Filter.style.equals(selectedChoiceIndex))
					{
						Filter.styleHighlight = true;
						Filter.style = selectedChoiceIndex;
					}
					break;
				case R.id.CharacterButton2:
					if(!Filter.character.equals(selectedChoiceIndex))
					{
						Filter.characterHighlight = true;
						Filter.character = selectedChoiceIndex;
					}
					break;
				case R.id.RomanticButton2:
					if(!Filter.romantic.equals(selectedChoiceIndex))
					{
						Filter.romanticHighlight = true;
						Filter.romantic = selectedChoiceIndex;
					}
					break;
				case R.id.MarriageButton2:
					if(!Filter.marriage.equals(selectedChoiceIndex))
					{
						Filter.marriageHighlight = true;
						Filter.marriage = selectedChoiceIndex;
					}
					break;
				case R.id.MusicButton2:
					if(!Filter.music.equals(selectedChoiceIndex))
					{
						Filter.musicHighlight = true;
						Filter.music = selectedChoiceIndex;
					}
					break;
				case R.id.MovieButton2:
					if(!Filter.movie.equals(selectedChoiceIndex))
					{
						Filter.movieHighlight = true;
						Filter.movie = selectedChoiceIndex;
					}
					break;
				case R.id.PetsButton2:
					if(!Filter.pets.equals(selectedChoiceIndex))
					{
						Filter.petsHighlight = true;
						Filter.pets = selectedChoiceIndex;
					}
					break;
				case R.id.HobbiesButton2:
					if(!Filter.hobbies.equals(selectedChoiceIndex))
					{
						Filter.hobbiesHighlight = true;
						Filter.hobbies = selectedChoiceIndex;
					}
					break;
				case R.id.GoingOutButton2:
					if(!Filter.goingOut.equals(selectedChoiceIndex))
					{
						Filter.goingOutHighlight = true;
						Filter.goingOut = selectedChoiceIndex;
					}
					break;
				case R.id.SportButton2:
					if(!Filter.sport.equals(selectedChoiceIndex))
					{
						Filter.sportHighlight = true;
						Filter.sport = selectedChoiceIndex;
					}
					break;
				case R.id.SmokingButton2:
					if(!Filter.smoking.equals(selectedChoiceIndex))
					{
						Filter.smokingHighlight = true;
						Filter.smoking = selectedChoiceIndex;
					}
					break;
				case R.id.EatingButton2:
					if(!Filter.eating.equals(selectedChoiceIndex))
					{
						Filter.eatingHighlight = true;
						Filter.eating = selectedChoiceIndex;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Builds the list from "sortedArray" in the mode given by "isSingleChoice", then checks the
	 * rows that match the indices already held in "stringResult". "isSingleChoice" and
	 * "originalArray" are read again in onListItemClick, and "isSingleChoice" also in
	 * onPrepareOptionsMenu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Retrieve the data passed in the intent.
		Bundle extras = getIntent().getExtras();
		boolean isSingleChoice = extras.getBoolean("isSingleChoice");
		String[] originalArray = extras.getStringArray("originalArray");
		String[] sortedArray = extras.getStringArray("sortedArray");
		filterMode = extras.getBoolean("filter",false);
		criterionButtonId = extras.getInt("criteriaToBeUpdated");
		selectedIndices = extras.getString("stringResult");
		
		int itemLayout = 0;
		int choiceMode = 0;
		
		// Single choice shows radio buttons and allows one checked row; multiple choice shows
		// check boxes and allows any number.
		if(isSingleChoice)
		{
			itemLayout = android.R.layout.simple_list_item_single_choice;
			choiceMode = ListView.CHOICE_MODE_SINGLE;
		}
		else
		{
			itemLayout = android.R.layout.simple_list_item_multiple_choice;
			choiceMode = ListView.CHOICE_MODE_MULTIPLE;
		}
		
		// Display the criteria to be updated.
		setListAdapter(new ArrayAdapter<String>(this, itemLayout, sortedArray));
		
		ListView lv = getListView();
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(choiceMode);
		
		// Retrieve the selected criteria if we have some results to display.
		
		if(!extras.getString("stringResult").equals(""))
		{
			// A result containing '-' is treated as several indices, any other as one index. For
			// every row the whole result is split again, and each index is looked up in
			// originalArray. The row is checked when its text equals that original text.
			char symbol = '-';
			
			for(int i = 0; i < sortedArray.length; i++)
			{
				// Several indices separated by '-'.
				if(extras.getString("stringResult").contains(String.valueOf(symbol)))
				{
					// Multi Choice.
					
					String[] results = extras.getString("stringResult").split(String.valueOf(symbol));
					
					for(int j = 0; j < results.length; j++)
					{
						try
						{
							// Splitting keeps a leading empty piece, so "-4-1-" gives "", "4" and
							// "1". The empty piece fails Integer.parseInt and is dropped by the
							// catch, as is an index past the end of originalArray.
							if(sortedArray[i].equals(originalArray[Integer.parseInt(results[j])]))
							{
								lv.setItemChecked(i,true);
							}
						}
						catch(Exception e)
						{
							// Skip entries that are not valid indices.
						}
					}
				}
				else
				{
					// Single Choice.
					
					if(sortedArray[i].equals(originalArray[Integer.parseInt(extras.getString("stringResult"))]))
					{
						// Reached for a result such as "3" when the row text is originalArray[3].
						lv.setItemChecked(i,true);
					}
				}
			}
		}
	}
	
	/**
	 * Turns the tapped row, or in multi-choice mode the whole checked set, into indices of
	 * originalArray. The row text comes from the adapter, and so from sortedArray, and a lookup by
	 * equality maps it back to the original order. Single choice stores one index and closes;
	 * multiple choice only rebuilds selectedIndices for the OK item to apply.
	 */
	@Override
	protected void onListItemClick(ListView l,View v,int position,long id)
	{
		super.onListItemClick(l,v,position,id);
		
		// Retrieve the data passed in the intent.
		Bundle extras = getIntent().getExtras();
		boolean isSingleChoice = extras.getBoolean("isSingleChoice");
		String[] originalArray = extras.getStringArray("originalArray");
		// Kept in the static field so onOptionsItemSelected can pass the same button id to
		// applySelection.
		criterionButtonId = extras.getInt("criteriaToBeUpdated");

		String selectedItem = getListAdapter().getItem(position).toString();
		
		// Get the index of the value(s) that was selected by the user.
		String selectedItemIndex = "";
		
		if(isSingleChoice)
		{
			// "-1" when the item is not found, "-2" for an empty item.
			selectedItemIndex = "-1";
			
			// If originalArray is empty, the loop body never runs, and the result stays "-1" even
			// for an empty row.
			for(int i = 0; i < originalArray.length; i++)
			{
				// This check sits inside the loop, so an empty row gives "-2" on the first pass,
				// before any comparison.
				if(selectedItem.equals(""))
				{
					selectedItemIndex = "-2";
					break;
				}
				
				// The first match wins. Example: row "B" with originalArray A, B, C gives "1".
				if(originalArray[i].equals(selectedItem))
				{
					selectedItemIndex = Integer.toString(i);
					break;
				}
			}
		}
		else
		{
			// Starts with the separator so every index is enclosed by '-', e.g. "-4-1-". onCreate
			// relies on the '-' to take its several-index path.
			selectedIndices = "-";
			
			ListView lv = getListView();
			SparseBooleanArray checkedPositions = lv.getCheckedItemPositions();
			
			// Index in originalArray of the checked row; -1 when the row is not found there.
			int index = -1;
			
			// Keys come in ascending position order, so indices follow the sorted list rather than
			// originalArray. Keys mapped to false were unchecked later and are skipped.
			for(int i = 0; i < checkedPositions.size(); i++)
			{
				int key = checkedPositions.keyAt(i);
				
				if(checkedPositions.get(key))
				{
					index = -1;
					for(int j = 0; j < originalArray.length; j++)
					{
						if(originalArray[j].equals(lv.getItemAtPosition(key).toString()))
						{
							index = j;
							break;
						}
					}
					
					// Example: a row mapping to 4 followed by a row not found in originalArray
					// gives "-4-".
					if(index >= 0)
						selectedIndices += Integer.toString(index) + "-";
				}
			}
		}
		
		// A string with no index left, "-" when nothing is checked, becomes "", so an empty value
		// is stored. This test also runs in single-choice mode on whatever the static field holds.
		if(selectedIndices.equals("--") || selectedIndices.equals("-"))
		{
			selectedIndices = "";
		}

		// Called on every tap with singleChoice true. In multi-choice mode selectedItemIndex is
		// still "" here, and the checked set is applied only through the OK item.
		applySelection(criterionButtonId, selectedItemIndex, true);

		// Single choice needs no confirmation, so the screen closes after one tap; multiple choice
		// stays open for more taps.
		if(isSingleChoice)
		{
			finish();
		}
	}
	
	/*
	 * Options Menu.
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Ids 0 and 1 are the Cancel and OK items from onPrepareOptionsMenu. Cancel writes
		// nothing, but anything a single-choice tap stored is already written.
		switch(item.getItemId())
		{
		case 0:
			finish();
			break;
		case 1:
			// Applies the multi-choice string to this screen's criterion, routed by filterMode to
			// UpdateProfile's multi-value fields or to Filter.
			applySelection(criterionButtonId,selectedIndices,false);
			finish();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// This runs each time the menu is about to show, so clearing first keeps the items from
		// being added again.
		menu.clear();
		super.onPrepareOptionsMenu(menu);
		
		boolean isSingleChoice = getIntent().getExtras().getBoolean("isSingleChoice");
		
		menu.add(0, 0, 0, getString(R.string.cancel)).setIcon(R.drawable.donemiddle);
		// OK exists only in multi-choice mode, since a single-choice tap already stores its value
		// and closes.
		if(!isSingleChoice) menu.add(0, 1, 0, getString(R.string.ok)).setIcon(R.drawable.acceptmiddle);
		
		return true;
	}
	
}
