/*
 * Keeps the thumbnail width and height fixed at construction and the cache params attached
 * afterwards through addImageCache.
 */
package com.rentatix.api.youtube.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * A screen's thumbnail size and cache settings, handed to the screen's fragments by ensureFetcher().
 */
public class ImageFetcher {
	/**
	 * Pixel size given at construction; both stay fixed for the fetcher's lifetime.
	 */
	private final int mImageWidth;
	private final int mImageHeight;
	private ImageCache.ImageCacheParams mCacheParams;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		// A later call replaces the earlier params.
		mCacheParams = cacheParams;
	}
}
