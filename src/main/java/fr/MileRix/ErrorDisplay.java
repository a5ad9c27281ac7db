/*
 * Shows the text from the "error" extra, sets MileRix.labelFont on the header label and
 * cancels the notification with id 1 when the screen opens.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.TextView;

public class ErrorDisplay extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.errordisplay);
		
		((TextView)findViewById(R.id.lmcLabel)).setTypeface(MileRix.labelFont);
		
		((NotificationManager)this.getSystemService(NOTIFICATION_SERVICE)).cancel(1);
		
		String error = this.getIntent().getExtras().getString("error");
		
		((TextView)findViewById(R.id.error)).setText(error);
	}
}
