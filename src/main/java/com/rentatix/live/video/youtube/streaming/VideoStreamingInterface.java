/*
 * Contract for a streaming sink: open starts streaming from a camera to a URL with the given
 * options, and close ends it.
 */
package com.rentatix.live.video.youtube.streaming;

import android.hardware.Camera;
import android.view.Surface;

public interface VideoStreamingInterface {
	public void open(String url, Camera camera, Surface previewSurface,
                     Camera.Parameters cameraParameters, LiveOptions liveOptions);

	public void close();
}
