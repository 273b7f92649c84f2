/*
 * Holder for where a screen's thumbnails are kept on disk.
 */
package com.rentatix.api.youtube.util;

import android.content.Context;

import java.io.File;

/**
 * The thumbnail cache settings of a screen (ImageFetcher.addImageCache): a folder under the app's
 * cache dir.
 */
public class ImageCache {

	public static class ImageCacheParams {
		final File diskCacheDir;

		public ImageCacheParams(Context context, String diskCacheDirName) {
			// Only builds the path; the folder itself is not created here.
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirName);
		}
	}
}
