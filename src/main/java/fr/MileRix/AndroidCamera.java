/*
 * Shows a full-screen landscape camera preview with a control layout laid over it. The
 * take-picture button and a tap on the background are handled by listener classes, and the four
 * callback fields hand camera events to separate callback classes. The camera is opened when the
 * surface is created, and the preview is restarted on every surface change. Both are stopped and
 * released when the surface is destroyed.
 */
package fr.MileRix;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;

public class AndroidCamera extends Activity implements SurfaceHolder.Callback {
	private SurfaceView previewSurface;
	private SurfaceHolder surfaceHolder;
	Camera camera;
	private boolean previewRunning = false;
	private LayoutInflater layoutInflater = null;
	private int mode = 0;
	Button takePictureButton;
	/**
	 * Static, so it outlives any single instance; onCreate sets it to false and the first onResume
	 * sets it to true.
	 */
	private static boolean hasResumed = false;

	String idRef = null;
	String forcedPictureId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// Both extras are optional; without a bundle, idRef and forcedPictureId stay null for the
		// callback and listener code that uses them.
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			idRef = bd.getString("idRefMessage");
			forcedPictureId = bd.getString("forcedIdPicture");
		}

		getWindow().setFormat(PixelFormat.UNKNOWN);
		previewSurface = (SurfaceView) findViewById(R.id.camerapreview);
		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers are the surface type that camera preview needs on older platform versions.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		layoutInflater = LayoutInflater.from(getBaseContext());
		View viewControl = layoutInflater.inflate(R.layout.control, null);
		ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		// addContentView stacks the control layout above the preview instead of replacing it.
		addContentView(viewControl, layoutParamsControl);

		takePictureButton = (Button) findViewById(R.id.takepicture);
		takePictureButton.setOnClickListener(new CameraTakePictureClickListener(
				this));

		LinearLayout layoutBackground = (LinearLayout) findViewById(R.id.background);
		layoutBackground.setOnClickListener(new CameraFocusButtonListener(this));

		hasResumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resumed again since the last onCreate: close the activity
		if (hasResumed) {
			finish();
		} else {
			hasResumed = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		// Stopping first lets the preview restart with the new surface size; previewRunning makes
		// sure stopPreview is only called on a preview that is running.
		if (previewRunning) {
			camera.stopPreview();
			previewRunning = false;
		}

		// If Camera.open gave no camera, no preview is started. An IOException from
		// setPreviewDisplay leaves previewRunning false.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(this.surfaceHolder);
				camera.startPreview();
				previewRunning = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		camera = Camera.open();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Camera.open gives null on a device without a back camera: then there is nothing to stop.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		camera = null;
		previewRunning = false;
	}

	/**
	 * These initialisers run before onCreate, and each callback object holds this activity.
	 */
	Camera.AutoFocusCallback autoFocusCallback = new CameraAutoFocusCallback(
			this);
	Camera.ShutterCallback shutterCallback = new CameraShutterCallback(this);
	Camera.PictureCallback rawPictureCallback = new CameraPictureCallback(this);
	Camera.PictureCallback jpegPictureCallback = new CameraPictureSaveCallback(
			this);
}
