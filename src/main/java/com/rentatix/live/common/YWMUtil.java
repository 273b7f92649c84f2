/*
 * Static image and storage helpers: JPEG encoding of bitmaps, MediaStore thumbnails cached on disk
 * under a key from createKey plus the size, and a write-and-read probe of a storage path. They
 * keep no state beyond the files in the cache directory.
 */
package com.rentatix.live.common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap, thumbnail and storage helpers.
 */
public class YWMUtil {

	private static final YWMLog logger = new YWMLog(YWMUtil.class);

	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail, at the largest JPEG size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** The cache key of a MediaStore item's thumbnail of one kind (MINI_KIND 1, MICRO_KIND 3). */
	public static String createKey(long id, int kind) {
		// Example: id 42 and kind 1 give "42_1".
		return id + "_" + kind;
	}

	/**
	 * The MediaStore thumbnail of a video or image, scaled to width x height when both are above 0.
	 * It is kept as a JPEG in cacheDir and read from there on later calls; null when there is none.
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getVideoFrame(ContentResolver resolver, File cacheDir, long id, int width, int height, int kind, boolean isVideo) {
		// The size is part of the name, so id 42, kind 1 at 96x96 is cached as 42_1_96x96.jpg,
		// apart from other sizes.
		File cached = new File(cacheDir, createKey(id, kind) + "_" + width + "x" + height + ".jpg");
		if (cached.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cached.getPath());
			// A cache file that no longer decodes is rebuilt and overwritten below.
			if (bitmap != null) {
				return bitmap;
			}
		}
		Bitmap bitmap = isVideo ? MediaStore.Video.Thumbnails.getThumbnail(resolver, id, kind, null)
				: MediaStore.Images.Thumbnails.getThumbnail(resolver, id, kind, null);
		if (bitmap == null) {
			return null;
		}
		if (width > 0 && height > 0) {
			// Crops to the target aspect and scales; the flag recycles the full thumbnail.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		try {
			OutputStream out = new FileOutputStream(cached);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write only loses the cache; the bitmap is still returned.
			logger.w("thumbnail not cached", e);
		}
		return bitmap;
	}

	/**
	 * Whether a file can be written and read back under rootPath (the storage is there and
	 * writable).
	 */
	public static boolean memoryTest(String rootPath) {
		File test = new File(rootPath, ".memory_test");
		try {
			OutputStream out = new FileOutputStream(test);
			try {
				out.write(1);
			} finally {
				out.close();
			}
			// The one byte written must read back as a length of 1.
			return test.length() == 1;
		} catch (IOException e) {
			return false;
		} finally {
			// The probe file is removed whatever happened.
			test.delete();
		}
	}
}
