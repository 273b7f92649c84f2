/*
 * Enumerates the device's cameras once, in a lazily created singleton, recording every CameraInfo
 * and the first back-facing and first front-facing ids. Opening is handed to OpenCameraManager,
 * and the holder only tracks which id was last opened. releaseCamera clears that id without
 * touching any Camera object.
 */
package com.rentatix.live.camera;

import android.hardware.Camera;
import android.util.Log;

import com.rentatix.live.camera.open.CameraOpenInfo;
import com.rentatix.live.camera.open.OpenCameraManager;

/**
 * 
 * 
 *         用于获取 手机的 camera id --> Camera Open的封装类;
 * 
 */
public class CameraHolder {

	private static final String TAG = "CameraHolder";

	/**
	 * Holds -1 when no back-facing camera is present; the same applies to the front id below.
	 */
	private int mBackCameraId = -1;

	private int mFrontCameraId = -1;

	private int mCameraId = -1;

	private int mNumberOfCameras;

	private Camera.CameraInfo[] mInfo;

	private static CameraHolder sHolder = null;

	private CameraHolder() {
		mNumberOfCameras = Camera.getNumberOfCameras();
		mInfo = new Camera.CameraInfo[mNumberOfCameras];
		for (int i = 0; i < mNumberOfCameras; i++) {
			mInfo[i] = new Camera.CameraInfo();
			Camera.getCameraInfo(i, mInfo[i]);
			if (mBackCameraId == -1 && mInfo[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mBackCameraId = i;
			}

			if (mFrontCameraId == -1 && mInfo[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				mFrontCameraId = i;
			}

		}
	}

	/**
	 * Synchronized so that concurrent first calls create and enumerate only one instance.
	 */
	public static synchronized CameraHolder instance() {
		if (sHolder == null) {
			sHolder = new CameraHolder();
		}

		return sHolder;
	}

	public int getNumberOfCameras() {
		return mNumberOfCameras;
	}

	public Camera.CameraInfo[] getCameraInfo() {
		return mInfo;
	}

	public synchronized Camera open(int cameraId) throws CameraHardwareException {

		try {
			Log.v(TAG, "open camera " + cameraId);

			// The id itself is not passed on; only whether it equals 1 reaches OpenCameraManager.
			CameraOpenInfo cameraOpenInfo = new OpenCameraManager().build().open((cameraId == 1));

			Camera camera = cameraOpenInfo.getCamera();
			mCameraId = cameraId;
			return camera;

		} catch (RuntimeException e) {
			Log.e(TAG, "fail to connect Camera", e);
			throw new CameraHardwareException(e);
		}
	}

	public void releaseCamera() {
		mCameraId = -1;
	}

	public int getBackCameraId() {
		return mBackCameraId;
	}

	public int getFrontCameraId() {
		return mFrontCameraId;
	}

	public int getCameraId() {
		return mCameraId;
	}
}
