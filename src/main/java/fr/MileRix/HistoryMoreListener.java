/*
 * Click handler that shows the next page of history: it clears the selection, posts a
 * ParentScrollToTopRunnable to the scroll view, and redraws.
 */
package fr.MileRix;

import android.view.View;
import android.widget.ScrollView;

final class HistoryMoreListener implements View.OnClickListener
{
	private History activity;
	
	HistoryMoreListener( History activity )
	{
		this.activity = activity;
	}

  public void onClick(View v) {
	  History.selectedIndex = -1;
	  // Each press moves pageStart by 10, for example from 0 to 10, before displayHistory redraws.
	  History.pageStart = History.pageStart + 10;
	  ScrollView sv = ((ScrollView) activity.findViewById( R.id.ScrollView01 ));
	  sv.post( new ParentScrollToTopRunnable(this, sv) );
	  activity.displayHistory();
  }
}
