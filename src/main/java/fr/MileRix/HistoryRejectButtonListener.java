/*
 * Routes clicks from the rejected-history screen's twenty row buttons to HistoryReject. The
 * profileN buttons open the profile of a row's entry, and the rejectcancelN buttons call
 * confirmCancelRejection for it. Each index is worked out from the static HistoryReject.page at
 * click time, so the same listener keeps working after the page moves.
 */
package fr.MileRix;

import android.view.View;

/**
 * Maps the ten row buttons of the current page to absolute indexes: row n gets page + n - 1.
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
		// One instance serves every row button, and they are told apart by view id; a view whose
		// id matches no case is ignored.
		switch (v.getId())
			{
			// For example, with page at 20, profile3 shows entry 22.
			case R.id.profile1:
				// page is read on each click, so after HostActivity's click adds 10 to it, the
				// same buttons address the next ten entries. The index is passed on without any
				// bounds check here.
				HistoryReject.openProfile(historyReject, HistoryReject.page);
				break;
			case R.id.profile2:
				HistoryReject.openProfile(historyReject, HistoryReject.page + 1);
				break;
			case R.id.profile3:
				HistoryReject.openProfile(historyReject, HistoryReject.page + 2);
				break;
			case R.id.profile4:
				HistoryReject.openProfile(historyReject, HistoryReject.page + 3);
				break;
			case R.id.profile5:
				HistoryReject.openProfile(historyReject, HistoryReject.page + 4);
				break;
			case R.id.profile6:
				HistoryReject.openProfile(historyReject, HistoryReject.page + 5);
				break;
			case R.id.profile7:
				HistoryReject.openProfile(historyReject, HistoryReject.page + 6);
				break;
			case R.id.profile8:
				HistoryReject.openProfile(historyReject, HistoryReject.page + 7);
				break;
			case R.id.profile9:
				HistoryReject.openProfile(historyReject, HistoryReject.page + 8);
				break;
			case R.id.profile10:
				HistoryReject.openProfile(historyReject, HistoryReject.page + 9);
				break;
			case R.id.rejectcancel1:
				// Uses the same index scheme as the profile buttons; for example, with page at 0,
				// rejectcancel10 passes 9.
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page);
				break;
			case R.id.rejectcancel2:
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page + 1);
				break;
			case R.id.rejectcancel3:
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page + 2);
				break;
			case R.id.rejectcancel4:
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page + 3);
				break;
			case R.id.rejectcancel5:
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page + 4);
				break;
			case R.id.rejectcancel6:
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page + 5);
				break;
			case R.id.rejectcancel7:
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page + 6);
				break;
			case R.id.rejectcancel8:
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page + 7);
				break;
			case R.id.rejectcancel9:
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page + 8);
				break;
			case R.id.rejectcancel10:
				HistoryReject.confirmCancelRejection(historyReject, HistoryReject.page + 9);
				break;
			}
		}
	}
