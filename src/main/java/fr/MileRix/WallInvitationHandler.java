/*
 * Handles a finished location lookup for the user in wall.idUserEvent. With no location it asks
 * the user to retry; otherwise it opens InvitationToSend with the receiver id and coordinates in
 * degrees. Both paths clear idUserEvent.
 */
package fr.MileRix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class WallInvitationHandler extends Handler {
	
	private Wall wall;
	
	WallInvitationHandler(Wall wall)
	{
		this.wall = wall;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{           
		wall.progressDialog.dismiss();

		String[] geoInfo;
		String gpsLatitude = null;
		String gpsLongitude = null;

		if (wall.peopleLocation == null)
		{
			Toast.makeText(wall,
					wall.getString(R.string.tryAgain),
					Toast.LENGTH_SHORT)
					.show();
			wall.idUserEvent = null;
		}
		else
		{
			// Fields are '--'-separated, with latitude at index 1 and longitude at index 2 in
			// microdegrees; for example, 'x--45000000--5500000' gives "45.0" and "5.5".
			geoInfo = wall.peopleLocation.split("--");
			gpsLatitude = Double.toString(Double.parseDouble(geoInfo[1]) / 1E6);
			gpsLongitude = Double.toString(Double.parseDouble(geoInfo[2]) / 1E6);

			// send invitation

			Intent intent = new Intent(wall, fr.MileRix.InvitationToSend.class);
			intent.putExtra("idOfReceiver", wall.idUserEvent);
			intent.putExtra("peopleTargetLat", gpsLatitude);
			intent.putExtra("peopleTargetLong", gpsLongitude);
			wall.startActivity(intent);            

			wall.idUserEvent = null;
		}
	}
       
}
