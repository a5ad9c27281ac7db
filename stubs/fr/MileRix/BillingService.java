package fr.MileRix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the in-app billing library's service, which would talk to the store. No store is
 * reached here: it only runs, and purchases are answered by PurchaseManager.
 */
public class BillingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
