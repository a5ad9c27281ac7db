package fr.MileRix;

import android.content.SharedPreferences;

/**
 * Background job after a purchase: tells the server that this account is Premium, then lets
 * uiHandler close the screen.
 */
final class PremiumActivationRunnable implements Runnable {
	private PremiumExplanation explanation;

	PremiumActivationRunnable(PremiumExplanation explanation) {
		this.explanation = explanation;
	}

	public final void run() {
		SharedPreferences saved = explanation.getSharedPreferences("SAVEDIDPWD", PremiumExplanation.MODE_PRIVATE);
		ServerApi.donate(saved.getString("SAVEDID", ""), saved.getString("SAVEDPWD", ""));
		explanation.uiHandler.sendEmptyMessage(0);
	}
}
