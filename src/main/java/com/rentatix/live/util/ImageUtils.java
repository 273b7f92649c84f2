/*
 * Rotates NV21 camera preview frames by moving every luma byte and every chroma pair to its place
 * in the turned frame.
 */
package com.rentatix.live.util;

import android.content.Context;

/**
 * Camera preview frame helpers.
 */
public class ImageUtils {

	/**
	 * Rotates an NV21 frame clockwise by 0, 90, 180 or 270 degrees. For 90 and 270 the result is
	 * height x width.
	 */
	public static byte[] rotateYuvImage(Context context, byte[] nv21, int width, int height, int orientation) {
		if (orientation != 90 && orientation != 180 && orientation != 270) {
			// Any other angle, 0 included, returns the input array itself, not a copy.
			return nv21;
		}
		byte[] out = new byte[nv21.length];
		// The width of the turned frame: it stays the same for 180 and becomes the old height for
		// 90 and 270.
		int outWidth = orientation == 180 ? width : height;
		// Luma: one byte per pixel.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Example: turning a 4x2 frame by 90 gives outWidth 2, and pixel (0,0) lands at
				// 0*2 + (2-1-0) = 1, the right end of the first row.
				out[target(x, y, width, height, outWidth, orientation)] = nv21[y * width + x];
			}
		}
		// Chroma: one V,U pair per 2x2 block, after the luma plane.
		int frame = width * height;
		int cw = width / 2;
		int ch = height / 2;
		for (int y = 0; y < ch; y++) {
			for (int x = 0; x < cw; x++) {
				int from = frame + (y * cw + x) * 2;
				// The chroma plane is mapped as a cw x ch grid with half the output width. Each
				// V,U pair moves as one unit, so the pair keeps its order.
				int to = frame + target(x, y, cw, ch, outWidth / 2, orientation) * 2;
				out[to] = nv21[from];
				out[to + 1] = nv21[from + 1];
			}
		}
		return out;
	}

	/** The index in the rotated plane of the point (x, y) of a w x h plane. */
	private static int target(int x, int y, int w, int h, int outWidth, int orientation) {
		switch (orientation) {
		case 90:
			return x * outWidth + (h - 1 - y);
		case 180:
			return (h - 1 - y) * outWidth + (w - 1 - x);
		default:
			return (w - 1 - x) * outWidth + y;
		}
	}
}
