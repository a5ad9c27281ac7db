/*
 * Shows counts of pending items (LMC chat, followers, messages, invitations, invitation responses,
 * matchers, chat), read from private files and the "WIDGET" preferences, and hides each row whose
 * count is zero. onResume rebuilds the layout on every visit and resets the shared static state.
 * When every count is zero it cancels notification 0 and shows a closing dialog. Refresh and sync
 * each show a progress dialog and then start a background task. onDestroy recounts through
 * hasNoNotifications, cancels all notifications if nothing is pending, and always starts the
 * widget update service.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HistoryWidget extends Activity {
	
	// static file contents
    static String followersData = "";
    /**
     * Together with followersData, these hold the last content read from the followers, messages
     * and LMC_CHAT files. Being static, they outlive this activity and are overwritten by each
     * onResume and hasNoNotifications.
     */
    static String messagesData = "";
    static String chatData = "";
    
    // static per Widget
	static boolean refreshed = false;
	/**
	 * Like refreshed, this is reset on every onResume.
	 */
	static View lastFocusedView = null;
	/**
	 * Once cleared, this stays false for the life of the process, so the three-day offer in
	 * onResume is checked only until it fires or the stop file is found.
	 */
	private static boolean notifyMatchers = true;
	
	// Progress dialogs
    ProgressDialog syncDialog, refreshDialog;
    
    // Views
    private TextView chatView = null, lmcChatView = null, invitationView = null, invitationResponseView = null, matchersView = null, followersView = null, messagesView = null;
    /**
     * Reset to "" on every onResume.
     */
    String pendingData = "";
    EntryInfo[] historyEntries = null;

    // Flag
    boolean noNotifications = false;
    
    // Listeners
    private View.OnClickListener widgetClickListener = new WidgetButtonClickListener(this);
    
    // Handlers
    Handler refreshHandler = new WidgetPlusClickHandler(this);
    Handler loadHandler = new OpenPeopleAroundHandler(this);
    
    // Files
    final void writeFile(final String targetFile, final String newBuffer)  {
		// openFileOutput with MODE_PRIVATE replaces the whole file rather than appending. Any
		// IOException is swallowed, so a failed write is silent and a later readFile sees the old
		// content or "". The file is closed in any case.
		try {
			final BufferedOutputStream cw = new BufferedOutputStream(this.openFileOutput(targetFile, Context.MODE_PRIVATE), 8192);
			final DataOutputStream dataOut = new DataOutputStream(cw);
			try {
				dataOut.writeBytes(newBuffer);
			} finally {
				dataOut.close();
			}
		} catch (final IOException e) {}
	}
	
    /**
     * Creates an indeterminate dialog, so it must be called on the UI thread. The dialog is kept
     * in refreshDialog so code outside this method can reach it after HistoryWidgetLoadTask starts on
     * its own thread.
     */
    static void showRefreshProgress(final HistoryWidget widget) {
    	widget.refreshDialog = ProgressDialog.show(widget, "", widget.getString(R.string.loading), true);
    	new Thread(new HistoryWidgetLoadTask(widget)).start();
    }
    
    // True if the id is not in the rejected history
    static boolean isNotRejected(final HistoryWidget widget, final String id) {
    	// The split history is cached in LocationService.rejectedIds and re-read from
    	// "historyRejected" only when the cache is null or its first entry is empty. With nothing
    	// stored, the method returns true and leaves the cache as it was.
    	if ((LocationService.rejectedIds == null) || LocationService.rejectedIds[0].equals("")) {
    		final String history = widget.getSharedPreferences("HISTORY_FILE", MODE_PRIVATE).getString("historyRejected", null);
    		
    		if (history == null) return true;
    		
    		LocationService.rejectedIds = history.split("##");
    	}
    	
    	// Entries are separated by "##", and each entry's id is the text before its first "--",
    	// compared ignoring case. For example, with the history "abc--1##def--2", the id "DEF"
    	// gives false and "xyz" gives true.
    	for (int i = 0; i < LocationService.rejectedIds.length; ++i) {
    		if (LocationService.rejectedIds[i].split("--")[0].equalsIgnoreCase(id)) return false;
    	}
    	
    	return true;
    }
    
    static String getSavedId(final HistoryWidget widget) {
    	final String savedId = widget.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE).getString("SAVEDID", null);
    	
    	// A missing id and an empty id both come back as "", so callers never receive null.
    	return ((savedId != null) && !savedId.equals("")) ? savedId : "";
    }
    
    final String readFile(final String sourceFile) {
    	String buffer = "";
		
		try {			
			// Only the first line of the file is read. A missing file, a read error and an empty
			// file all give "", which callers treat as no data.
			final BufferedInputStream cr = new BufferedInputStream(this.openFileInput(sourceFile), 8192);
			final DataInputStream dataIn = new DataInputStream(cr);
			buffer = dataIn.readLine();
			dataIn.close();
		} catch (final FileNotFoundException e) {} catch (final IOException e) {}
		
		return (buffer == null) ? "" : buffer;
    }
    
    /**
     * Recomputes, without touching any view, the counts that onResume shows, for use from
     * onDestroy. File entries are counted only while they end with the unread suffix, and the
     * first entry that doesn't stops the count: "a;0#b;0#c;1#d;0" gives 2. It also overwrites the
     * static chatData, followersData and messagesData.
     */
    final boolean hasNoNotifications() { 
    	// ChatData
    	int newLMCChat = 0, newFollowers = 0, newMessages = 0;
    	
		if (!(chatData = readFile("LMC_CHAT")).equals("")) {
			final String[] chatEntries = chatData.split("#");
			
			for (int i = 0; i < chatEntries.length; ++i) {
				if (chatEntries[i].endsWith(";0")) newLMCChat++;
				else break;
			}
		}
		
		// followers
		if (!(followersData = readFile("followers")).equals("")) {
			final String[] followersEntries = followersData.split("#");
			
			for (int i = 0; i < followersEntries.length; ++i) {
				if (followersEntries[i].endsWith("-0")) newFollowers++;
				else break;
			}
		}
		
		// messages
		if (!(messagesData = readFile("messages")).equals("")) {
			final String[] messagesEntries = messagesData.split("#");
			
			for (int i = 0; i < messagesEntries.length; ++i) {
				if (messagesEntries[i].endsWith("-0")) newMessages++;
				else break;
			}
		}
		
		// SharedPreferences
        final SharedPreferences settings = this.getSharedPreferences("WIDGET", MODE_PRIVATE);
        int invitations = 0, invitationResponses = 0, matchers = 0, chat = 0;
        
        final String invitation = settings.getString("invitation", null);
        if ((invitation != null) && !invitation.equals("")) {
			// The number of split pieces is the number of entries, so "a#NEXTSEPARATOR#b" counts
			// 2. The empty check matters because splitting "" yields one piece, which would count
			// as 1.
			final String[] invitationsData = invitation.split("#NEXTSEPARATOR#");
			invitations = invitationsData.length;
        }
        
        final String invitationResponse = settings.getString("invitationResponse", null);
        if ((invitationResponse != null) && !invitationResponse.equals("")) {
			final String[] invitationResponsesData = invitationResponse.split("#NEXTSEPARATOR#");
			invitationResponses = invitationResponsesData.length;
        }
        
        final String matcher = settings.getString("matcher", null);
        if ((matcher != null) && !matcher.equals("")) {
			// Matchers use "##" as separator, unlike the invitation keys.
			final String[] matchersData = matcher.split("##");
			matchers = matchersData.length;
        }
        
        final String chatWidget = settings.getString("chat", null);
        if ((chatWidget != null) && !chatWidget.equals("")) {
			final String[] chatWidgetData = chatWidget.split("#NEXTCHATWIDGETSEPARATOR#");
			chat = chatWidgetData.length;
        }
        
        // True only when all seven counts are zero.
        return (invitations == 0) && (invitationResponses == 0) && (matchers == 0) && (chat == 0) && (newFollowers == 0) && (newMessages == 0) && (newLMCChat == 0);
    }
    
    static String getSavedPassword(final HistoryWidget widget) {
    	final String savedPassword = widget.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE).getString("SAVEDPWD", null);
    	
    	return ((savedPassword != null) && !savedPassword.equals("")) ? savedPassword : "";
    }
    
    static void showSyncProgress(final HistoryWidget widget) {
    	// Same pattern as showRefreshProgress, with the dialog kept in syncDialog and
    	// HistoryWidgetLoader run on a new thread.
    	widget.syncDialog = ProgressDialog.show(widget, "", widget.getString(R.string.loading), true);
    	new Thread(new HistoryWidgetLoader(widget)).start();
    }
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The recount is skipped when noNotifications is already true; onResume resets the flag to
		// false on every visit.
		if (!this.noNotifications)
			this.noNotifications = this.hasNoNotifications();
		
		// Cancel all notifications if none
		if (this.noNotifications) {
        	final NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        	// cancelAll clears every notification of this app, whereas onResume cancels only id 0.
        	notificationManager.cancelAll();
		}
		
		// Start the widget update service
        this.startService(new Intent(this, Widget.UpdateService.class));
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Id 0 is the single close item added in onPrepareOptionsMenu.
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
		menu.clear();
		
		super.onPrepareOptionsMenu(menu);
		
		menu.add(0, 0, 0, this.getString(R.string.closeWindow)).setIcon(R.drawable.donemiddle);
		
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Init
		this.pendingData = "";
		// These are reset on every resume, so state left by a previous visit, or by another
		// instance through the statics, does not carry over.
		this.noNotifications = false;
		HistoryWidget.refreshed = false;
		HistoryWidget.lastFocusedView = null;
		
		// The content view is set here rather than in onCreate, so each return to the screen
		// rebuilds all rows before the zero-count rows are hidden again. The listeners below must
		// be reattached because the views are new.
		this.setContentView(R.layout.historywidget);
		
		final TextView labelApp = (TextView) this.findViewById(R.id.lmcLabel);
		labelApp.setTypeface(MileRix.labelFont);
	    this.findViewById(R.id.plusChat).setOnClickListener(this.widgetClickListener);
	    this.findViewById(R.id.plusLMCchat).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.plusInvitation).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.plusInvitationResponse).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.plusMatchers).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.plusFollowers).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.plusMessages).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.removeChat).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.removeLMCchat).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.removeInvitation).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.removeInvitationResponse).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.removeMatchers).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.removeFollowers).setOnClickListener(this.widgetClickListener);
        this.findViewById(R.id.removeMessages).setOnClickListener(this.widgetClickListener);
        
        // Get static data (Followers/Messages)
		int followers = 0, messages = 0, lmcChats = 0, invitations = 0, invitationResponses = 0, matchers = 0, chat = 0;
		
		// Chat
		if (!(chatData = readFile("LMC_CHAT")).equals("")) {
			final String[] chatEntries = chatData.split("#");
			
			for (int i = 0; i < chatEntries.length; ++i) {
				// Counts only the leading run of entries ending in ";0", as in hasNoNotifications.
				if (chatEntries[i].endsWith(";0")) lmcChats++;
				else break;
			}
		}
		
		// A zero count hides the whole row. Otherwise the view shows the "missed" string followed
		// by the count, for example that text plus "3" for three entries.
		if (lmcChats == 0) this.findViewById(R.id.LMCchatLayout).setVisibility(View.GONE);
		else {
			this.lmcChatView = (TextView) this.findViewById(R.id.historyLMCchat);
			this.lmcChatView.setText(this.getString(R.string.missed) + lmcChats);
		}
		
		// Followers
		if (!(followersData = readFile("followers")).equals("")) {
			final String[] followerEntries = followersData.split("#");
			
			for (int i = 0; i < followerEntries.length; ++i) {
				// Followers and messages mark unread entries with "-0" rather than ";0".
				if (followerEntries[i].endsWith("-0")) followers++;
				else break;
			}
		}
		
		if (followers == 0) this.findViewById(R.id.followersLayout).setVisibility(View.GONE);
		else {
			this.followersView = (TextView) this.findViewById(R.id.historyFollowers);
			this.followersView.setText(this.getString(R.string.missed) + followers);
		}
		
		// Messages
		if (!(messagesData = readFile("messages")).equals("")) {
			final String[] messagesEntries = messagesData.split("#");
			
			for (int i = 0; i < messagesEntries.length; ++i) {
				if (messagesEntries[i].endsWith("-0")) messages++;
				else break;
			}
		}
		
		if (messages == 0) this.findViewById(R.id.messagesLayout).setVisibility(View.GONE);
		else {
			this.messagesView = (TextView) this.findViewById(R.id.historyMessages);
			this.messagesView.setText(this.getString(R.string.missed) + messages);
		}
		
		// SharedPreferences
        final SharedPreferences settings = this.getSharedPreferences("WIDGET", MODE_PRIVATE);
        
        // Invitation
        final String invitation = settings.getString("invitation", null);

        // Empty values are skipped because splitting "" would still give one piece.
        if ((invitation != null) && !invitation.equals("")) {
			final String[] invitationsData = invitation.split("#NEXTSEPARATOR#");
			
			invitations = invitationsData.length;
        }
        
        if (invitations == 0) this.findViewById(R.id.invitationLayout).setVisibility(View.GONE);
		else {
			this.invitationView = (TextView) this.findViewById(R.id.historyInvitation);
			this.invitationView.setText(this.getString(R.string.missed) + invitations);
		}
        
        // InvitationResponse
        final String invitationResponse = settings.getString("invitationResponse", null);

        if ((invitationResponse != null) && !invitationResponse.equals("")) {
			final String[] invitationResponsesData = invitationResponse.split("#NEXTSEPARATOR#");
			
			invitationResponses = invitationResponsesData.length;
        }
        
        if (invitationResponses == 0) this.findViewById(R.id.invitationResponseLayout).setVisibility(View.GONE);
		else {
			this.invitationResponseView = (TextView) this.findViewById(R.id.historyInvitationResponse);
			this.invitationResponseView.setText(this.getString(R.string.missed) + invitationResponses);
		}
        
        // Matchers
        final String matcher = settings.getString("matcher", null);

        if ((matcher != null) && !matcher.equals("")) {
			final String[] matcherData = matcher.split("##");
			
			matchers = matcherData.length;
        }
        
        if (matchers == 0) this.findViewById(R.id.matchersLayout).setVisibility(View.GONE);
		else {
			this.matchersView = (TextView) this.findViewById(R.id.historyMatchers);
			this.matchersView.setText(this.getString(R.string.missed) + matchers);
			
			// Offer to stop matchers notifications 3 days after the first start
			if (LocationService.notificationMatchersEnabled) {
				// The stop file keeps the decision across process restarts, while the static flag
				// avoids reading the file again within the same process.
				if (notifyMatchers && this.readFile("stoppingNotifyMatchers").equals("true"))
					notifyMatchers = false;
				
				if (notifyMatchers) {
					String rs = this.readFile("dateRefStartingLMC");
					long dateRefStartingLMC = 0;
					
					// On the first check, the current time is stored as the reference; later
					// checks parse it back from the file.
					if (rs.equals("")) {
						dateRefStartingLMC = System.currentTimeMillis();
						this.writeFile("dateRefStartingLMC", Long.toString(dateRefStartingLMC));
					}
					else dateRefStartingLMC = Long.parseLong(rs);
						
		            // 259200000 ms is 3 × 24 × 3600 × 1000, so this fires once more than three
		            // days have passed since the stored reference.
		            if ((System.currentTimeMillis() - dateRefStartingLMC) > 259200000L) { 
		            	// The flag and the file are set before the dialog is shown, so the offer
		            	// appears only once, whichever button is chosen.
		            	notifyMatchers = false;
		            	this.writeFile("stoppingNotifyMatchers", "true");
			            // setCancelable(false) is applied after show, so the dialog can be closed
			            // only through one of its two buttons.
			            new AlertDialog.Builder(this)
			            	.setTitle(this.getString(R.string.app_name))
			            	.setMessage(this.getString(R.string.stoppingNotifyMatchers))
			                .setNegativeButton(this.getString(R.string.noThanks), new NoOpWidgetDialogListener(HistoryWidget.this))
			                .setPositiveButton(this.getString(R.string.stop), new DisableMatchersNotificationListener(HistoryWidget.this))
			                .show().setCancelable(false);
		            }
				}
			}
		}
        
        // Chat
        final String chatWidget = settings.getString("chat", null);

        if ((chatWidget != null) && !chatWidget.equals("")) {
			// Chat entries use their own separator, distinct from the invitation one.
			final String[] chatWidgetData = chatWidget.split("#NEXTCHATWIDGETSEPARATOR#");
			
			chat = chatWidgetData.length;
        }
        
        if (chat == 0) this.findViewById(R.id.chatLayout).setVisibility(View.GONE);
		else {
			this.chatView = (TextView) this.findViewById(R.id.historyChat);
			this.chatView.setText(this.getString(R.string.missed) + chat);
		}
        
        // No notifications?
        if ((invitations == 0) && (invitationResponses == 0) && (matchers == 0) && (chat == 0) && (followers == 0) && (messages == 0) && (lmcChats == 0)) {
			// Cancel notification
        	final NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        	// Only notification id 0 is cancelled here; onDestroy may later cancel all of them.
        	notificationManager.cancel(0);

			// Every row is hidden at this point, so this non-cancelable dialog is all the user
			// sees; its OK listener receives this activity.
			new AlertDialog.Builder(this)
				.setTitle(this.getString(R.string.app_name))
				.setMessage(this.getString(R.string.noNotif))
				.setPositiveButton(this.getString(R.string.ok), new FinishWidgetListener(HistoryWidget.this))
				.show().setCancelable(false);
		}
	}
  }
