package fr.MileRix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Picture extends Activity implements View.OnTouchListener, Runnable {
	// Lets the user pick, rotate, upload and delete their pictures
	
	static int pictureIndex = 0;
	static boolean deleteSucceeded = false;
	private static Bitmap picture0 = null;
	private static Bitmap picture1 = null;
	private static Bitmap picture2 = null;
	private static Bitmap picture3 = null;
	private static Bitmap picture4 = null;
	private static Bitmap picture5 = null;
	private static Bitmap picture6 = null;
	private static Bitmap picture7 = null;
	private static Bitmap picture8 = null;
	private static Bitmap picture9 = null;
	private static Bitmap picture10 = null;
	private static boolean edited = false;
	private static HttpURLConnection uploadConnection = null;

	static String serverResponse = "";
	ProgressDialog loadingDialog;
	ProgressDialog uploadDialog;
	Context context = null;
	private boolean hasPicture = false;

	Handler messageHandler = new PictureUpdateHandler(this);

	private Handler completionHandler = new PictureSaveHandler(this);
	
	// Function to display the picture and ask if the user wants to change/delete it if needed
	private void showPicture(Bitmap currentBitmap) {
		setContentView(R.layout.picture);

		hasPicture = true;

		final View pictureLayout = this.findViewById(R.id.pictureLayout);
		pictureLayout.setOnTouchListener(this);

		final ImageView imageView = (ImageView) findViewById(R.id.picview);// Getting the imageView
		imageView.setImageBitmap(currentBitmap);// Set the bitmap of the imageView

		new Handler().postDelayed(new ShowPictureTask(this), 500);// Show the picture dialog after half a second
	} 
	
	// Open the gallery so the user can pick a picture (handled in onActivityResult())
	private void pickPicture() {
		System.gc();
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, 0);
	}

	final String getUserId() {
		String idOfTheSender = "";
		final Bundle extras = getIntent().getExtras();
		if(extras != null) {
			idOfTheSender = extras.getString("id");

			if(idOfTheSender != null && !idOfTheSender.equals("")) {
				return idOfTheSender;
			}
		}

		final SharedPreferences prefs = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
		final String restoredId = prefs.getString("SAVEDID", null);

		if(restoredId != null && !restoredId.equals("")) {
			idOfTheSender = restoredId;
		}

		return idOfTheSender;
	}

	// Get the saved password, or an empty string if there is none
	final String getSavedPassword() {
		final SharedPreferences prefs = getSharedPreferences("SAVEDIDPWD", MODE_PRIVATE);
		final String restoredPassword = prefs.getString("SAVEDPWD", null);

		if(restoredPassword != null && !restoredPassword.equals("")) {
			return restoredPassword;
		}

		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch(requestCode) {
		case 0:
			// The user picked an image. Resize it before save it
			if(resultCode == RESULT_OK){
				System.gc();
				Uri selectedImage = intent.getData();

				try {
					// Compute the optimal resize ratio
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					InputStream imageStream = getContentResolver().openInputStream(selectedImage);
					BitmapFactory.decodeStream(imageStream, null, options);
					imageStream.close();

					int sampleSize = 1;
					int sourceHeight = options.outHeight;
					int sourceWidth = options.outWidth;
					int requiredDimension = 200;
					while ((sourceWidth / 2) >= requiredDimension && (sourceHeight / 2) >= requiredDimension) {
						sourceHeight /= 2;
						sourceWidth /= 2;
						sampleSize *= 2;
					}

					// Decode the image with the optimal resize ratio
					BitmapFactory.Options options2 = new BitmapFactory.Options();
					options2.inSampleSize = sampleSize;
					imageStream = getContentResolver().openInputStream(selectedImage);
					Bitmap tempBitmap = BitmapFactory.decodeStream(imageStream, null, options2);
					imageStream.close();

					// Scale the picture to 70% of the screen height
					int maximumHeight = (int) (this.getWindowManager().getDefaultDisplay().getHeight() * 0.7);
					int initialWidth = tempBitmap.getWidth();
					int initialHeight = tempBitmap.getHeight();
					float resizedRatio = (float) maximumHeight / initialHeight;

					Matrix matrix = new Matrix();
					matrix.postScale(resizedRatio, resizedRatio);

					// We have the final bitmap to put in the imageView
					Bitmap resizedPictureBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, initialWidth, initialHeight, matrix, true);
					resizedPictureBitmap = MileRix.roundBitmap(resizedPictureBitmap);

					if(pictureIndex == 0) {
						picture0 = resizedPictureBitmap;
					} else if(pictureIndex == 1) {
						picture1 = resizedPictureBitmap;
					} else if(pictureIndex == 2) {
						picture2 = resizedPictureBitmap;
					} else if(pictureIndex == 3) {
						picture3 = resizedPictureBitmap;
					} else if(pictureIndex == 4) {
						picture4 = resizedPictureBitmap;
					} else if(pictureIndex == 5) {
						picture5 = resizedPictureBitmap;
					} else if(pictureIndex == 6) {
						picture6 = resizedPictureBitmap;
					} else if(pictureIndex == 7) {
						picture7 = resizedPictureBitmap;
					} else if(pictureIndex == 8) {
						picture8 = resizedPictureBitmap;
					} else if(pictureIndex == 9) {
						picture9 = resizedPictureBitmap;
					} else if(pictureIndex == 10) {
						picture10 = resizedPictureBitmap;
					}

					edited = true;// The picture was resized, so we will be able to save the picture on the server if the user wants to
					showPicture(resizedPictureBitmap);

				} catch (Exception e) {
					Toast.makeText(this, getString(R.string.pictureTooBig), Toast.LENGTH_LONG).show();
				}

			} else
				finish();

			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		uploadConnection = null;
		picture0 = null;
		edited = false;
		hasPicture = false;
		serverResponse = "";
		pictureIndex = 0;

		Bitmap currentPicture = null;

		// We retrieve saved pictures from the disk (internal memory), if the pictures were saved before but not deleted
		for(int i = 1; i < 11; i++) {
			try {
				final ObjectInputStream ois = new ObjectInputStream(openFileInput("myPictureSaved" + i + ".txt"));
				final byte[] image = (byte[]) ois.readObject();
				ois.close();
				currentPicture = BitmapFactory.decodeByteArray(image, 0, image.length);

				if(i == 1) {
					picture1 = currentPicture;
				} else if(i == 2) {
					picture2 = currentPicture;
				} else if(i == 3) {
					picture3 = currentPicture;
				} else if(i == 4) {
					picture4 = currentPicture;
				} else if(i == 5) {
					picture5 = currentPicture;
				} else if(i == 6) {
					picture6 = currentPicture;
				} else if(i == 7) {
					picture7 = currentPicture;
				} else if(i == 8) {
					picture8 = currentPicture;
				} else if(i == 9) {
					picture9 = currentPicture;
				} else if(i == 10) {
					picture10 = currentPicture;
				}
			} catch(Exception e) {
				if(i == 1) {
					picture1 = null;
				} else if(i == 2) {
					picture2 = null;
				} else if(i == 3) {
					picture3 = null;
				} else if(i == 4) {
					picture4 = null;
				} else if(i == 5) {
					picture5 = null;
				} else if(i == 6) {
					picture6 = null;
				} else if(i == 7) {
					picture7 = null;
				} else if(i == 8) {
					picture8 = null;
				} else if(i == 9) {
					picture9 = null;
				} else if(i == 10) {
					picture10 = null;
				}
			}
		}

		setContentView(R.layout.picture);
		final View pictureLayout = this.findViewById(R.id.pictureLayout);
		pictureLayout.setOnTouchListener(this);
		final ImageView imageView = (ImageView) findViewById(R.id.picview);

		if(picture0 != null) {// There is already a picture in memory
			imageView.setImageBitmap(picture0);
			hasPicture = true;
		} else {
			try {
				// We retrieve the saved picture from the disk (internal memory), if the picture was saved before but not deleted
				final ObjectInputStream ois = new ObjectInputStream(openFileInput("myPictureSaved.txt"));
				final byte[] image = (byte[]) ois.readObject();
				ois.close();
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
				hasPicture = true;
			} catch(Exception e) {}
		}

		if(!hasPicture) {
			// Calling the gallery to get a new picture
			pickPicture();
		} else {
			// Open the picture menu after half a second
			new Handler().postDelayed(new ShowPictureTask(this), 500);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Description : Delete the picture(s) if the user wants to
			loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
			if(context != null && context.getFilesDir() != null) {
				new Thread(new PictureLoadRunnable(this)).start();
			} else {
				Toast.makeText(this, getString(R.string.operationFailed), Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case 1:
			// Description : Cancel any modification and go back to the former window
			finish();
			break;
		case 2:
			// Description : Save the current picture to the server
			uploadDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);
			Thread thread = new Thread(this);
			thread.start();
			break;
		case 3:
			// Description : Cancel any modification and go back to the former window
			finish();
			break;
		case 4:
			// Description : Another element of the list of pictures
			pictureIndex++;

			if(pictureIndex == 10) {
				Toast.makeText(this, getString(R.string.noMorePlaceForPicture), Toast.LENGTH_LONG).show();
			}

			// Load another picture, if it was saved previously
			Bitmap currentBitmap = null;

			try {
				final ObjectInputStream ois = new ObjectInputStream(openFileInput("myPictureSaved" + pictureIndex + ".txt"));
				final byte[] image = (byte[]) ois.readObject();
				ois.close();
				currentBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			} catch (Exception e) {}

			showPicture(currentBitmap);
			break;
		case 5:
			// Description : Add another element to the list of pictures
			pictureIndex++;
			pickPicture();
			break;
		case 6:
			// Description : Allow the user to rotate his picture
			Bitmap picToRotate = null;

			if(pictureIndex == 0) {
				picToRotate = picture0;
			} else if(pictureIndex == 1) {
				picToRotate = picture1;
			} else if(pictureIndex == 2) {
				picToRotate = picture2;
			} else if(pictureIndex == 3) {
				picToRotate = picture3;
			} else if(pictureIndex == 4) {
				picToRotate = picture4;
			} else if(pictureIndex == 5) {
				picToRotate = picture5;
			} else if(pictureIndex == 6) {
				picToRotate = picture6;
			} else if(pictureIndex == 7) {
				picToRotate = picture7;
			} else if(pictureIndex == 8) {
				picToRotate = picture8;
			} else if(pictureIndex == 9) {
				picToRotate = picture9;
			} else if(pictureIndex == 10) {
				picToRotate = picture10;
			}

			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			Bitmap rotatedBitmap = Bitmap.createBitmap(picToRotate, 0, 0, picToRotate.getWidth(), picToRotate.getHeight(), matrix, true);

			if(pictureIndex == 0) {
				picture0 = rotatedBitmap;
			} else if(pictureIndex == 1) {
				picture1 = rotatedBitmap;
			} else if(pictureIndex == 2) {
				picture2 = rotatedBitmap;
			} else if(pictureIndex == 3) {
				picture3 = rotatedBitmap;
			} else if(pictureIndex == 4) {
				picture4 = rotatedBitmap;
			} else if(pictureIndex == 5) {
				picture5 = rotatedBitmap;
			} else if(pictureIndex == 6) {
				picture6 = rotatedBitmap;
			} else if(pictureIndex == 7) {
				picture7 = rotatedBitmap;
			} else if(pictureIndex == 8) {
				picture8 = rotatedBitmap;
			} else if(pictureIndex == 9) {
				picture9 = rotatedBitmap;
			} else if(pictureIndex == 10) {
				picture10 = rotatedBitmap;
			}

			showPicture(rotatedBitmap);
			break;
		case 7:
			// Description : Previous element of the list of pictures
			pictureIndex--;

			// Load another picture, if it was saved previously
			Bitmap nextBitmap = null;
			String fileName = "myPictureSaved.txt";

			if(pictureIndex != 0) {
				fileName = "myPictureSaved" + pictureIndex + ".txt";
			}

			try {
				final ObjectInputStream ois = new ObjectInputStream(openFileInput(fileName));
				final byte[] image = (byte[]) ois.readObject();
				ois.close();
				nextBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
			} catch (Exception e) {}
			
			showPicture(nextBitmap);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	// Called each time the menu is about to be shown
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();

		super.onPrepareOptionsMenu(menu);

		if(hasPicture) {
			if(edited) {
				MenuItem i = menu.add(0, 2, 0, getString(R.string.save));
				i.setIcon(R.drawable.save);// Used to save the resized picture to the server
				MenuItem j = menu.add(0, 3, 0, getString(R.string.cancel));
				j.setIcon(R.drawable.donemiddle);
				MenuItem k = menu.add(0, 6, 0, getString(R.string.rotatePicture));
				k.setIcon(R.drawable.rotate);
			} else {// Not Edited
				// Offer "next" if the following picture exists, else offer to add one
				boolean displayNext = false;
				boolean displayAdd = false;

				if(pictureIndex == 0) {
					if(picture1 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else if(pictureIndex == 1) {
					if(picture2 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else if(pictureIndex == 2) {
					if(picture3 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else if(pictureIndex == 3) {
					if(picture4 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else if(pictureIndex == 4) {
					if(picture5 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else if(pictureIndex == 5) {
					if(picture6 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else if(pictureIndex == 6) {
					if(picture7 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else if(pictureIndex == 7) {
					if(picture8 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else if(pictureIndex == 8) {
					if(picture9 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else if(pictureIndex == 9) {
					if(picture10 == null) {
						displayAdd = true;
						displayNext = false;
					} else {
						displayAdd = false;
						displayNext = true;
					}
				} else {
					displayAdd = false;
					displayNext = false;
				}

				if(pictureIndex != 0) {
					MenuItem previous = menu.add(0, 7, 0, getString(R.string.previous));
					previous.setIcon(R.drawable.previous);// Display the previous picture, if it exists
				}

				if(displayNext) {
					MenuItem next = menu.add(0, 4, 0, getString(R.string.next));
					next.setIcon(R.drawable.nextmiddle);// Display the next picture, if it exists
				}

				if(displayAdd) {
					MenuItem addPicture = menu.add(0, 5, 0, getString(R.string.addAnotherPicture));
					addPicture.setIcon(R.drawable.add);// Display the button to add a picture, if we allowed the user to do so
				}

				MenuItem i = menu.add(0, 0, 0, getString(R.string.deletePicture));
				i.setIcon(R.drawable.donemiddle);// Used to allow any user at any moment to delete the pictures
			}
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		new Handler().postDelayed(new ShowPictureTask(this), 500);
		return false;
	}

	@Override
	public void run() {
		// Send the current picture to the server
		// A small compressed version is sent to the server, the highest quality version is saved locally
		String idOfTheSender = getUserId();
		String fileName = "myPictureSaved.txt";
		byte[] compressItSmall, compressItBig;
		Bitmap savedBitmap = picture0;

		try {
			if(pictureIndex > 0) {
				idOfTheSender += "-" + pictureIndex;

				if(pictureIndex == 1) {
					savedBitmap = picture1;
				} else if(pictureIndex == 2) {
					savedBitmap = picture2;
				} else if(pictureIndex == 3) {
					savedBitmap = picture3;
				} else if(pictureIndex == 4) {
					savedBitmap = picture4;
				} else if(pictureIndex == 5) {
					savedBitmap = picture5;
				} else if(pictureIndex == 6) {
					savedBitmap = picture6;
				} else if(pictureIndex == 7) {
					savedBitmap = picture7;
				} else if(pictureIndex == 8) {
					savedBitmap = picture8;
				} else if(pictureIndex == 9) {
					savedBitmap = picture9;
				} else if(pictureIndex == 10) {
					savedBitmap = picture10;
				}
			}

			ByteArrayOutputStream jpegStreamSmall = new ByteArrayOutputStream();
			savedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, jpegStreamSmall);
			compressItSmall = jpegStreamSmall.toByteArray();

			ByteArrayOutputStream jpegStreamBig = new ByteArrayOutputStream();
			savedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpegStreamBig);
			compressItBig = jpegStreamBig.toByteArray();

			URL connectURL;
			String responseString;
			String lineEnd = "\r\n";
			String boundary = "*****";
			int bytesRead, bytesAvailable, bufferSize;
			byte[] buffer;
			int maxBufferSize = 1024;

			connectURL = new URL("http://pictures.example/fp.php");

			uploadConnection = (HttpURLConnection) connectURL.openConnection();
			uploadConnection.setDoInput(true);
			uploadConnection.setDoOutput(true);
			uploadConnection.setUseCaches(false);
			uploadConnection.setConnectTimeout(10000);
			uploadConnection.setReadTimeout(60000);
			uploadConnection.setRequestMethod("POST");
			uploadConnection.setRequestProperty("Connection", "Keep-Alive");
			uploadConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			OutputStream os = uploadConnection.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);

			dos.writeBytes("--" + boundary + lineEnd);

			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";" 
					+ "filename=\"" + idOfTheSender + "\"" + lineEnd);

			dos.writeBytes(lineEnd);

			// Create a buffer of maximum size
			ByteArrayInputStream fileInputStream = new ByteArrayInputStream(compressItSmall);
			bytesAvailable = fileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			// Read file
			bytesRead = fileInputStream.read(buffer, 0, bufferSize);

			while (bytesRead > 0) {
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = fileInputStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}

			dos.writeBytes(lineEnd);
			dos.writeBytes("--" + boundary + "--" + lineEnd);

			// Fetch response
			fileInputStream.close();
			dos.flush();
			dos.close();

			InputStream is = uploadConnection.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while( ( ch = is.read() ) != -1 ){
				b.append( (char) ch );
			}
			is.close();

			responseString = b.toString();
			serverResponse = responseString;

			if(!responseString.equals("") && !responseString.startsWith("Error:")) {
				// Save the full-quality picture locally
				try {
					if(pictureIndex > 0) {
						fileName = "myPictureSaved" + pictureIndex + ".txt";
					}

					ObjectOutputStream oos = new ObjectOutputStream(openFileOutput(fileName, MODE_PRIVATE));
					oos.writeObject(compressItBig);
					oos.flush();
					oos.close();
				} catch (Exception e) {
					serverResponse = "Error:" + e.getMessage();// The local full-quality copy is missing
				}
			}
		} catch (Exception e) {
			serverResponse = "Error:" + e.getMessage();
		} finally {// Also drops the request stream left open by an error
			if(uploadConnection != null) {
				uploadConnection.disconnect();
			}
		}

		completionHandler.sendEmptyMessage(0);
	}
}
