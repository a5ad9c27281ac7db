/*
 * When its message arrives, it dismisses the premium screen's progress dialog and then finishes
 * that activity; the message's content is ignored.
 */
package fr.MileRix;

import android.os.Handler;
import android.os.Message;

final class FinishPremiumHandler extends Handler {
	private PremiumExplanation explanation;

	FinishPremiumHandler(PremiumExplanation explanation) {
		this.explanation = explanation;
	}

	@Override
	public final void handleMessage(Message msg) {
		explanation.progressDialog.dismiss();
		explanation.finish();
	}
}
