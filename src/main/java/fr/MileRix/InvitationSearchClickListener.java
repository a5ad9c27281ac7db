/*
 * Handles clicks from the invitation screen's search controls and bar radio buttons, dispatching
 * on view id. The info button shows a hint toast. The search button either runs a search on the
 * typed text or, if the field is empty, shows a toast asking for a location, and it hides the
 * keyboard in both cases. Radio buttons 1 to 4 show bars 0 to 3 on the map.
 */
package fr.MileRix;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

final class InvitationSearchClickListener implements View.OnClickListener
	{
	private InvitationToSend invitationSend;

	InvitationSearchClickListener(InvitationToSend invitationSend)
		{
		this.invitationSend = invitationSend;
		}

	@Override
	public final void onClick(View v)
		{
		switch (v.getId())
			{
			case R.id.infoOtherThanBar:
				Toast.makeText(invitationSend, invitationSend.getString(R.string.entryOtherThanBarInfo), Toast.LENGTH_LONG).show();
				break;
			case R.id.processOtherThanBar:
				final EditText edittextOtherThanBar = (EditText) invitationSend.findViewById(R.id.entryOtherThanBar);
				final String entryOtherThanBar = edittextOtherThanBar.getText().toString();
				// Only an exactly empty string is refused; text made of spaces is searched as
				// typed.
				if (!entryOtherThanBar.equals(""))
					{
					// The results and selection are reset to null and -1 together with the new
					// query, before initViews runs.
					InvitationToSend.barResults = null;
					InvitationToSend.selectedIndex = -1;
					InvitationToSend.searchQuery = entryOtherThanBar;
					invitationSend.initViews();
					}
				else
					Toast.makeText(invitationSend, invitationSend.getString(R.string.enterLocationToSearch), Toast.LENGTH_LONG).show();

				// The keyboard is hidden after both a valid search and a refused one.
				final InputMethodManager imm = (InputMethodManager) invitationSend.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edittextOtherThanBar.getWindowToken(), 0);
				break;
			}
		// This second switch uses the same id, but no id appears in both switches, so each click
		// runs at most one case.
		switch (v.getId())
			{
			case R.id.mapradio1:
				InvitationToSend.showBarOnMap(invitationSend, 0);
				break;
			case R.id.mapradio2:
				InvitationToSend.showBarOnMap(invitationSend, 1);
				break;
			case R.id.mapradio3:
				InvitationToSend.showBarOnMap(invitationSend, 2);
				break;
			case R.id.mapradio4:
				InvitationToSend.showBarOnMap(invitationSend, 3);
				break;
			}
		}
	}
