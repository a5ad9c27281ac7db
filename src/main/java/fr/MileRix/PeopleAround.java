/*
 * Shows the people near the user one at a time, taken from the static people array at the static
 * currentIndex. showCurrent rebuilds the layout for the selected person and starts a
 * BackgroundTaskThread with a handler and a PeopleAroundRefreshRunnable; downloadPicture fills the
 * picture field and displayPicture shows it, or a gender-matched default when it is null. next and
 * previous move the index within bounds and redraw. The options menu is rebuilt on every opening
 * and routes to invitation, profile, chat and navigation screens for the current person, while
 * touches go to a swipe gesture detector.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PeopleAround extends Activity
{
	EntryInfo currentPerson = null;

	// List to receive the people who are around the user.
	static EntryInfo[] people = null;

	Bitmap picture = null;
	ImageView pictureView = null;
	TextView noPictureLabel = null;
	/**
	 * Static and never reset in onCreate, so the position survives between instances of this
	 * activity in the same process.
	 */
	static int currentIndex = 0;
	  
	GestureDetector gestureDetector;
	private View.OnTouchListener touchListener;

	/**
	 * Does nothing when the list is empty or the entry is null, which leaves currentPerson as it
	 * was and the previous layout on screen.
	 */
	private void showCurrent()
	{
		if ( this.people != null && this.people.length > 0 )
		{
			this.currentPerson = this.people[this.currentIndex];
			if ( this.currentPerson != null )
			{
				this.setContentView(R.layout.peoplearound);
			    TextView title = (TextView) this.findViewById(R.id.lmcLabel);
			    title.setTypeface(MileRix.labelFont);
			    title.setText(this.getString(R.string.app_name));
			    
			    String defaultPictureLabel = this.getString(R.string.noPicture);
			    this.noPictureLabel = (TextView) this.findViewById(R.id.noPicture);
			    this.noPictureLabel.setTypeface(MileRix.labelFont);
			    this.noPictureLabel.setText(defaultPictureLabel);
			    // The picture and its fallback label start hidden so nothing stale shows until the
			    // download result is displayed.
			    this.noPictureLabel.setVisibility(View.INVISIBLE);
			    
		        this.pictureView = (ImageView) this.findViewById(R.id.picview);
			    this.pictureView.setVisibility(View.INVISIBLE);
		        
				final Handler handler = new Handler();
				final PeopleAroundRefreshRunnable threadFinishedDownloading = new PeopleAroundRefreshRunnable(this);
				// A new Handler is made on each call, so it belongs to the thread running
				// showCurrent, normally the UI thread.
				new BackgroundTaskThread(this, handler, threadFinishedDownloading).start();
			}
		}
	}
 
	/**
	 * Stops at the last entry; the picture is cleared first so the previous person's bitmap is not
	 * kept for the new one.
	 */
	final void next()
	{
	     if ( this.currentIndex < (this.people.length-1) )
	     {
	    	 this.picture = null;
		     currentIndex++;
		     showCurrent();
	     }
	}

	/**
	 * Stops at index 0, so moving back from the first person has no effect.
	 */
	final void previous()
	{
		 if ( this.currentIndex != 0 )
		 {
			 currentIndex--;
			 showCurrent();
		 }
	}

	/**
	 * Static and given the activity as argument, so it can be called with any instance; it looks
	 * up the ImageView again rather than relying on the field.
	 */
	static void displayPicture(PeopleAround around)
	{
		around.pictureView = (ImageView) around.findViewById(R.id.picview);
		if ( around.picture != null )
			around.pictureView.setImageBitmap(around.picture);
		else
		{
			// No picture: show a default one matching the person's gender
			if ( around.currentPerson != null && around.currentPerson.isMale() )
				around.pictureView.setImageDrawable(around.getResources().getDrawable(R.drawable.nopicture_man));
			else
				around.pictureView.setImageDrawable(around.getResources().getDrawable(R.drawable.nopicture_woman));
			// The "no picture" label is shown only in the fallback branch; with a real bitmap it
			// stays hidden as showCurrent left it.
			around.noPictureLabel.setVisibility(View.VISIBLE);
		}
		around.pictureView.setVisibility(View.VISIBLE);
	}

	static void downloadPicture(PeopleAround around)
	{
		if ( around.currentPerson != null )
		{
			// The picture takes at most 70% of the screen height
			int maxHeight = (int)(around.getWindowManager().getDefaultDisplay().getHeight() * 0.7);
			// The height limit is 70% of the display, e.g. an 800 pixel tall screen gives 560; the
			// result is stored in picture, possibly null, for displayPicture.
			around.picture = ServerApi.getInstance().getPicture(around.currentPerson.getId(), maxHeight, 1, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    this.picture = null;
		this.gestureDetector = new GestureDetector(new PeopleAroundFlingListener(this));
		this.touchListener = new PeopleAroundTouchListener(this);
		
		// The swipe hint only matters when there is more than one person, and the saved flag is
		// checked only while the static flag is still false.
		if ( people != null && people.length > 1 && LocationService.swipePeopleAlertShown == false )
		{
			SharedPreferences prefs = this.getSharedPreferences("SAVED", Context.MODE_PRIVATE); 
	    	LocationService.swipePeopleAlertShown = prefs.getBoolean("swipePeopleAlert", false);
	    	if ( LocationService.swipePeopleAlertShown == false )
			{
				new AlertDialog.Builder(this)
				.setTitle(this.getString(R.string.app_name))
				.setMessage(this.getString(R.string.swipePeople))
				.setNegativeButton(this.getString(R.string.cancel), new PeopleAroundDismissListener(this))
				.setPositiveButton(this.getString(R.string.ok), new SwipeAlertConfirmListener(this, prefs))
				.show()
				.setCancelable(true);
			}
		}
		// Runs after the dialog is built, so the first person is drawn behind the hint.
		showCurrent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The ids match those given in onPrepareOptionsMenu: 1 next, 2 meet, 3 done, 4 profile, 5
		// previous, 6 chat.
		switch (item.getItemId())
	    {
	        case(1):
	        {
	           	next();
	        	break;
	        }
	        case(2):
	        {
	         	// Coordinates are passed as decimal-degree strings, e.g. 48856613 becomes
	         	// "48.856613".
	         	String targetLatString = Double.toString((double)this.currentPerson.getLatitudeE6()/1000000);
	      		String targetLongString = Double.toString((double)this.currentPerson.getLongitudeE6()/1000000);

	      		// Identity of the receiver
	      		Intent intent = new Intent(this, InvitationToSend.class);
	      		intent.putExtra("idOfReceiver", this.currentPerson.getId());
	      		intent.putExtra("peopleTargetLat", targetLatString);
	      		intent.putExtra("peopleTargetLong", targetLongString);
	      		startActivity (intent);

	      		break;
	        }
	        case(3):
	        {
	         	this.finish();
	         	break;
	        }
	        case(4):
        	{
				Intent myIntent = new Intent(this, InvitationReceived_DisplayFullProfile.class);
	        	myIntent.putExtra("message","");
    			myIntent.putExtra("targetid", this.currentPerson.getId());
    			myIntent.putExtra("calledFromInvitation", false);
	    		startActivity(myIntent);
        	
				break;
        	}
	        case(5):
	        {
	        	previous();
	         	break;
	        }
	        case(6):
	        {
  				Intent intent = new Intent(this, PrivateMessages.class);
  	      		// Identity of the person.
  				intent.putExtra("idOfReceiver", this.currentPerson.getId());
  				startActivity(intent);
	        	
	        	break;
	        }
	    }
	    
	    // Every case falls through to the superclass, so its result is what the method returns.
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
	    // Clearing and re-adding on each opening keeps icons and enabled states in step with
	    // currentIndex and the current person.
	    menu.clear();
		// Returning false with a null currentPerson keeps the menu from showing, which is what
		// keeps the handlers from using a null person.
		if ( this.currentPerson == null )
			return(false);

        super.onPrepareOptionsMenu(menu);
        
        MenuItem done = menu.add(0, 3, 0, this.getString(R.string.btndone));
        done.setIcon(R.drawable.donemiddle);
        MenuItem profile = menu.add(0, 4, 0, this.getString(R.string.btnprofile));
        if ( this.currentPerson.isMale() == true )
	        profile.setIcon(R.drawable.profile_manmiddle);
        else
	        profile.setIcon(R.drawable.profile_womanmiddle);
        MenuItem meet = menu.add(0, 2, 0, this.getString(R.string.btnRDV));
        meet.setIcon(R.drawable.seeonmapmiddle);
        MenuItem chat = menu.add(0, 6, 0, this.getString(R.string.btnChat));
        chat.setIcon(R.drawable.chat);
        
        // Navigation items appear only with more than one person, and the one at each end of the
        // list is disabled with a greyed icon.
        if ( this.people.length > 1 )
        {
	        MenuItem prev = menu.add(0, 5, 0, this.getString(R.string.btnprev));
	    	if ( this.currentIndex > 0 )
		        prev.setIcon(R.drawable.backmiddle);
	    	else
	    	{
		        prev.setIcon(R.drawable.backmiddle_dis);
		        prev.setEnabled(false);
	    	}
	        MenuItem next = menu.add(0, 1, 0, this.getString(R.string.btnnext));
	        if ( this.people != null && this.currentIndex < (this.people.length-1) )
		        next.setIcon(R.drawable.nextmiddle);
	       	else
	       	{
		        next.setIcon(R.drawable.nextmiddle_dis);
		        next.setEnabled(false);
	       	}
        }

	    return(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// All touches on the activity go to the detector built from SwipeGestureListener in
		// onCreate.
		return gestureDetector.onTouchEvent(event);
	}
}
