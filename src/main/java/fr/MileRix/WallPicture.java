package fr.MileRix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class shows the picture that is sent to the server.
 */
public class WallPicture extends Activity {
	static Bitmap pictureBitmap = null; // this is the picture in the wall picture window
	private static boolean showRotateHint = true;
	ProgressDialog progressDialog;	
	static boolean uploadSucceeded = false;
	static HttpURLConnection uploadConnection = null;
	
	private String readFile(String name) {
	  	String receivedString = "";
	    try {
	    	InputStream inputStream = openFileInput(name);
	    	BufferedInputStream buffer = new BufferedInputStream(inputStream, 8192);
	    	DataInputStream dataInputStream = new DataInputStream(buffer);
	    	receivedString = dataInputStream.readLine();
	    	dataInputStream.close();
	    }
	    catch (FileNotFoundException e) { }
	    catch (IOException e) { }
	    if (receivedString == null)
	    	receivedString = "";
	    return receivedString;
	}		

	// Uploads the picture as a multipart form; the upload succeeded if the server answer contains the file name
	static void uploadPicture(WallPicture picture, String fileName) {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 40, byteStream);
			byte[] jpegBytes = byteStream.toByteArray();
			String script = picture.forcedPictureId == null ? "fpwall.php" : "fp.php";
			String urlString = "http://app-server.example/" + script;
			uploadConnection = (HttpURLConnection)new URL(urlString).openConnection();
			uploadConnection.setDoInput(true);
			uploadConnection.setDoOutput(true);
			uploadConnection.setUseCaches(false);
			uploadConnection.setConnectTimeout(30000);
			uploadConnection.setReadTimeout(90000);
			uploadConnection.setRequestMethod("POST");
			uploadConnection.setRequestProperty("Connection", "Keep-Alive");
			uploadConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
			OutputStream outputStream = uploadConnection.getOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
			dataOutputStream.writeBytes("--*****\r\n");
			dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + fileName + "\"\r\n");
			dataOutputStream.writeBytes("\r\n");
			InputStream pictureStream = new ByteArrayInputStream(jpegBytes);
			int bufferSize = Math.min(pictureStream.available(), 1024);
			byte[] chunk = new byte[bufferSize];
			int bytesRead = pictureStream.read(chunk, 0, bufferSize);
			while (bytesRead > 0) {
				dataOutputStream.write(chunk, 0, bufferSize);
				bufferSize = Math.min(pictureStream.available(), 1024);
				bytesRead = pictureStream.read(chunk, 0, bufferSize);
			}
			dataOutputStream.writeBytes("\r\n");
			dataOutputStream.writeBytes("--*****--\r\n");
			pictureStream.close();
			dataOutputStream.flush();
			dataOutputStream.close();
			
			InputStream inputStream = uploadConnection.getInputStream();
			StringBuffer answer = new StringBuffer();
			int character;
			while ((character = inputStream.read()) != -1)
				answer.append((char)character);
			inputStream.close();
			uploadSucceeded = answer.toString().contains(fileName);
			if (uploadSucceeded && picture.forcedPictureId != null) { // keep a copy of the uploaded picture
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(picture.openFileOutput("myPictureSaved.txt", MODE_PRIVATE));
				objectOutputStream.writeObject(jpegBytes);
				objectOutputStream.flush();
				objectOutputStream.close();
			}
		}
		catch (Exception e) { }
		finally { // also drops the request stream left open by an error
			if (uploadConnection != null)
				uploadConnection.disconnect();
		}
	}
	
	static String getSavedId(WallPicture picture) {
		String savedId = picture.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE).getString("SAVEDID", null);
		return savedId != null && !savedId.equals("") ? savedId : "";
	}
	
	static String getSavedPassword(WallPicture picture) {
		String savedPassword = picture.getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE).getString("SAVEDPWD", null);
		return savedPassword != null && !savedPassword.equals("") ? savedPassword : "";
	}

	// these values are read from the intent extras
	String refMessageId = null;
	String forcedPictureId = null;
	
	// The bitmap picture is displayed on the screen
	private void showPicture() {
        ImageView imageAttachment = (ImageView)findViewById(R.id.picture);		
    	imageAttachment.setImageBitmap(pictureBitmap);
	}

	private static void rotatePicture() {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(90);
	    pictureBitmap = Bitmap.createBitmap(pictureBitmap, 0, 0, pictureBitmap.getWidth(), pictureBitmap.getHeight(), matrix, true);        		
	}
	
	// Set by WallPictureSendRunnable: the setOneMind answer ("Success:<message id>") and the name
	// the photo is uploaded under, that message id, so that it is found as pictswall/<message id>
	String pictureName = null;
	String uploadResult = null;
	
	Handler firstHandler = new WallPictureUploadHandler(this);
	Handler secondHandler = new WallPictureResultHandler(this);
	
	protected final void sendComment() {
		EditText textBox = (EditText)findViewById(R.id.editText);
    	String text = textBox.getText().toString();
    	text = text.replaceAll("##", "-").replaceAll("%", ""); // make sure the entry doesn't contain ## or % sign for sanitization reasons
    	if (text.equals("")) {
        	Toast.makeText(this, getString(R.string.fillField), Toast.LENGTH_LONG).show();
        	textBox.setSelected(true);
    	}
        else {
	        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
	        new Thread(new WallPictureSendRunnable(this, text)).start();
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpicture);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		TextView labelLMC = (TextView)findViewById(R.id.lmcLabel);
		labelLMC.setTypeface(MileRix.labelFont);
		EditText textBox = (EditText)findViewById(R.id.editText);
    	textBox.setText("");
    	uploadSucceeded = false;

		// Read the values from the intent extras; show an error message and exit if no picture was received
		byte[] jpegArray = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			refMessageId = extras.getString("idRefMessage");
			jpegArray = extras.getByteArray("bytesPicture");
			forcedPictureId = extras.getString("forcedIdPicture");
		}
		
		if (forcedPictureId != null) { // no comment can be entered for a forced picture
			RelativeLayout textAndButtonLayout = (RelativeLayout)findViewById(R.id.textAndButtonLayout);
			textAndButtonLayout.setVisibility(View.GONE);
		}
		if (jpegArray == null) { // if no picture was received
            Toast.makeText(this, getString(R.string.pbPicture), Toast.LENGTH_LONG).show();
            finish();
		}
		else {
            Button buttonSendText = (Button)findViewById(R.id.buttonSendText);
        	buttonSendText.setOnClickListener(new WallPictureUploadClickListener(this));
        	if (refMessageId != null) {
        		textBox.setHint(this.getString(R.string.hintForMindComments));
        	}

        	if (showRotateHint) {
	        	// Show a hint the first time the user sees a picture wall window to explain that he can rotate the picture
	        	// A file records that the hint has been shown
	    		String hintAlreadyShown = readFile("rotateExplaination");
	    		if (hintAlreadyShown.equals("")) { // if the hint has not been shown yet
	    			try {
	    				FileOutputStream fileOutputStream = openFileOutput("rotateExplaination", MODE_PRIVATE);
	    				BufferedOutputStream buffer = new BufferedOutputStream(fileOutputStream, 8192);
	    				DataOutputStream dataOutputStream = new DataOutputStream(buffer);
	    				dataOutputStream.writeBytes("true");
	    				dataOutputStream.close();
	    			}
	    			catch (IOException e) { }
	    		}
	    		else
	    			showRotateHint = false;
        	}
        	
    		if (showRotateHint) {
    			showRotateHint = false;
    			new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.rotateExplaination)).setPositiveButton(getString(R.string.ok), new WallPictureDismissListener(this)).show();
    		}

			pictureBitmap = BitmapFactory.decodeByteArray(jpegArray, 0, jpegArray.length);	
			ServerApi.getInstance();
			// Scale the picture to 40% of the screen height
			pictureBitmap = ServerApi.scaleBitmap(pictureBitmap, (int)(getWindowManager().getDefaultDisplay().getHeight() * 0.4), 1); 		
			rotatePicture();
			showPicture();			
		}
	}
 
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        super.onPrepareOptionsMenu(menu);
        menu.add(0, 0, 0, getString(R.string.rotatePicture)).setIcon(R.drawable.rotate);
    	if (forcedPictureId != null) {
    		menu.add(0, 1, 0, getString(R.string.cancel)).setIcon(R.drawable.donemiddle);
        	menu.add(0, 2, 0, getString(R.string.ok)).setIcon(R.drawable.acceptmiddle);
    	}
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case 0:
	        	rotatePicture();
	        	showPicture();					
	        	break;
	        case 1:
	        	finish();
	        	break;
	        case 2:
	        	progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
	        	new Thread(new WallPictureLoadTask(this)).start();
	        	break;
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // let the sensor choose the orientation
    	if (forcedPictureId != null) { // close, then open the options menu after a short delay
        	Handler closeHandler = new Handler();
            closeHandler.postDelayed(new WallPictureCloseMenuRunnable(this), 500);
            Handler openHandler = new Handler();
            openHandler.postDelayed(new WallPictureOpenMenuRunnable(this), 500);    		        		
    	}		
	}
}
