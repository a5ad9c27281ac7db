/*
 * Opens a Street View intent at the bar position stored in MeetingMap. Each coordinate is divided
 * by a million, so a stored 48856614 becomes 48.856614 in the cbll parameter. The intent is a
 * plain ACTION_VIEW, so whichever app handles that URI scheme shows it.
 */
package fr.MileRix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

//OnClickListener for the Street view button
final class StreetViewLauncher implements View.OnClickListener {
	private MeetingMap map;

	StreetViewLauncher(MeetingMap map) {
		this.map = map;
	}

	public final void onClick(View v) {
		String uri = "google.streetview:cbll=" + MeetingMap.barLatitude/1E6+","+MeetingMap.barLongitude/1E6+"&cbp=1,0,,0,1.0&mz=1.0";
        Intent it = new Intent();
        it.setData(Uri.parse(uri));
        it.setAction(Intent.ACTION_VIEW);
        map.startActivity(it);
	}
}
