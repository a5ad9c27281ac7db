/*
 * On click, asks the camera to capture, passing the screen's shutter, raw and JPEG callbacks,
 * which then receive each stage of the shot.
 */
package fr.MileRix;

import android.view.View;

final class CameraTakePictureClickListener implements View.OnClickListener {

	private AndroidCamera cam;
	
	CameraTakePictureClickListener(AndroidCamera cam)
	{
		this.cam = cam;
	}
	
	public final void onClick(View v)
	{
		cam.camera.takePicture(
			cam.shutterCallback,
	    	cam.rawPictureCallback,
	    	cam.jpegPictureCallback);
	}
}
