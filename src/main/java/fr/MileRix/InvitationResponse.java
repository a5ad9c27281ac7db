/*
 * Shows the outcome of an invitation that arrives as a "--##"-separated string in the launching
 * intent's "message" extra, then records it. onCreate decodes the acceptance flag, bar details,
 * invitation id and optional reply text. It fetches the other user's profile through ServerApi
 * using the credentials kept in SAVEDIDPWD, and reveals only the fields that have content. It then
 * appends a dated line to a preferences file named after the invitation, and rebuilds the cached
 * history by swapping this invitation's entry for fresh server details, also writing it to a
 * private "history" file. The options menu and a touch on the top view both lead to closing the
 * screen.
 */
package fr.MileRix;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InvitationResponse extends Activity implements View.OnTouchListener
{
	/**
	 * Collapses a missing stored password to an empty string, so ServerApi calls never receive
	 * null credentials.
	 */
	private String getSavedPassword()
	{
		SharedPreferences preference = this.getSharedPreferences("SAVEDIDPWD",  Activity.MODE_PRIVATE);
		String savedPassword = preference.getString("SAVEDPWD", null);
		if( savedPassword == null || savedPassword.equals("") )
		{
			savedPassword = "";
		}
		return savedPassword;
	}
	
	/**
	 * Views stay in their layout-defined state when content is empty, so only fields with data
	 * appear; content must not be null.
	 */
	private static void showResultField( String content , TextView fieldValue , TextView fieldLabel )
	{
		if( content.equals("") == false )
		{
			fieldValue.setVisibility( View.VISIBLE );
			fieldLabel.setVisibility( View.VISIBLE );
			fieldValue.setText( content );
		}
	}
	
	/**
	 * Same null-to-empty rule as getSavedPassword, applied to the stored id.
	 */
	private String getSavedId()
	{
		SharedPreferences preference = this.getSharedPreferences("SAVEDIDPWD",  Activity.MODE_PRIVATE);
		String savedId = preference.getString("SAVEDID", null);
		if( savedId == null || savedId.equals("") )
		{
			savedId = "";
		}
		return savedId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Intent thisIntent = getIntent();
	    Bundle data = thisIntent.getExtras();
	    String message = data.getString("message");
	    // Expected order: acceptance flag, bar name, address, phone, invitation id, then an
	    // optional reply text.
	    String [] messageParts = message.split( "--##" );

	    boolean invitationAccepted = false;
	    String barName = "";
	    String barAddress = "";
	    String barPhone = "";
	    String invitationId = "";
	    String invitationResponse = "";
	    
		try
	    {
	    	invitationAccepted = messageParts[0].equals( "true" );
	    	barName = URLDecoder.decode(messageParts[1]);
	    	barAddress = URLDecoder.decode(messageParts[2]);
	    	barPhone = URLDecoder.decode(messageParts[3]);
	    	invitationId = URLDecoder.decode(messageParts[4]);
	    	if( messageParts.length > 5 )
	    	{
	    		invitationResponse = URLDecoder.decode(messageParts[5]);
	    	}
	    }
	    catch( Exception e )
	    {
	    	// With fewer than five parts the indexing throws, so this return leaves the activity
	    	// without a content view and nothing is recorded.
	    	return;
	    }

		// Naming the preferences file by invitation id gives each invitation its own response log.
		SharedPreferences preferenceInvitationResponse = getSharedPreferences( invitationId,  Activity.MODE_PRIVATE);
		Editor editInvitationResponse = preferenceInvitationResponse.edit();
		String other = ServerApi.getInstance().getFullProfile(getSavedId(), getSavedPassword(), invitationId, false );
    	String userName = "";
    	String userBirthYear = "";
		if( other != null )
		{
	    	// The profile reply is split on "--##" with the name at index 0 and the birth year at
	    	// index 3; a shorter reply throws here outside any catch.
	    	String [] otherParts = other.split("--##");
	    	userName = otherParts[0];
	    	userBirthYear = otherParts[3];
		}
		
		setContentView(R.layout.invitationresponse);
	    View top = findViewById(R.id.top);
	    top.setOnTouchListener(this);
	    
	    TextView labelMileRix = (TextView)findViewById(R.id.lmcLabel);
	    labelMileRix.setTypeface( MileRix.labelFont );
	    
	    if( userName.equals("") == false )
	    {
	    	showResultField( userName , (TextView)findViewById(R.id.nameRes) , (TextView)findViewById(R.id.name) );
	    }
		if( userBirthYear.equals( "" ) == false )
		{
			// Age is only the difference of years, so a birth year ten below the current year
			// shows 10 whatever the birthday; a non-numeric year throws NumberFormatException.
			int age =  Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(userBirthYear);
			showResultField( Integer.toString(age) , (TextView)findViewById(R.id.ageRes) , (TextView)findViewById(R.id.age) );
		}
	    
	    // The refusal title is the default, the reply text shows in either case, and bar details
	    // appear only when accepted.
	    String titleText = getString(R.string.invitationResponseNOK);
	    showResultField( invitationResponse , (TextView)findViewById(R.id.invitationResponseRes) , (TextView)findViewById(R.id.invitationResponse) );

	    if( invitationAccepted == true )
		{
	    	titleText = getString(R.string.invitationResponseOK);
	    	showResultField( barName , (TextView)findViewById(R.id.barNameRes) , (TextView)findViewById(R.id.barName) );
	    	showResultField( barAddress , (TextView)findViewById(R.id.barStreetAddressRes) , (TextView)findViewById(R.id.barStreetAddress) );
	    	showResultField( barPhone , (TextView)findViewById(R.id.barPhoneNumbersRes) , (TextView)findViewById(R.id.barPhoneNumbers) );
		}
		TextView title = (TextView)findViewById(R.id.addedTitle);
		title.setText( titleText );
	    
	    
	    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
	    // Each entry is the user name, today's date as yyyy/MM/dd, " ==> ", the title, " ## " and
	    // the reply, ending in a newline.
	    String invitationResponseDetail = userName + " " + df.format( new Date() ) + " ==> " + titleText + " ## " + invitationResponse + "\n";
	    String savedInvitationResponseDetails = preferenceInvitationResponse.getString("invitationResponse", null);
	    if( savedInvitationResponseDetails != null )
	    {
	    	invitationResponseDetail = savedInvitationResponseDetails + invitationResponseDetail;
	    }
	    // New entries go after the saved ones, and this second newline leaves a blank line between
	    // entries.
	    invitationResponseDetail += "\n";
	    editInvitationResponse.putString("invitationResponse", invitationResponseDetail);
	    editInvitationResponse.commit();

		SharedPreferences preferenceHistory = getSharedPreferences( "HISTORY_FILE",  Activity.MODE_PRIVATE);
	    // The cached history takes precedence; the server is asked only when no cache exists.
	    String history = preferenceHistory.getString("history", null);
		if( history == null)
	    {
			history = ServerApi.getInstance().getHistory( getSavedId() , getSavedPassword() );
	    }
		if(history != null)
		{
			// History entries are separated by "##" and begin with the invitation id plus "--", so
			// every old entry for this invitation is removed along with its trailing separator
			// before the refreshed one is added.
			String [] historyEntries = history.split( "##" );
			for(int i=0; i<historyEntries.length; i++)
			{
				if( historyEntries[i].startsWith( invitationId + "--" ) )
				{
					String oldEntry = historyEntries[i] + "##";
					history = history.replace(oldEntry, "");
				}
			}
		}
		else
		{
			// An empty string keeps the later concatenation from producing the text "null".
			history = "";
		}
		// Storage is rewritten only when the server returns details; otherwise the pruned string
		// is discarded and the saved history stays as it was.
		String newEntry = ServerApi.getInstance().getHistoryDetails( getSavedId() , getSavedPassword() , invitationId );
		if( newEntry != null )
		{
			String replaceBy = df.format( new Date() );
			// The DATETOCHANGE placeholder receives today's date, and the new entry is placed
			// before the older history.
			newEntry = newEntry.replaceAll("DATETOCHANGE", replaceBy );
			String newHistory = newEntry + history;
			Editor editHistory = preferenceHistory.edit();
			editHistory.putString("history", newHistory);
			editHistory.commit();
			BufferedOutputStream out;
			try {
				// The same string overwrites the private "history" file; writeBytes keeps only the
				// low byte of each character.
				out = new BufferedOutputStream( openFileOutput( "history",  Activity.MODE_PRIVATE ) , 8192 );
				DataOutputStream outInt = new DataOutputStream(out);
				try {
					outInt.writeBytes(newHistory);
				} finally {
					outInt.close();
				}
			} catch (IOException e) {}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	   switch(item.getItemId())
	   {
	   		// Id 0 is the close item added in onPrepareOptionsMenu.
	   		case 0:
				finish();
				break;
	      default:
	         break;
	   }
	   return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
	   // The menu is rebuilt each time it opens, and clearing it first keeps the close item from
	   // being added twice.
	   menu.clear();
	   super.onPrepareOptionsMenu(menu);
	   menu.add(0, 0, 0, getString( R.string.closeWindow ) ).setIcon(R.drawable.donemiddle);
	   
      return true; 
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if( v.getId() == R.id.top )
		{
			// Each touch event on the top view (down, move, up) posts another menu opener to
			// run after 500 ms, since returning false leaves the event unconsumed.
			Handler h = new Handler();
			Runnable menuOpener = new InvitationResponseMenuOpener( this );
			h.postDelayed( menuOpener , 500L );
		}
		return false;
	}
}
