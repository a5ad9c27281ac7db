package fr.MileRix;

import java.net.URLEncoder;

/**
 * Posts the text of a wall photo (a post, or a comment on refMessageId) with setOneMind, then,
 * when the server answers "Success:<message id>", uploads the photo under that message id.
 * WallPictureUploadHandler then reads uploadResult and uploadSucceeded.
 */
final class WallPictureSendRunnable implements Runnable {
	private WallPicture picture;
	private String text;

	WallPictureSendRunnable(WallPicture picture, String text) {
		this.picture = picture;
		this.text = text;
	}

	public final void run() {
		picture.uploadResult = ServerApi.getInstance().setOneMind(WallPicture.getSavedId(picture),
				WallPicture.getSavedPassword(picture), picture.refMessageId, URLEncoder.encode(text));
		if (picture.uploadResult != null && picture.uploadResult.startsWith("Success:")) {
			picture.pictureName = picture.uploadResult.substring("Success:".length()).trim();
			WallPicture.uploadPicture(picture, picture.pictureName);
		}
		picture.firstHandler.sendEmptyMessage(0);
	}
}
