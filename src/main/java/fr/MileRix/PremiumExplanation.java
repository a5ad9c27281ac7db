package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class contains the screen that explains what a user gets if having Premium access.
 * The user can buy Premium access here.
 */
public class PremiumExplanation extends Activity {	
	ProgressDialog progressDialog;
	
	/**
	 * Handles the purchase results
	 */
	private Handler billingHandler = new PurchaseResultHandler(this);	
	
	Handler uiHandler = new FinishPremiumHandler(this);	
	
	/**
	 * Saves the Premium status, then shows a progress dialog while it is processed in the background
	 */
	static void activatePremium(PremiumExplanation explanation) {
		LocationService.isPremium = true;
		try { 
			FileOutputStream fileOutputStream = explanation.openFileOutput("premium", MODE_PRIVATE);
			BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream, 8192);
			DataOutputStream dataOutputStream = new DataOutputStream(buffer);
			dataOutputStream.writeBytes("true");
			dataOutputStream.close();
		}
		catch (IOException e) { }
		explanation.progressDialog = ProgressDialog.show(explanation, "", explanation.getString(R.string.loading), true);
		new Thread(new PremiumActivationRunnable(explanation)).start();
	}
	
	/**
	 * Launches the Premium purchase, or explains that billing is not supported
	 */
	protected final void purchasePremium() {
		if (PurchaseManager.isSupported()) {
			PurchaseManager.launchPurchase(this, "premium");
		} 
		else {
			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.billingNotSupported)).setPositiveButton(getString(R.string.ok), new PremiumDialogListener(this)).show().setCancelable(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premiumexplanation);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TextView labelLMC = (TextView)findViewById(R.id.lmcLabel);
		labelLMC.setTypeface(MileRix.labelFont);
		
    	// Start the billing service
    	Intent intent = new Intent(this, BillingService.class);			
    	startService(intent);    	

		// Initialise the purchase code
		PurchaseManager.setHandler(billingHandler);
    	
    	Button button = (Button)findViewById(R.id.ok);
    	button.setOnClickListener(new PremiumButtonClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (LocationService.isPremium) {
			Toast.makeText(this, getString(R.string.operationSucceeded), Toast.LENGTH_LONG).show();
			Toast.makeText(this, getString(R.string.restartToStopAds), Toast.LENGTH_LONG).show();			
		}
		
		// Release resources
		try {
			PurchaseManager.release();
		}
		catch (Exception e) { }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (LocationService.isPremium) { // Premium access already obtained
			finish();
		}
	}
}
