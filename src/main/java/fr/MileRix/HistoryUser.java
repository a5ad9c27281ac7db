/*
 * Shows the stored history for one target, whose id comes in the "targetid" intent extra and also
 * names the SharedPreferences file that is read. onCreate loads five history strings from that
 * file and puts each into its TextView, using a shared placeholder text where a key is missing. It
 * also hooks the five "plus" buttons to one shared click listener. The options menu holds a single
 * close item, and a touch on the top view posts a delayed menu runnable.
 */
package fr.MileRix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class HistoryUser extends Activity implements View.OnTouchListener {
	
    /**
     * Assigned once in onCreate and null until then.
     */
    TextView invitationReceivedView = null, invitationResponseView = null, invitationSendView = null, mailSendView = null, mailReceivedView = null;
    /**
     * One listener instance serves all five plus buttons; it is built with this activity when the
     * field is initialised, before onCreate runs.
     */
    private View.OnClickListener clickListener = new HistoryUserClickListener(this);
    
	@Override
    public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.historyuser);
		
		// The launching intent must carry extras with "targetid"; the same string names the
		// preferences file read below, so each target has its own history file.
		final String targetId = this.getIntent().getExtras().getString("targetid");
		final View topView = this.findViewById(R.id.top);
		TextView label = (TextView) this.findViewById(R.id.lmcLabel);
		label.setTypeface(MileRix.labelFont);
		
		topView.setOnTouchListener(this);
        this.findViewById(R.id.plusInvitationReceived).setOnClickListener(this.clickListener);
        this.findViewById(R.id.plusReponseInvitation).setOnClickListener(this.clickListener);
        this.findViewById(R.id.plusInvitationSend).setOnClickListener(this.clickListener);
        this.findViewById(R.id.plusMailSend).setOnClickListener(this.clickListener);
        this.findViewById(R.id.plusMailReceived).setOnClickListener(this.clickListener);
		
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = this.getSharedPreferences(targetId, MODE_PRIVATE);
		
		String invitationReceived = settings.getString("invitationReceived", null);
		String invitationResponse = settings.getString("invitationResponse", null);
		String invitationSend = settings.getString("invitationSend", null);
		String mailSend = settings.getString("mailSend", null);
		String mailReceived = settings.getString("mailReceived", null);
		
		this.invitationReceivedView = (TextView) this.findViewById(R.id.historyInvitationReceived);
		this.invitationResponseView = (TextView) this.findViewById(R.id.historyReponseInvitation);
		this.invitationSendView = (TextView) this.findViewById(R.id.historyInvitationSend);
		this.mailSendView = (TextView) this.findViewById(R.id.historyMailSend);
		this.mailReceivedView = (TextView) this.findViewById(R.id.historyMailReceived);
		
		// A missing key shows the noHistoryGlobal text instead of leaving the view blank, and
		// forces the view visible; the four blocks below repeat this for the other keys.
		if (invitationReceived == null) {
			invitationReceived = this.getString(R.string.noHistoryGlobal);
			this.invitationReceivedView.setVisibility(TextView.VISIBLE);
		}
		
		if (invitationResponse == null) {
			invitationResponse = this.getString(R.string.noHistoryGlobal);
			this.invitationResponseView.setVisibility(TextView.VISIBLE);
		}
		
		if (invitationSend == null) {
			invitationSend = this.getString(R.string.noHistoryGlobal);
			this.invitationSendView.setVisibility(TextView.VISIBLE);
		}
		
		if (mailSend == null) {
			mailSend = this.getString(R.string.noHistoryGlobal);
			this.mailSendView.setVisibility(TextView.VISIBLE);
		}
		
		if (mailReceived == null) {
			mailReceived = this.getString(R.string.noHistoryGlobal);
			this.mailReceivedView.setVisibility(TextView.VISIBLE);
		}
		
		this.invitationReceivedView.setText(invitationReceived);
		this.invitationResponseView.setText(invitationResponse);
		this.invitationSendView.setText(invitationSend);
		this.mailSendView.setText(mailSend);
		this.mailReceivedView.setText(mailReceived);
		
		// Shown on every creation, so it also appears again when the activity is recreated.
		Toast.makeText(this, this.getString(R.string.clickPlus), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch(item.getItemId()) {
			case 0 : {
				this.finish();
				break;
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// onPrepareOptionsMenu runs each time the menu is about to show, so clearing first keeps
		// the close item from being added again on every opening.
		menu.clear();
		
		super.onPrepareOptionsMenu(menu);
		
		// Item id 0 is the id matched in onOptionsItemSelected, so this single entry finishes the
		// activity.
		menu.add(0, 0, 0, this.getString(R.string.closeWindow)).setIcon(R.drawable.donemiddle);
		
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.top) {
			// The Handler binds to the looper of the calling UI thread, so the runnable runs there
			// half a second after the touch.
			new Handler().postDelayed(new HistoryUserMenuRunnable(this), 500);
		}
		
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
