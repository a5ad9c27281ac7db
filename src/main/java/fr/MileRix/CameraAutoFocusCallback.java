/*
 * Re-enables the capture button of the given AndroidCamera once an autofocus pass ends, whether
 * focus succeeded or not.
 */
package fr.MileRix;

import android.hardware.Camera;

final class CameraAutoFocusCallback implements Camera.AutoFocusCallback {

	private AndroidCamera cam;
	
	CameraAutoFocusCallback(AndroidCamera cam)
	{
		this.cam = cam;
	}
	
	public final void onAutoFocus(boolean success, Camera camera)
	{
		cam.takePictureButton.setEnabled(true);
	}
}
