package com.rentatix.live.camera;

/**
 * Thrown when the application is not permitted to connect to the camera.
 */
public class CameraDisabledException extends Exception {

}
