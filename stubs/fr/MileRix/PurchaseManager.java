package fr.MileRix;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in for the in-app billing library's purchase facade: no store is reached here. Billing is
 * reported as supported, and every purchase ends unpaid (CANCELED); the handler set by
 * setHandler is then told, and reads the outcome from current.state.
 */
final class PurchaseManager {
	/** The last purchase's outcome. */
	static final class Purchase {
		final PurchaseResult state;

		Purchase(PurchaseResult state) {
			this.state = state;
		}
	}

	static Purchase current = new Purchase(PurchaseResult.CANCELED);

	private static Handler handler;

	private PurchaseManager() {
	}

	static boolean isSupported() {
		return true;
	}

	static void launchPurchase(Activity activity, String itemId) {
		current = new Purchase(PurchaseResult.CANCELED);
		if (handler != null)
			handler.sendEmptyMessage(0);
	}

	static void setHandler(Handler purchaseHandler) {
		handler = purchaseHandler;
	}

	static void release() {
		handler = null;
	}
}
