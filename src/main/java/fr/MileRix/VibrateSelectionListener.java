/*
 * Spinner selection handler on UpdateProfile that sets the vibration mode. It puts the selected
 * position into LocationService's static vibrateMode, marks the setting as loaded, and saves the
 * position to vibrateSaved.txt.
 */
package fr.MileRix;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class VibrateSelectionListener implements AdapterView.OnItemSelectedListener {
  private UpdateProfile profile;

  public VibrateSelectionListener(UpdateProfile profile){
    this.profile = profile;
}

  public final void onItemSelected(
                         final AdapterView<?> parent, final View view, final int pos, final long id) {
	    // The static fields are set before the file write, so LocationService sees the new mode
	    // even if saving fails.
	    LocationService.vibrateSettingLoaded = true;
	    LocationService.vibrateMode = pos;
	    BufferedOutputStream buf = null;
	    DataOutputStream out_stream = null;
	    try {
	        // The position is written as decimal text, e.g. position 2 becomes "2", replacing the
	        // file's earlier contents. Write errors are ignored.
	        buf = new BufferedOutputStream(profile.openFileOutput("vibrateSaved.txt", Context.MODE_PRIVATE), 8192);
	        out_stream = new DataOutputStream(buf);
	        out_stream.writeBytes(Integer.toString(pos));
	        out_stream.close();
	    } catch (final IOException ignore) {
	    }
  }

  public final void onNothingSelected(final AdapterView<?> parent) {
    // Do nothing.
  }
}
