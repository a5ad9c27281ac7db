/*
 * Shutter callback handed to takePicture for an AndroidCamera screen; onShutter takes no action.
 */
package fr.MileRix;

import android.hardware.Camera;

final class CameraShutterCallback implements Camera.ShutterCallback {

	private AndroidCamera cam;
	
	CameraShutterCallback(AndroidCamera cam)
	{
		this.cam = cam;
	}
	
	public final void onShutter()
	{
		
	}
	
}
