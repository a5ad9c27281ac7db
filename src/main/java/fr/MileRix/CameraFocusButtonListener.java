/*
 * On click, disables the capture button and starts autofocus, so a picture can't be taken until
 * the shared autofocus callback re-enables it.
 */
package fr.MileRix;

import android.view.View;

final class CameraFocusButtonListener implements android.view.View.OnClickListener {

	private AndroidCamera cam;
	
	CameraFocusButtonListener(AndroidCamera cam)
	{
		this.cam = cam;
	}
	
	public final void onClick(View v)
	{
		// Without a camera there is nothing to focus.
		if (cam.camera == null)
			return;
		cam.takePictureButton.setEnabled(false);
		cam.camera.autoFocus(cam.autoFocusCallback);
	}
	
}
