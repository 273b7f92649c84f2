/*
 * Built by ImageManager from a photo row; holds the rotation read from its ORIENTATION column.
 */
package com.rentatix.live.camera.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.rentatix.live.camera.Util;

/**
 * A photo; its thumbnail is turned upright by the stored rotation.
 */
public class Image extends BaseImage {

	/**
	 * Degrees from the ORIENTATION column, applied to the thumbnail only.
	 */
	private final int mRotation;

	public Image(ContentResolver cr, long id, Uri uri, long miniThumbMagic, long dateTaken, int rotation, String dataPath) {
		super(id, uri, dateTaken, dataPath);
		mRotation = rotation;
	}

	@Override
	public int getMediaType() {
		return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
	}

	@Override
	public Bitmap miniThumbBitmap() {
		// MINI_KIND asks for a mid-size thumbnail; null when the file cannot be decoded.
		Bitmap thumb = ThumbnailUtils.createImageThumbnail(mDataPath, MediaStore.Images.Thumbnails.MINI_KIND);
		// A null decode is returned as is, so rotate never receives null.
		return thumb == null ? null : Util.rotate(thumb, mRotation);
	}
}
