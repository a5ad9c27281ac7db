/*
 * Lists the user's rejected contacts ten per page and lets each one be opened as a profile or have
 * its rejection cancelled. onCreate shows a dialog and starts run() on a worker thread, which
 * reads the "historyRejected" preference or, when empty, fetches it from ServerApi and stores it,
 * trims an oversized list, then signals mainHandler. displayHistory fills ten fixed rows from the
 * static history array starting at the static page index, with all row buttons sharing
 * itemClickListener. Cancelling goes through confirmCancelRejection and cancelRejection, which
 * records selectedId and starts HistoryRejectLoader on a new thread.
 */
package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HistoryReject extends Activity implements View.OnTouchListener, Runnable {
	/**
	 * Entries of the form "id--name--flag" split from a "##"-joined list; null means nothing could
	 * be loaded, which displayHistory reports with a dialog.
	 */
	static String history[];
	ProgressDialog loadingDialog;
	ProgressDialog actionDialog;
	/**
	 * Index of the first shown entry, reset to 0 in onCreate; displayHistory reads entries page
	 * through page plus 9.
	 */
	static int page = 0;
	/**
	 * Id of the entry whose rejection is being cancelled, set by cancelRejection before
	 * HistoryRejectLoader starts.
	 */
	static String selectedId = null;
	// Result of the unblock request, read by refreshHandler
	boolean unblockSucceeded = false;
	boolean firstLoad = true;
	
	/**
	 * Both getters read the SAVEDIDPWD preferences and return "" rather than null, so run() can
	 * pass them straight to ServerApi.
	 */
	final String getSavedPassword() {
		SharedPreferences settings = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
	    String pwdstr = settings.getString("SAVEDPWD", null);
	    if(pwdstr == null || pwdstr.equals("")) { return ""; }
	    return pwdstr; 
	}
	
	final String getSavedId() {
		SharedPreferences settings = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
	    String savedId = settings.getString("SAVEDID", null);
	    if(savedId == null || savedId.equals("")) { return ""; }
	    return savedId;
	}

	/**
	 * Only entries with exactly three "--" parts open a profile, using the first part as target
	 * id; any other entry is ignored with no message.
	 */
	static void openProfile(HistoryReject reject, int index) {
		String parts[] = history[index].split("--");
		if(parts.length == 3) {
			String targetId = parts[0];
			Intent selectIntent = new Intent(reject, InvitationReceived_DisplayFullProfile.class);
			selectIntent.putExtra("message", "");
			selectIntent.putExtra("targetid", targetId);
			selectIntent.putExtra("calledFromInvitation", false);
			reject.startActivity(selectIntent);
		}
	}

	/**
	 * Replaces the named private file with str written one byte per char; an IOException is
	 * ignored, the file being closed in any case.
	 */
	static void writeFile(HistoryReject reject, String name, String str) {
		try {
			BufferedOutputStream bw = new BufferedOutputStream(reject.openFileOutput(name, MODE_PRIVATE), 8192);
			DataOutputStream out = new DataOutputStream(bw);
			try {
				out.writeBytes(str);
			} finally {
				out.close();
			}
		} catch (IOException e) { }
	}

	// shows the current page of ten rejected entries
	static void displayHistory(HistoryReject reject) {
		// The null check covers both an empty cache with a null server reply and a load that never
		// set the array.
		if(history == null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(reject).setTitle(reject.getString(R.string.app_name));
			dialog.setMessage(reject.getString(R.string.noHistoryReject));
			dialog.setPositiveButton(reject.getString(R.string.ok), new HistoryRejectCloseListener(reject));
			dialog.show().setCancelable(false);
		} else {
			TextView nextH = (TextView) reject.findViewById(R.id.nextHistory);
			// The next link shows only while entries remain past this page, e.g. with 25 entries
			// it shows for page 10 (25 > 20) and hides for page 20.
			if(history.length > page + 10) {
				nextH.setVisibility(View.VISIBLE);
			} else {
				nextH.setVisibility(View.GONE);
			}
			// Each index maps to a fixed row by index modulo 10, e.g. page 10 and index 13 fill
			// the fourth row.
			for(int index = page; index < page + 10; index++) {
				int slot = index % 10;
				// Rows past the end are hidden, so a last page of 5 entries hides rows 6 to 10.
				if(index >= history.length) {
					View row;
					switch(slot) {
						case 0:
							row = reject.findViewById(R.id.history1);
							break;
						case 1:
							row = reject.findViewById(R.id.history2);
							break;
						case 2:
							row = reject.findViewById(R.id.history3);
							break;
						case 3:
							row = reject.findViewById(R.id.history4);
							break;
						case 4:
							row = reject.findViewById(R.id.history5);
							break;
						case 5:
							row = reject.findViewById(R.id.history6);
							break;
						case 6:
							row = reject.findViewById(R.id.history7);
							break;
						case 7:
							row = reject.findViewById(R.id.history8);
							break;
						case 8:
							row = reject.findViewById(R.id.history9);
							break;
						case 9:
							row = reject.findViewById(R.id.history10);
							break;
						default:
							row = null;
							break;
					}
					row.setVisibility(View.GONE);
				} else {
					// A malformed entry leaves its row as it was, keeping the text and visibility
					// from any earlier page.
					String parts[] = history[index].split("--");
					if(parts.length == 3) {
						String name = parts[1];
						// A third part of "0" picks the man picture, any other value the woman
						// picture.
						boolean isMale = parts[2].equals("0");
						ImageView picture;
						View row;
						TextView nameView;
						switch(slot) {
							case 0:
								row = reject.findViewById(R.id.history1);
								nameView = (TextView) reject.findViewById(R.id.name1);
								// Listeners are attached again on every display, including to rows
								// already set up for an earlier page.
								reject.findViewById(R.id.profile1).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel1).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile1);
								break;
							case 1:
								row = reject.findViewById(R.id.history2);
								nameView = (TextView) reject.findViewById(R.id.name2);
								reject.findViewById(R.id.profile2).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel2).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile2);
								break;
							case 2:
								row = reject.findViewById(R.id.history3);
								nameView = (TextView) reject.findViewById(R.id.name3);
								reject.findViewById(R.id.profile3).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel3).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile3);
								break;
							case 3:
								row = reject.findViewById(R.id.history4);
								nameView = (TextView) reject.findViewById(R.id.name4);
								reject.findViewById(R.id.profile4).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel4).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile4);
								break;
							case 4:
								row = reject.findViewById(R.id.history5);
								nameView = (TextView) reject.findViewById(R.id.name5);
								reject.findViewById(R.id.profile5).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel5).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile5);
								break;
							case 5:
								row = reject.findViewById(R.id.history6);
								nameView = (TextView) reject.findViewById(R.id.name6);
								reject.findViewById(R.id.profile6).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel6).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile6);
								break;
							case 6:
								row = reject.findViewById(R.id.history7);
								nameView = (TextView) reject.findViewById(R.id.name7);
								reject.findViewById(R.id.profile7).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel7).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile7);
								break;
							case 7:
								row = reject.findViewById(R.id.history8);
								nameView = (TextView) reject.findViewById(R.id.name8);
								reject.findViewById(R.id.profile8).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel8).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile8);
								break;
							case 8:
								row = reject.findViewById(R.id.history9);
								nameView = (TextView) reject.findViewById(R.id.name9);
								reject.findViewById(R.id.profile9).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel9).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile9);
								break;
							case 9:
								row = reject.findViewById(R.id.history10);
								nameView = (TextView) reject.findViewById(R.id.name10);
								reject.findViewById(R.id.profile10).setOnClickListener(reject.itemClickListener);
								reject.findViewById(R.id.rejectcancel10).setOnClickListener(reject.itemClickListener);
								picture = (ImageView) reject.findViewById(R.id.profile10);
								break;
							default:
								picture = null;
								row = null;
								nameView = null;
								break;
						}
						if(isMale) {
							picture.setImageDrawable(reject.getResources().getDrawable(R.drawable.profile_manlittle));
						} else {
							picture.setImageDrawable(reject.getResources().getDrawable(R.drawable.profile_womanlittle));
						}
						nameView.setText(name);
						row.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Only shows the confirmation; the entry index travels with HistoryRejectConfirmListener on
	 * the positive button.
	 */
	static void confirmCancelRejection(HistoryReject reject, int index) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(reject).setTitle(reject.getString(R.string.app_name));
		dialog.setMessage(reject.getString(R.string.confirm));
		dialog.setNegativeButton(reject.getString(R.string.cancel), new HistoryRejectCancelListener(reject));
		dialog.setPositiveButton(reject.getString(R.string.ok), new HistoryRejectConfirmListener(reject, index));
		dialog.show().setCancelable(true);
	}

	/**
	 * Only a three-part entry starts the task; actionDialog and selectedId are set before the
	 * thread starts, so both are in place when HistoryRejectLoader runs.
	 */
	static void cancelRejection(HistoryReject reject, int index) {
		String parts[] = history[index].split("--");
		if(parts.length == 3) {
			reject.actionDialog = ProgressDialog.show(reject, "", reject.getString(R.string.loading), true);
			selectedId = parts[0];
			new Thread(new HistoryRejectLoader(reject)).start();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static page and history survive from any earlier instance, so they are reset before
		// loading.
		page = 0;
		history = null;
		setContentView(R.layout.historyreject);
		TextView label = (TextView) findViewById(R.id.lmcLabel);
		label.setTypeface(MileRix.labelFont);
		findViewById(R.id.top).setOnTouchListener(this);
		TextView nextH = (TextView) findViewById(R.id.nextHistory);
		nextH.setOnClickListener(new HostActivity(HistoryReject.this));
		// The user cannot cancel this dialog; the loading itself runs in run() on the new thread.
		loadingDialog = ProgressDialog.show(HistoryReject.this, "", getString(R.string.loading), true, false);
		new Thread(this).start();
	}
	
	/**
	 * Receives the empty message 0 that run() sends once loading ends, whether or not history was
	 * found.
	 */
	private Handler mainHandler = new HistoryRejectDismissHandler(this);

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the top area posts HistoryRejectMenuRunnable after 500 ms; returning false
		// leaves the event unconsumed.
		if(v.getId() == R.id.top) {
			new Handler().postDelayed(new HistoryRejectMenuRunnable(this), 500);
			return false;
		}
		return false;
	}
	
	@Override
	public void run() {
		// The stored list is used whenever non-empty, so the server is asked only when nothing is
		// stored; a null reply leaves history null and stores nothing.
		SharedPreferences settings = getSharedPreferences("HISTORY_FILE", MODE_PRIVATE);
	  	String historyInfo = settings.getString("historyRejected", null);
	  	if(historyInfo != null && !historyInfo.equals("")) {
	  		history = historyInfo.split("##");
	  	} else {
	  		ServerApi.getInstance();
			String str = ServerApi.getHistoryReject(getSavedId(), getSavedPassword());
			if(str != null) {
		  		history = str.split("##");
		  		SharedPreferences.Editor editor = settings.edit();
				editor.putString("historyRejected", str);
				editor.commit();
	  		}
	  	}
	  	// Over 120 entries the list is cut to its first 80 and saved back, e.g. 130 become 80; the
	  	// trailing "##" of the rebuilt string is dropped by split as an empty last part.
	  	if(history != null && history.length > 10 * 12) {
	  		String newHistory = "";
	  		for(int i = 0; i < 10 * 8; i++) {
	  			newHistory += history[i] + "##";
	  		}
	  		SharedPreferences.Editor editor = settings.edit();
			editor.putString("historyRejected", newHistory);
			editor.commit();
			history = newHistory.split("##");
	  	}
	  	// Sent in every case, including when history stayed null.
	  	mainHandler.sendEmptyMessage(0);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		super.onPrepareOptionsMenu(menu);
		// The single item uses id 0, the case onOptionsItemSelected handles by finishing the
		// activity.
		menu.add(0, 0, 0, getString(R.string.closeWindow)).setIcon(R.drawable.donemiddle);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
      		case 0: {
      			finish();
      		}
      		break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Created with this activity when the instance is built and shared by every row's picture and
	 * cancel button.
	 */
	View.OnClickListener itemClickListener = new HistoryRejectButtonListener(this);
	
	Handler refreshHandler = new HistoryRejectSaveHandler(this);
}
