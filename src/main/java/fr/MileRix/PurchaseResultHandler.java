/*
 * Reads the shared PurchaseManager.current result when its message arrives. A PURCHASED state
 * activates premium for the explanation activity. Any other state shows an error dialog that
 * cannot be cancelled, whose OK button is handled by a MessageDialogIgnoreListener built from this
 * handler.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

//Handler to wait for the purchase result
final class PurchaseResultHandler extends Handler {
	private PremiumExplanation explanation;

	PurchaseResultHandler(PremiumExplanation explanation) {
		this.explanation = explanation;
	}

	@Override
	public final void handleMessage(Message msg) {
		// equals is called on state, so state must be non-null when this message arrives.
		if (PurchaseManager.current.state.equals(PurchaseResult.PURCHASED)) {
			PremiumExplanation.activatePremium(explanation);
		} else {
			new AlertDialog.Builder(explanation).setTitle(explanation.getString(R.string.app_name))
					.setMessage(explanation.getString(R.string.errorWhenInAppPurchased))
					.setPositiveButton(explanation.getString(R.string.ok), new MessageDialogIgnoreListener(this))
					.show().setCancelable(false);
		}
	}
}
