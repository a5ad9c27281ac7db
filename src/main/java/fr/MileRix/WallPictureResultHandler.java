/*
 * Handler run after a picture upload. It dismisses the progress dialog, then reads the static
 * WallPicture.uploadSucceeded flag to choose between a failure alert and a success toast.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class WallPictureResultHandler
extends
  Handler
{
  
  private WallPicture picture;
  
  WallPictureResultHandler(
    final WallPicture picture) {
  	
    this.picture = picture;
  }
  
 @Override
  public void handleMessage(
    final Message msg) {
	 
      picture
      .progressDialog
      .dismiss();
      
      // On failure the screen stays open behind the alert, and the alert's OK button uses
      // ConfirmDialogCancelListener.
      if (!WallPicture.uploadSucceeded)
          new AlertDialog.Builder(
        		  picture)
          .setTitle(
              picture
              .getString(R.string.app_name))
          .setMessage(
              picture
              .getString(R.string.pictureHasFailedToBeUploaded))
          .setPositiveButton(
              picture
              .getString(R.string.ok),
              new ConfirmDialogCancelListener(
            	this)).show();
      else
      {
          Toast
          .makeText(
              picture,
              picture
              .getString(R.string.pictureTaken),
              Toast.LENGTH_LONG)
           .show();
          
          // On success the picture screen closes right after the toast is shown.
          picture
          .finish();
      }
  }
}
