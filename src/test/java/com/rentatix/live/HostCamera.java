/*
 * Robolectric shadow of Camera that answers a one-shot preview request with one zero-filled frame.
 * The frame is posted to the main looper, so it arrives when a test idles that looper, not during
 * the call.
 */
package com.rentatix.live;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The host's camera: a one-shot preview callback gets the next frame (zeros, NV21 at the preview size). */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected void setOneShotPreviewCallback(final Camera.PreviewCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> {
				Camera.Size size = camera.getParameters().getPreviewSize();
				// NV21 holds width*height bytes of luma plus half as many of chroma, so a 640x480
				// preview gives 307200 * 3 / 2 = 460800 bytes.
				callback.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
			});
		}
	}
}
