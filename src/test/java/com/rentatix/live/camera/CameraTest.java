/*
 * Robolectric tests of the camera helpers. Util.openCamera and OpenCameraManager pick a camera by
 * facing from the CameraInfo registered with ShadowCamera. CameraConfigurationManager picks a
 * preview size from the supported sizes. Util.roundOrientation rounds sensor degrees to quarter
 * turns, with hysteresis around the current value.
 */
package com.rentatix.live.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.OrientationEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/** Opening the camera by facing, choosing its preview size and rounding the device orientation. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	/**
	 * Registers a camera id with the given facing, so lookups by facing can find it.
	 */
	private static void addCamera(int id, int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	@Test
	public void opensTheCameraOfTheWantedFacing() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
		Context context = RuntimeEnvironment.getApplication();

		assertNotNull(Util.openCamera(context, 1));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// CameraHolder keeps the id it opened.
		assertEquals(1, CameraHolder.instance().getCameraId());

		// Leaves a single back camera, so whatever open(true) asks for has to end on id 0.
		ShadowCamera.clearCameraInfo();
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		new com.rentatix.live.camera.open.OpenCameraManager().build().open(true);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void previewSizeKeepsTheScreenShapeBeforeThePixelCount() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
		Camera camera = Camera.open(0);
		Camera.Parameters parameters = camera.getParameters();
		// Initialises the shadow's size list before the four candidates below are added.
		shadowOf(parameters).initSupportedPreviewSizes();
		for (int[] size : Arrays.asList(new int[] { 640, 480 }, new int[] { 352, 288 }, new int[] { 1280, 720 }, new int[] { 960, 540 })) {
			shadowOf(parameters).addSupportedPreviewSize(size[0], size[1]);
		}
		camera.setParameters(parameters);

		CameraConfigurationManager manager = new CameraConfigurationManager(RuntimeEnvironment.getApplication(), null);
		manager.initFromCameraParameters(camera);

		// 640x480 is nearest to the 640x360 screen in pixels, but 960x540 has its shape.
		assertEquals(new Point(960, 540), manager.getScreenResolution());
	}

	@Test
	public void orientationChangesOnlyPastTheHysteresis() {
		// From an unknown orientation the nearest quarter wins, so 80 rounds to 90.
		assertEquals(90, Util.roundOrientation(80, OrientationEventListener.ORIENTATION_UNKNOWN));
		// From 0 the reading must pass 45 by a margin: 49 stays at 0 and 51 moves to 90, so the
		// margin lies between 4 and 6 degrees. 312 (48 away) and 309 (51 away) mirror this on the
		// other side.
		assertEquals(0, Util.roundOrientation(49, 0));
		assertEquals(90, Util.roundOrientation(51, 0));
		assertEquals(0, Util.roundOrientation(312, 0));
		assertEquals(270, Util.roundOrientation(309, 0));
		// From 270, 355 is 85 degrees away, far past the margin, so it rounds to 0.
		assertEquals(0, Util.roundOrientation(355, 270));
	}
}
