package fr.MileRix;

import android.view.View;

/**
 * Maps the ten row buttons of the current page to absolute indexes: row n gets pageStart + n - 1.
 */
final class HistoryRejectButtonListener implements View.OnClickListener
	{
	private HistoryReject historyReject;

	HistoryRejectButtonListener(HistoryReject historyReject)
		{
		this.historyReject = historyReject;
		}

	@Override
	public final void onClick(final View v)
		{
		switch (v.getId())
			{
			// For example, with pageStart at 20, profile3 shows entry 22.
			case R.id.profile1:
				historyReject.showProfile(HistoryReject.pageStart);
				break;
			case R.id.profile2:
				historyReject.showProfile(HistoryReject.pageStart + 1);
				break;
			case R.id.profile3:
				historyReject.showProfile(HistoryReject.pageStart + 2);
				break;
			case R.id.profile4:
				historyReject.showProfile(HistoryReject.pageStart + 3);
				break;
			case R.id.profile5:
				historyReject.showProfile(HistoryReject.pageStart + 4);
				break;
			case R.id.profile6:
				historyReject.showProfile(HistoryReject.pageStart + 5);
				break;
			case R.id.profile7:
				historyReject.showProfile(HistoryReject.pageStart + 6);
				break;
			case R.id.profile8:
				historyReject.showProfile(HistoryReject.pageStart + 7);
				break;
			case R.id.profile9:
				historyReject.showProfile(HistoryReject.pageStart + 8);
				break;
			case R.id.profile10:
				historyReject.showProfile(HistoryReject.pageStart + 9);
				break;
			// Cancel buttons use the same offsets but ask for confirmation before unblocking.
			case R.id.rejectcancel1:
				historyReject.confirmCancelReject(HistoryReject.pageStart);
				break;
			case R.id.rejectcancel2:
				historyReject.confirmCancelReject(HistoryReject.pageStart + 1);
				break;
			case R.id.rejectcancel3:
				historyReject.confirmCancelReject(HistoryReject.pageStart + 2);
				break;
			case R.id.rejectcancel4:
				historyReject.confirmCancelReject(HistoryReject.pageStart + 3);
				break;
			case R.id.rejectcancel5:
				historyReject.confirmCancelReject(HistoryReject.pageStart + 4);
				break;
			case R.id.rejectcancel6:
				historyReject.confirmCancelReject(HistoryReject.pageStart + 5);
				break;
			case R.id.rejectcancel7:
				historyReject.confirmCancelReject(HistoryReject.pageStart + 6);
				break;
			case R.id.rejectcancel8:
				historyReject.confirmCancelReject(HistoryReject.pageStart + 7);
				break;
			case R.id.rejectcancel9:
				historyReject.confirmCancelReject(HistoryReject.pageStart + 8);
				break;
			case R.id.rejectcancel10:
				historyReject.confirmCancelReject(HistoryReject.pageStart + 9);
				break;
			}
		}
	}
