/*
 * Implements the camera picture callback for an AndroidCamera screen, holding that screen as its
 * only state.
 */
package fr.MileRix;

import android.hardware.Camera;

final class CameraPictureCallback implements Camera.PictureCallback {

	private AndroidCamera cam;
	
	CameraPictureCallback(AndroidCamera cam)
	{
		this.cam = cam;
	}
	
	public final void onPictureTaken(final byte[] data, Camera camera)
	{

	}
	
}
