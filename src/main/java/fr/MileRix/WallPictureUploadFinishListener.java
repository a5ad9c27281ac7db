package fr.MileRix;

import android.content.DialogInterface;

/** Listener to close the picture activity when OK is hit */
final class WallPictureUploadFinishListener implements DialogInterface.OnClickListener {
	/** Instance of the WallPictureUploadHandler */
	private WallPictureUploadHandler holder;
	
	/**
	 * Constructor
	 * @param holder Instance of the WallPictureUploadHandler
	 */
	WallPictureUploadFinishListener(final WallPictureUploadHandler holder){
		this.holder = holder;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int whichButton) {
		// Closes the picture activity held by the upload handler.
		this.holder.picture.finish();
	}
}
