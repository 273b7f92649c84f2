/*
 * Passes camera preview frames to a callback through one reusable buffer: start registers the
 * buffer and a preview callback, each frame is handed on and its array returned to the camera for
 * the next frame, and stop makes the callback ignore frames.
 */
package com.rentatix.live.video.youtube.streaming;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.rentatix.live.common.YWMLog;

public class VideoFrameGrabber {
	private YWMLog logger = new YWMLog(VideoStreamingConnection.class);
	private FrameCallback frameCallback;
	private Camera camera;
	private boolean cancel = false;

	public void setFrameCallback(FrameCallback callback) {
		this.frameCallback = callback;
	}

	public Camera.Size start(Camera theCamera, Camera.Parameters cameraParameters) {

		this.camera = theCamera;
		Camera.Size previewSize = cameraParameters.getPreviewSize();

		logger.e("previewSize.width-->" + previewSize.width);
		logger.e("previewSize.height-->" + previewSize.height);

		// Sized as width times height times bits per pixel; for example 640 by 480 at 12 bits
		// gives 3,686,400.
		int bufferSize = previewSize.width
				* previewSize.height
				* ImageFormat.getBitsPerPixel(cameraParameters.getPreviewFormat());

		if (this.camera != null) {
			this.camera.addCallbackBuffer(new byte[bufferSize]);

			this.camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(final byte[] yuv_image, final Camera camera) {
					if (!cancel) {
						if (frameCallback != null) {
							frameCallback.handleFrame(yuv_image);
						}

						// The same array is queued again and refilled by the camera, so a callback
						// that keeps a reference sees its contents change; once cancelled the
						// buffer is not returned.
						if (camera != null)
							camera.addCallbackBuffer(yuv_image);
					}
				}
			});
		}

		return previewSize;
	}

	public void stop() {
		cancel = true;
	}

	public static interface FrameCallback {
		public void handleFrame(byte[] yuv_image);

		public void onError();
	}
}
