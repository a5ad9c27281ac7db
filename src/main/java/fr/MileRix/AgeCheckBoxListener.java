package fr.MileRix;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles the map age check, saves it to a file, and reopens the menu after a short delay.
 */
final class AgeCheckBoxListener implements View.OnClickListener
	{
	final Filter filter;
	private final CheckBox checkBox;

	AgeCheckBoxListener(Filter filter, CheckBox checkBox)
		{
		this.filter = filter;
		this.checkBox = checkBox;
		}

	@Override
	public final void onClick(final View v)
		{
		// Marked as loaded first, so the value set here is not replaced by a later read of the
		// file.
		LocationService.checkAgeForMapLoaded = true;
		filter.saveToFile("checkAgeForMapSaved.txt", Boolean.toString(this.checkBox.isChecked()));
		if (this.checkBox.isChecked())
			LocationService.checkAgeForMap = true;
		else
			LocationService.checkAgeForMap = false;


		// The handler uses the looper of the clicking thread; the menu reopens 500 ms later.
		final Handler h = new Handler();
		h.postDelayed(new OpenFilterMenuTask(this), 500);
		}
	}
