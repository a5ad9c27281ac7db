package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Result of the upload (Picture.run): an empty answer or one starting with "Error:" is a failure,
 * and the user stays on the picture to try again; otherwise the screen closes.
 */
final class PictureSaveHandler extends Handler {

	private Picture picture;

	PictureSaveHandler(Picture picture) {
		this.picture = picture;
	}

	@Override
	public final void handleMessage(Message msg) {
		picture.uploadDialog.dismiss();
		if (Picture.serverResponse.equals("") || Picture.serverResponse.startsWith("Error:")) {
			Toast.makeText(picture, picture.getString(R.string.operationFailed), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(picture, picture.getString(R.string.operationSucceeded), Toast.LENGTH_SHORT).show();
			picture.finish();
		}
	}
}
