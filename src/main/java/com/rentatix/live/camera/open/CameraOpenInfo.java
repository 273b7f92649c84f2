/*
 * Read-only holder of a camera opened by OpenCameraManager.
 */
package com.rentatix.live.camera.open;

import android.hardware.Camera;

/**
 * An opened camera.
 */
public final class CameraOpenInfo {

	private final Camera camera;

	/**
	 * Package-private, so only code in this package, such as OpenCameraManager, creates it.
	 */
	CameraOpenInfo(Camera camera) {
		this.camera = camera;
	}

	public Camera getCamera() {
		return camera;
	}
}
