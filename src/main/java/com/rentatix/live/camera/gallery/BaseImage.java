/*
 * Shared base for the media rows that ImageManager.loadThumbnailList returns; subclasses differ
 * only in media type and how the thumbnail is made.
 */
package com.rentatix.live.camera.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A photo or video row of the media store.
 */
public abstract class BaseImage {

	protected final long mId;
	protected final Uri mUri;
	/**
	 * DATE_TAKEN in milliseconds; loadThumbnailList sorts photos and videos together by this
	 * value.
	 */
	protected final long mDateTaken;
	/**
	 * Path of the file on disk; the thumbnail methods decode from it.
	 */
	protected final String mDataPath;

	protected BaseImage(long id, Uri uri, long dateTaken, String dataPath) {
		mId = id;
		mUri = uri;
		mDateTaken = dateTaken;
		mDataPath = dataPath;
	}

	public long getId() {
		return mId;
	}

	/** MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO. */
	public abstract int getMediaType();

	/** A small thumbnail of the item, null when its file cannot be read. */
	public abstract Bitmap miniThumbBitmap();

	public Uri fullSizeImageUri() {
		return mUri;
	}
}
