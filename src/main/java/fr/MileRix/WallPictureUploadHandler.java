/*
 * Handler that reads picture.uploadResult once the upload work ends. A result starting with
 * "Success:" closes the progress dialog and shows a success toast, then either finishes the screen
 * or shows a failure alert, depending on WallPicture.uploadSucceeded. Any other result, including
 * null, closes the dialog, shows a failure toast and hides the keyboard opened for the comment
 * field.
 */
package fr.MileRix;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

final class WallPictureUploadHandler
extends
  Handler
{
  final WallPicture picture;
	
  WallPictureUploadHandler(
    final WallPicture picture) {
  	
    this.picture = picture;
  }
  
 @Override
  public void handleMessage(
    final Message msg) {
  	
  	 // The null check runs first so startsWith is never called on null. The prefix test is
  	 // case-sensitive, so a result like "success:" takes the failure branch.
  	 if (picture.uploadResult != null && picture.uploadResult
             .startsWith(
            	 "Success:"))
           {
        	 picture
               .progressDialog
               .dismiss();
            Toast
            .makeText(
            		picture,
            		picture
                .getString(R.string.operationSucceeded),
                Toast.LENGTH_LONG)
             .show();
            // After a server success the uploadSucceeded flag still decides: if it is false, a
            // failure dialog is shown and the screen stays open.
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
                  new WallPictureUploadFinishListener(
                	this)).show();
            else
            	picture
              .finish();
           }
           else
           {
             // The comment field is looked up only for its window token, which
             // hideSoftInputFromWindow needs in order to know which window's keyboard to close.
             final EditText comment=
            		 (EditText) picture
           .findViewById(R.id.editText);
             	picture
             	.progressDialog
             	.dismiss();
               Toast
               .makeText(
            		   picture,
            		   picture
                   .getString(R.string.operationFailed),
                   Toast.LENGTH_LONG)
                .show();
               // Flag 0 hides the keyboard without extra conditions. The screen stays open, and
               // the field's text is not cleared here.
               final InputMethodManager imm=
            		   (InputMethodManager)picture.getSystemService(
            		      Context.INPUT_METHOD_SERVICE);
            		 imm
            		 .hideSoftInputFromWindow(
            			comment.getWindowToken(),
            			0);
           }
  }
}
