/*
 * Robolectric shadow of MediaRecorder whose start, after the shadow's own bookkeeping, fills the
 * output path with 409600 zero bytes, so code that measures recorded files sees a non-empty clip.
 */
package com.rentatix.live;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** The host's encoder: a MediaRecorder that starts recording writes a clip's bytes (400 KB) into its output file. */
@Implements(MediaRecorder.class)
public class HostMediaRecorder extends ShadowMediaRecorder {

	@Implementation
	@Override
	protected void start() {
		super.start();
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write(new byte[400 * 1024]);
		} catch (IOException e) {
			// start declares no IOException, so a failed write becomes unchecked and surfaces at
			// the caller's start.
			throw new IllegalStateException(e);
		}
	}
}
