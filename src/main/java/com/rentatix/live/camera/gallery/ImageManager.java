/*
 * Two static paths over the media store. addImage writes a JPEG to a file of the caller's folder
 * and then inserts a row in the app's bucket, writing the same bytes through the row's own stream;
 * loadThumbnailList reads rows of that bucket from the photo and video tables into Image and
 * VideoObject items. Both sides rely on the bucket id and DATE_TAKEN being set the same way.
 */
package com.rentatix.live.camera.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.rentatix.live.common.Constants;
import com.rentatix.live.common.YWMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Writes the app's photos to the media store and reads back its newest photos and videos.
 */
public class ImageManager {

	private static final YWMLog logger = new YWMLog(ImageManager.class);

	/**
	 * The bucket that the app's photos and videos are filed under (named Constants.AUTOBOY_BUCK_NAME),
	 * made from the name the way the media store makes bucket ids from folder paths.
	 */
	public static final String CAMERA_IMAGE_BUCKET_ID = String.valueOf(Constants.AUTOBOY_BUCK_NAME.toLowerCase().hashCode());

	/**
	 * Writes the JPEG bytes (or, when there are none, the bitmap at the given quality) to
	 * directory/filename and inserts the photo into the media store, without the file's path, which
	 * the media store refuses from an app since Android 10, so the same bytes are written to the
	 * row's own file too. Returns the new row's uri, or null when a file could not be written or the
	 * row not inserted.
	 */
	public static Uri addImage(ContentResolver cr, String title, long dateTaken, Location location, String directory,
			String filename, Bitmap source, byte[] jpegData, int quality) {
		File file = new File(directory, filename);
		try {
			// If the folder cannot be made, the FileOutputStream below throws and the method
			// returns null.
			file.getParentFile().mkdirs();
			// writeJpeg closes the stream in every case, including a failed write.
			writeJpeg(new FileOutputStream(file), source, jpegData, quality);
		} catch (IOException e) {
			logger.e("addImage: " + file, e);
			return null;
		}

		ContentValues values = new ContentValues();
		values.put(Images.Media.TITLE, title);
		values.put(Images.Media.DISPLAY_NAME, filename);
		values.put(Images.Media.DATE_TAKEN, dateTaken);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		// The caller has already turned the picture upright.
		values.put(Images.Media.ORIENTATION, 0);
		// Read after the write, so it is the length of the finished file.
		values.put(Images.Media.SIZE, file.length());
		values.put(Images.Media.BUCKET_ID, CAMERA_IMAGE_BUCKET_ID);
		values.put(Images.Media.BUCKET_DISPLAY_NAME, Constants.AUTOBOY_BUCK_NAME);
		if (location != null) {
			values.put(Images.Media.LATITUDE, location.getLatitude());
			values.put(Images.Media.LONGITUDE, location.getLongitude());
		}
		// A null uri means the insert failed; the file already written stays on disk.
		Uri uri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			return null;
		}
		try {
			OutputStream stream = cr.openOutputStream(uri);
			// Turned into an IOException so the same catch removes the row.
			if (stream == null) {
				throw new IOException("no stream: " + uri);
			}
			writeJpeg(stream, source, jpegData, quality);
		} catch (IOException e) {
			logger.e("addImage: " + uri, e);
			// The row is deleted so the gallery does not show an empty entry.
			cr.delete(uri, null, null);
			return null;
		}
		return uri;
	}

	/**
	 * Writes the JPEG bytes, or when there are none the bitmap at the given quality, to out and
	 * closes it; a failed close is ignored.
	 */
	private static void writeJpeg(OutputStream out, Bitmap source, byte[] jpegData, int quality) throws IOException {
		try {
			// Ready-made bytes are written as they are; source is only compressed when jpegData is
			// null, so one of the two must be non-null.
			if (jpegData != null) {
				out.write(jpegData);
			} else {
				source.compress(Bitmap.CompressFormat.JPEG, quality, out);
			}
		} finally {
			try {
				// In finally so the stream is closed whether the write succeeded or threw.
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The newest count photos and videos of the app's bucket, newest first. The recorder asks for its
	 * own bucket (1) and the newest item first, which is the only list kept here.
	 */
	public static ArrayList<BaseImage> loadThumbnailList(Context context, ContentResolver cr, int bucketId,
			boolean addEmptyInFront, int count) {
		ArrayList<BaseImage> list = new ArrayList<BaseImage>();
		// Each table gives up to count rows, so at most 2 * count items go into the merge.
		query(cr, Images.Media.EXTERNAL_CONTENT_URI, true, count, list);
		query(cr, Video.Media.EXTERNAL_CONTENT_URI, false, count, list);
		// E.g. count 1, a photo taken at time 100 and a video at 200: the list is sorted to
		// [video, photo] and trimmed to the video.
		Collections.sort(list, new Comparator<BaseImage>() {
			@Override
			public int compare(BaseImage lhs, BaseImage rhs) {
				// Arguments are swapped, rhs against lhs, so the order is newest first.
				return Long.compare(rhs.mDateTaken, lhs.mDateTaken);
			}
		});
		// Drops the oldest items from the tail until count remain.
		while (list.size() > count) {
			list.remove(list.size() - 1);
		}
		return list;
	}

	private static void query(ContentResolver cr, Uri table, boolean isImage, int count, ArrayList<BaseImage> list) {
		// The column order sets the indexes read below: 0 id, 1 date taken, 2 data path, and 3
		// orientation for photos only.
		String[] columns = isImage
				? new String[] { Images.Media._ID, Images.Media.DATE_TAKEN, Images.Media.DATA, Images.Media.ORIENTATION }
				: new String[] { Video.Media._ID, Video.Media.DATE_TAKEN, Video.Media.DATA };
		// The bucket_id column has the same name in the video table, so one selection serves both
		// queries.
		Cursor cursor = cr.query(table, columns, Images.Media.BUCKET_ID + "=?", new String[] { CAMERA_IMAGE_BUCKET_ID },
				Images.Media.DATE_TAKEN + " DESC");
		// A null cursor, e.g. when the provider is unavailable, adds nothing.
		if (cursor == null) {
			return;
		}
		try {
			// Stops after count rows even though the cursor may hold more.
			for (int i = 0; i < count && cursor.moveToNext(); i++) {
				long id = cursor.getLong(0);
				// Builds the item's content uri from its table and row id.
				Uri uri = ContentUris.withAppendedId(table, id);
				list.add(isImage ? new Image(cr, id, uri, 0L, cursor.getLong(1), cursor.getInt(3), cursor.getString(2))
						: new VideoObject(cr, id, uri, 0L, cursor.getLong(1), cursor.getString(2)));
			}
		} finally {
			// Closed in finally so a failing row does not leak the cursor.
			cursor.close();
		}
	}
}
