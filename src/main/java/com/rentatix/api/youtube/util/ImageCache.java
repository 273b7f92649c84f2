package com.rentatix.api.youtube.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.io.File;

/**
 * Thumbnail cache: bitmaps in memory (an eighth of the heap) and a folder under the app's cache
 * dir. One instance per screen survives configuration changes in a retained fragment.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	private final LruCache<String, Bitmap> mMemoryCache;
	private final File mDiskCacheDir;

	private ImageCache(ImageCacheParams params) {
		mDiskCacheDir = params.diskCacheDir;
		mDiskCacheDir.mkdirs();
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
		}
		if (retainFragment.cache == null) {
			retainFragment.cache = new ImageCache(params);
		}
		return retainFragment.cache;
	}

	public static class ImageCacheParams {
		final File diskCacheDir;
		final int memCacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

		public ImageCacheParams(Context context, String diskCacheDirName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirName);
		}
	}

	public static class RetainFragment extends Fragment {
		ImageCache cache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
