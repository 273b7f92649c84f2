/*
 * Scales and crops a bitmap to fill an exact size, reusing a bitmap the caller passes when that
 * bitmap fits.
 */
package com.rentatix.live.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Bitmap transformations.
 */
public class TransformationUtils {

	/**
	 * Scales toCrop to cover width x height and crops the middle. Draws into recycled when it has
	 * that size, otherwise into a new bitmap; toCrop itself when it already has that size.
	 */
	public static Bitmap centerCrop(Bitmap recycled, Bitmap toCrop, int width, int height) {
		if (toCrop == null || (toCrop.getWidth() == width && toCrop.getHeight() == height)) {
			return toCrop;
		}
		// The larger ratio makes the image cover both sides. Example: a 200x100 bitmap into
		// 100x100 gets scale 1, then an x shift of (100-200)/2 = -50 cuts equal strips off the
		// left and right.
		float scale = Math.max((float) width / toCrop.getWidth(), (float) height / toCrop.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - toCrop.getWidth() * scale) / 2f, (height - toCrop.getHeight() * scale) / 2f);

		Bitmap result = recycled != null && recycled.getWidth() == width && recycled.getHeight() == height ? recycled
				: Bitmap.createBitmap(width, height, toCrop.getConfig() != null ? toCrop.getConfig() : Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(toCrop, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
		return result;
	}
}
