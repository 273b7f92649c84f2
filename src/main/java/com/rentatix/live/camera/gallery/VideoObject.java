/*
 * Built by ImageManager from a video row; only the media type and the thumbnail source differ from
 * Image.
 */
package com.rentatix.live.camera.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A video; its thumbnail is a frame of the file.
 */
public class VideoObject extends BaseImage {

	public VideoObject(ContentResolver cr, long id, Uri uri, long miniThumbMagic, long dateTaken, String dataPath) {
		super(id, uri, dateTaken, dataPath);
	}

	@Override
	public int getMediaType() {
		return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
	}

	@Override
	public Bitmap miniThumbBitmap() {
		// The frame is chosen by the platform; null when the file cannot be read.
		return ThumbnailUtils.createVideoThumbnail(mDataPath, MediaStore.Video.Thumbnails.MINI_KIND);
	}
}
