/*
 * Builds the two DisplayImageOptions presets handed to the image loader; each call returns a new
 * object.
 */
package com.rentatix.live.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader display options: list thumbnails, and full-size images for the pager.
 */
public class ImageOptions {

	public static DisplayImageOptions getImageOptions(Context context) {
		// Thumbnails are cached in memory and on disk and decoded as RGB_565, which takes two
		// bytes a pixel instead of ARGB_8888's four.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static DisplayImageOptions getFullImageOptions(Context context) {
		// Full images skip both caches and are decoded with power-of-two sampling, which keeps
		// large files near the view's size.
		return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}
}
