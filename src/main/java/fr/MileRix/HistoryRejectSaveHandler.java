/*
 * Completes an unblock request once the handler gets a message. If unblockSucceeded is set, it
 * prepends the selected id's history line to the saved history and removes that id's entries from
 * the rejected list. In both cases it dismisses the action dialog, shows a toast with the outcome
 * and closes the screen.
 */
package fr.MileRix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

final class HistoryRejectSaveHandler extends Handler
	{
	private HistoryReject historyReject;

	HistoryRejectSaveHandler(HistoryReject historyReject)
		{
		this.historyReject = historyReject;
		}

	@Override
	public final void handleMessage(final Message msg)
		{
		if (historyReject.unblockSucceeded)
			{
			// Makes the history screen close on return, so that it is reloaded when opened again.
			History.finishRequested = true;
			final SharedPreferences prefs = historyReject.getSharedPreferences("HISTORY_FILE", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = prefs.edit();
			final String savedHistory = prefs.getString("history", null);
			if (savedHistory != null)
				{
				final SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");

				// The history line is fetched only when some history is already saved, so if
				// nothing is saved yet, no line is added.
				String resultstring = ServerApi.getInstance().getHistoryDetails(historyReject.getSavedId(), historyReject.getSavedPassword(), HistoryReject.selectedId);
				if (resultstring != null)
					{
					resultstring = resultstring.replaceAll("DATETOCHANGE", f.format(new Date()));
					// The new line is placed in front of the older saved entries.
					resultstring = resultstring + savedHistory;
					editor.putString("history", resultstring);
					editor.commit(); // update history

					// The same text goes to a file, so the preference and the file hold identical
					// history.
					HistoryReject.writeFile(historyReject, "history", resultstring);
					}
				}

			// remove the unblocked user from the rejected list
			String savedRejected = prefs.getString("historyRejected", null);
			if (savedRejected != null)
				{
				final String[] rejectedEntries = savedRejected.split("##");
				int x = 0;
				while (x < rejectedEntries.length)
					{
					// Entries look like id--…; matching on the id followed by "--" keeps id 12
					// from matching an entry for id 123.
					if (rejectedEntries[x].startsWith(HistoryReject.selectedId + "--"))
						{
						// The entry is removed together with its trailing ## separator, so the
						// remaining entries keep the id##id## layout.
						savedRejected = savedRejected.replace(rejectedEntries[x] + "##", "");
						}
					x++;
					}
				// The in-memory list is rebuilt from the same string that is committed next, so
				// memory and storage agree.
				LocationService.rejectedIds = savedRejected.split("##");
				editor.putString("historyRejected", savedRejected);
				editor.commit();
				}
			}
		
		// This runs whether the request succeeded or not, so the dialog never stays open.
		historyReject.actionDialog.dismiss();
		if (historyReject.unblockSucceeded)
			Toast.makeText(historyReject, historyReject.getString(R.string.userNotBlockedAnyMore), Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(historyReject, historyReject.getString(R.string.userStillBlocked), Toast.LENGTH_SHORT).show();

		historyReject.finish();
		}
	}
