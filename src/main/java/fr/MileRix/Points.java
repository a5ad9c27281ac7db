package fr.MileRix;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Points extends Activity {
	// Manage the display of how many points has the user earned for having done some operations useful for this application
	
	// Method called to get the string inside a file, if exists
	private String readFirstLine(String filename) {
		String line = "";

		try {
			BufferedInputStream buffreader = new BufferedInputStream(openFileInput(filename), 8192);
			DataInputStream textreader = new DataInputStream(buffreader);
			line = textreader.readLine();
			textreader.close();
		} catch (FileNotFoundException e) {} catch (IOException e) {}

		if(line == null) {
			line = "";
		}

		return line;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.points);

		((TextView) this.findViewById(R.id.lmcLabel)).setTypeface(MileRix.labelFont);

		Button infoButton = (Button) findViewById(R.id.infobuttonMailPoints);
		infoButton.setOnClickListener(new PointsMailInfoClickListener(this));// Information button about the points earned by telling friends

		infoButton = (Button) findViewById(R.id.infobuttonAdmobPoints);
		infoButton.setOnClickListener(new PointsAdmobInfoClickListener(this));// Information button about the points earned by watching ads

		infoButton = (Button) findViewById(R.id.infobuttonPointsUsed);
		infoButton.setOnClickListener(new PointsUsedInfoClickListener(this));// Information button about the points used

		// Compute the points from the saved counters
		int mailPoints = 0;
		final String savedMailPoints = readFirstLine("TELL_FRIENDS_POINTS");// 3 points each time
		if(!savedMailPoints.equals("")) {
			mailPoints = Integer.parseInt(savedMailPoints) * 3;
		}

		int admobPoints = 0;
		final String savedAdmobPoints = readFirstLine("ADMOB_POINTS");// 5 points each time
		if(!savedAdmobPoints.equals("")) {
			admobPoints = Integer.parseInt(savedAdmobPoints) * 5;
		}

		int pointsUsed = 0;
		final String savedPointsUsed = readFirstLine("POINTS_USED");// 1 point each time
		if(!savedPointsUsed.equals("")) {
			pointsUsed = Integer.parseInt(savedPointsUsed);
		}

		final int totalPoints = mailPoints + admobPoints - pointsUsed;
		
		((TextView) this.findViewById(R.id.thankYouForPoints)).setText(getString(R.string.thankYouForPoints));

		((TextView) this.findViewById(R.id.mailPoints)).setText(Integer.toString(mailPoints));
		((TextView) this.findViewById(R.id.admobPoints)).setText(Integer.toString(admobPoints));
		((TextView) this.findViewById(R.id.pointsUsed)).setText(Integer.toString(pointsUsed));
		((TextView) this.findViewById(R.id.totalPoints)).setText(Integer.toString(totalPoints));
	}
}
