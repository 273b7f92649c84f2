/*
 * Scans the cameras once per open call and opens the first one facing the requested way.
 */
package com.rentatix.live.camera.open;

import android.hardware.Camera;

/**
 * Opens the first camera that faces the wanted way, or camera 0 when there is none.
 */
public final class OpenCameraManager {

	/**
	 * Takes no options; returns the same manager.
	 */
	public OpenCameraManager build() {
		return this;
	}

	/**
	 * Camera.open throws a RuntimeException when the camera cannot be opened.
	 */
	public CameraOpenInfo open(boolean frontFacing) {
		int wanted = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		// Stays 0 when no camera faces the wanted way, e.g. a front request on a device with only
		// a back camera.
		int index = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == wanted) {
				index = i;
				// Stops at the first match, so the lowest matching index wins.
				break;
			}
		}
		return new CameraOpenInfo(Camera.open(index));
	}
}
