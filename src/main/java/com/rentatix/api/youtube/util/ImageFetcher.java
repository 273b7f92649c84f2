package com.rentatix.api.youtube.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/**
 * A screen's thumbnail size and its ImageCache, handed to the screen's fragments by ensureFetcher().
 */
public class ImageFetcher {
	private final int mImageWidth;
	private final int mImageHeight;
	private ImageCache mImageCache;

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}
}
