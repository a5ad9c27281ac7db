package fr.MileRix;

import android.view.View;
import android.widget.ScrollView;

/**
 * Next-page button: moves forward ten entries, scrolls to the top and redraws.
 */
final class HostActivity implements View.OnClickListener
	{
	private HistoryReject historyReject;

	HostActivity(HistoryReject historyReject)
		{
		this.historyReject = historyReject;
		}

	@Override
	public final void onClick(final View v)
		{
		// page is static, so the new page also stays for later instances of the screen.
		HistoryReject.page = HistoryReject.page + 10;
		final ScrollView scrollView = (ScrollView) historyReject.findViewById(R.id.ScrollView01);
		// Posted so the scroll runs after the pending layout pass.
		scrollView.post(new ScrollToTopRunnable(this, scrollView));
		HistoryReject.displayHistory(historyReject);
		}
	}
