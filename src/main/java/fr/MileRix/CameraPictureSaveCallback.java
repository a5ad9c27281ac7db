/*
 * Turns a captured JPEG into a smaller recompressed JPEG and opens the WallPicture screen with it.
 * It passes along the camera screen's message reference and forced picture id, then restarts the
 * preview so another shot can be taken.
 */
package fr.MileRix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import java.io.ByteArrayOutputStream;

final class CameraPictureSaveCallback implements Camera.PictureCallback {

	private AndroidCamera cam;
	
	CameraPictureSaveCallback(AndroidCamera cam)
	{
		this.cam = cam;
	}
	
	public final void onPictureTaken(final byte[] data, Camera camera)
	{
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 8 keeps one pixel per 8x8 block, so a 2048x1536 capture decodes to
        // 256x192, which keeps the byte array placed in the Intent extra small.
        opts.inSampleSize = 8;
        
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        // The bitmap is freed once its bytes are copied out; only the byte array travels on.
        b.recycle();

        // hand the picture over to the wall picture screen
        Intent intent = new Intent(cam, fr.MileRix.WallPicture.class);
		intent.putExtra("idRefMessage", cam.idRef);
		intent.putExtra("bytesPicture", bytes);
		intent.putExtra("forcedIdPicture", cam.forcedPictureId);
		cam.startActivity(intent);

		// go back into camera mode to take a new picture
		cam.camera.startPreview();
	}
	
}
