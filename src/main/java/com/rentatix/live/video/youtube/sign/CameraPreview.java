package com.rentatix.live.video.youtube.sign;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rentatix.live.common.YWMLog;

/**
 * The back camera's preview behind the sign-in screen. startPreview opens the camera (the
 * listener hears onCameraOpened), releaseCamera frees it (onCameraReleased); a camera that cannot
 * be opened leaves the view empty.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public interface CameraPreviewListener {
		void onCameraOpened();

		void onCameraReleased();
	}

	private final YWMLog logger = new YWMLog(CameraPreview.class);
	private Camera mCamera;
	private CameraPreviewListener mListener;
	private boolean mSurfaceReady;

	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setCameraPreviewListener(CameraPreviewListener listener) {
		mListener = listener;
	}

	public void startPreview() {
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			logger.w("camera open failed: " + e.getMessage());
		}
		if (mCamera == null) {
			return;
		}
		if (mSurfaceReady) {
			showPreview();
		}
		if (mListener != null) {
			mListener.onCameraOpened();
		}
	}

	public void rotateCameraDisplay(int degrees) {
		if (mCamera != null) {
			mCamera.setDisplayOrientation(degrees % 360);
		}
	}

	public void releaseCamera() {
		if (mCamera == null) {
			return;
		}
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		if (mListener != null) {
			mListener.onCameraReleased();
		}
	}

	private void showPreview() {
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (Exception e) {
			logger.w("camera preview failed: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera != null) {
			showPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
