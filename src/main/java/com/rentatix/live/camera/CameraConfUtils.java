/*
 * Static size picker: both public methods run the same nearest-match search over the camera's
 * supported sizes, differing only in the list used and the fallback.
 */
package com.rentatix.live.camera;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Picks preview and picture sizes from the sizes the camera supports.
 */
final class CameraConfUtils {

	/**
	 * Two shapes count as the same when their long/short side ratios differ by no more than this.
	 */
	private static final double ASPECT_TOLERANCE = 0.1;

	/**
	 * Static helpers only; never instantiated.
	 */
	private CameraConfUtils() {
	}

	/**
	 * The supported preview size nearest to the screen in pixel count, among those of the screen's
	 * shape if there are any. Falls back to the current preview size when the camera lists none.
	 */
	public static Point findBestPreviewSizeValue(Camera.Parameters parameters, Point screenResolution) {
		Point best = findClosest(parameters.getSupportedPreviewSizes(), screenResolution);
		// A camera that lists no preview sizes keeps its current one.
		if (best == null) {
			Camera.Size current = parameters.getPreviewSize();
			best = new Point(current.width, current.height);
		}
		return best;
	}

	/**
	 * The supported picture size nearest to the video size in the same way; null when the camera
	 * lists none.
	 */
	public static Point findBestPictureSizeValue(Camera.Parameters parameters, Point videoSize) {
		return findClosest(parameters.getSupportedPictureSizes(), videoSize);
	}

	private static Point findClosest(List<Camera.Size> sizes, Point target) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		// Orientation is ignored: 1080x1920 and 1920x1080 both give 1.778.
		double targetRatio = ratio(target.x, target.y);
		// Widened to long so large products cannot overflow int.
		long targetPixels = (long) target.x * target.y;
		Camera.Size best = null;
		boolean bestSameShape = false;
		long bestDiff = Long.MAX_VALUE;
		for (Camera.Size size : sizes) {
			// E.g. target 1920x1080 (1.778): 1280x720 gives 1.778 and matches, 640x480 gives
			// 1.333, off by 0.44, and does not.
			boolean sameShape = Math.abs(ratio(size.width, size.height) - targetRatio) <= ASPECT_TOLERANCE;
			long diff = Math.abs((long) size.width * size.height - targetPixels);
			// A size of the right shape always beats one of another shape.
			if (best == null || (sameShape && !bestSameShape) || (sameShape == bestSameShape && diff < bestDiff)) {
				best = size;
				bestSameShape = sameShape;
				bestDiff = diff;
			}
		}
		// best cannot be null here because the first size in the non-empty list is always taken.
		return new Point(best.width, best.height);
	}

	private static double ratio(int w, int h) {
		// Long side over short side, so the value is at least 1 whatever the orientation.
		return (double) Math.max(w, h) / Math.min(w, h);
	}
}
