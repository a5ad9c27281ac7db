/*
 * Shows the strings from the "mailingList" extra as a checkable list and keeps a ';'-terminated
 * string of the checked entries current on each tap. The menu's OK item copies that string into
 * TellYourFriends.mailingList and closes the screen, while Cancel stores an empty string instead.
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

public class DisplayChoicesForMailingList extends ListActivity
{
	private static boolean selectionMade = false;
	private String selectedItems = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		selectedItems = "";
		
		// Retrieve the data passed in the intent.
		Bundle extras = getIntent().getExtras();
		String[] mails = extras.getStringArray("mailingList");
		
		// Display the mailing list.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mails));
		
		ListView lv = getListView();
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	@Override
	protected void onListItemClick(ListView l,View v,int position,long id)
	{
		super.onListItemClick(l,v,position,id);
		
		// Rebuilt from nothing on each tap because the whole checked set is read again; with
		// entries a, b, c and a and c checked it becomes "a;c;".
		selectedItems = "";
		
		// Collect the entries checked in the mailing list, separated by ';'.
		ListView lv = getListView();
		SparseBooleanArray sb = lv.getCheckedItemPositions();
		
		// The array can also hold positions that were checked and then unchecked, mapped to false,
		// so each key's value is tested before use.
		for(int i = 0; i < sb.size(); i++)
		{
			int key = sb.keyAt(i);
			
			if(sb.get(key))
			{
				selectedItems += lv.getItemAtPosition(key).toString() + ";";
			}
		}
	}
	
	/*
	 * Options Menu.
	 */
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case 0:
			TellYourFriends.mailingList = "";
			finish();
			break;
		case 1:
			// If no entry was ever tapped, this is still the empty string.
			TellYourFriends.mailingList = selectedItems;
			finish();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// This runs each time the menu is about to show, so without the clear both items would be
		// added again.
		menu.clear();
		super.onPrepareOptionsMenu(menu);
		
		menu.add(0, 0, 0, getString(R.string.cancel)).setIcon(R.drawable.donemiddle);
		menu.add(0, 1, 0, getString(R.string.ok)).setIcon(R.drawable.acceptmiddle);
		
		return true;
	}
	
}
