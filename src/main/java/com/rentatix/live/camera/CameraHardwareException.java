package com.rentatix.live.camera;

/**
 * Thrown when an error is encountered when trying to open the camera.
 */
public class CameraHardwareException extends Exception {

	/**
	 * Wraps the underlying runtime failure as the cause.
	 */
	public CameraHardwareException(Throwable exception) {
		super(exception);
	}

}
