package fr.MileRix;

import android.content.DialogInterface;
import android.content.Intent;

/** Listener which opens the premium explanation and closes the activity */
final class PremiumExplanationListener implements DialogInterface.OnClickListener {
	/** The current activity */
	private PrivateMessages activity;
	
	/**
	 * Constructor
	 * @param activity The current activity
	 */
	PremiumExplanationListener(final PrivateMessages activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		final Intent intent = new Intent(this.activity, PremiumExplanation.class);
		// The explanation is started before this activity closes.
		this.activity.startActivity(intent);

		this.activity.finish();
	}
}
