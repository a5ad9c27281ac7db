package fr.MileRix;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Result of the delete job (PictureLoadRunnable): closes the loading dialog, tells the user and
 * leaves the screen.
 */
final class PictureUpdateHandler extends Handler {

	private Picture picture;

	PictureUpdateHandler(Picture picture) {
		this.picture = picture;
	}

	@Override
	public final void handleMessage(Message msg) {
		picture.loadingDialog.dismiss();
		if (Picture.deleteSucceeded) {
			Toast.makeText(picture, picture.getString(R.string.operationSucceeded), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(picture, picture.getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
		}
		picture.finish();
	}
}
