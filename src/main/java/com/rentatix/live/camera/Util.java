/*
 * Static helpers the recorder calls for screen class, orientation rounding, bitmap rotation and
 * camera opening. initialize must run once with a Context before isTabletUI means anything.
 */
package com.rentatix.live.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;

/**
 * Camera helpers shared by the recorder and the login preview.
 */
public class Util {

	private static final YWMLog logger = new YWMLog(Util.class);

	/**
	 * Degrees past the 45-degree midpoint that the device must turn before the rounded orientation
	 * changes, so a device held near a boundary does not flip back and forth.
	 */
	private static final int ORIENTATION_HYSTERESIS = 5;

	private static boolean sIsTabletUI;

	/**
	 * Reads the screen class once; a screen of 600 dp or more on its shorter side is a tablet.
	 */
	public static void initialize(Context context) {
		// Matches the sw600dp resource qualifier that Android uses for tablet layouts.
		sIsTabletUI = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/**
	 * False until initialize has run.
	 */
	public static boolean isTabletUI() {
		return sIsTabletUI;
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		return Common.rotateImage(bitmap, degrees);
	}

	/**
	 * Rounds an OrientationEventListener angle to 0, 90, 180 or 270. The previous rounded value is
	 * kept until the angle is more than 45 + ORIENTATION_HYSTERESIS degrees away from it.
	 */
	public static int roundOrientation(int orientation, int previousRounded) {
		if (previousRounded != OrientationEventListener.ORIENTATION_UNKNOWN) {
			// Shortest angular distance on the circle: orientation 350 against previous 0 gives
			// 350, then min(350, 10) = 10.
			int distance = Math.abs(orientation - previousRounded) % 360;
			distance = Math.min(distance, 360 - distance);
			// E.g. previous 0: an angle of 40 gives 40 < 50 and keeps 0, while 55 gives 55 and is
			// rounded afresh.
			if (distance < 45 + ORIENTATION_HYSTERESIS) {
				return previousRounded;
			}
		}
		// Rounds to the nearest quarter turn: 55 gives (100 / 90) * 90 = 90, and 350 gives 360 %
		// 360 = 0.
		return ((orientation + 45) / 90 * 90) % 360;
	}

	/**
	 * Opens camera 0 (back) or 1 (front) through CameraHolder, which records the id; null on failure.
	 */
	public static Camera openCamera(Context context, int cameraId) {
		try {
			// CameraHardwareException is caught here, so callers only need to check for null.
			return CameraHolder.instance().open(cameraId);
		} catch (CameraHardwareException e) {
			logger.e("openCamera failed", e);
			return null;
		}
	}
}
