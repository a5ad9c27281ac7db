/*
 * Lets a user choose a font and a background color from the choices held in LocationService, shown
 * as two radio groups. Each radio button's id is its list index, so the checked id read back in
 * saveSettings is the index stored in LocationService and in the private files "font" and
 * "background". Only a premium user can save; others get a dialog that either closes the screen or
 * leads to Premium. The close menu item leaves without saving.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallSettings extends Activity {
	/**
	 * Static, filled in onCreate and read by saveSettings.
	 */
	private static RadioGroup fontGroup = null;
	private static RadioGroup backgroundGroup = null;
	
	// Returns false when the file could not be written; the stream is closed either way.
	private boolean writeFile(String name, String string) {
		try { 
			FileOutputStream fileOutputStream = openFileOutput(name, MODE_PRIVATE);
			BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream, 8192);
			DataOutputStream dataOutputStream = new DataOutputStream(buffer);
			try {
				dataOutputStream.writeBytes(string);
			} finally {
				dataOutputStream.close();
			}
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}
    
    /**
     * getCheckedRadioButtonId gives -1 when nothing is checked, and that value is then stored. The
     * && stops at the first failed write, so a failed "font" write leaves "background" untouched
     * and the screen stays open with a toast.
     */
    protected final void saveSettings() {
    	if (LocationService.isPremium) { // A non-premium user shouldn't be able to save the settings
	    	LocationService.fontIndex = fontGroup.getCheckedRadioButtonId();
	    	LocationService.backgroundIndex = backgroundGroup.getCheckedRadioButtonId();
			if (writeFile("font", Integer.toString(LocationService.fontIndex))
					&& writeFile("background", Integer.toString(LocationService.backgroundIndex)))
				finish();
			else
				Toast.makeText(this, getString(R.string.operationFailed), Toast.LENGTH_LONG).show();
    	}
       	else {
    		new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.premiumNeededToChangeSettings)).setNegativeButton(getString(R.string.noThanks), new WallSettingsCloseListener(this)).setPositiveButton(getString(R.string.getPremium), new WallSettingsPremiumListener(this)).show().setCancelable(false);
    	}
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallsettings);
		TextView labelLMC = (TextView)findViewById(R.id.lmcLabel);
		labelLMC.setTypeface(MileRix.labelFont);
    	// Full-width, content-height params, so each color swatch spans the row.
    	ViewGroup.LayoutParams rp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	
        // Fill the radio groups and check the saved choices.
        fontGroup = (RadioGroup)findViewById(R.id.radiogroupfont);
    	for (int i = 0; i < LocationService.fontList.size(); i++) {
    		RadioButton rb = new RadioButton(getBaseContext());
    		rb.setText(getString(R.string.chooseThisFont));
    		rb.setTextColor(Color.BLACK);	
    		Typeface font = LocationService.fontList.get(i);
    		rb.setTypeface(font);
       		// Fonts for which isCustomFont holds are drawn at 25sp, the others at 20sp.
       		if (LocationService.isCustomFont(font))
       			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
       		else
       			rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
       		
    		// The saved index marks the current choice; an index outside the list leaves nothing
    		// checked.
    		if (i == LocationService.fontIndex)
    			rb.setChecked(true);
    		// The id equals the list index; both groups reuse ids from 0 upward, which is harmless
    		// because each group is read on its own.
    		rb.setId(i);
    		fontGroup.addView(rb);
    	}
    	// With a single font there is nothing to choose, so the cancelable dialog reports the
    	// problem while the screen stays usable.
    	if (LocationService.fontList.size() == 1) { // only one font is available: tell the user about the font problem
    		new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.pbWithFonts)).setPositiveButton(getString(R.string.ok), new WallSettingsNoOpListener(this)).show().setCancelable(true);    		
    	}
		backgroundGroup = (RadioGroup)findViewById(R.id.radiogroupbackground);
       	for (int i = 0; i < LocationService.colorChoices.size(); i++) {
    		RadioButton rb = new RadioButton(getBaseContext());
    		rb.setBackgroundColor(LocationService.colorChoices.get(i));
 			rb.setLayoutParams(rp);
    		if (i == LocationService.backgroundIndex)
    			rb.setChecked(true);
    		rb.setId(i);
    		backgroundGroup.addView(rb);
    	}
       	Button button = (Button)findViewById(R.id.ok);
    	button.setOnClickListener(new WallSettingsClickListener(this));
        // This on click listener is set to the 'Ok' button.
 	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Closes without saving; execution falls through to default, which only breaks.
			finish();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}	

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first because this runs before each menu display, so the close item appears only
        // once.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        // Add menu items       
        menu.add(0, 0, 0, getString(R.string.closeWindow)).setIcon(R.drawable.donemiddle);
        return true;
    }
	
}
