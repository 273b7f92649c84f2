package com.rentatix.live.camera.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A snapshot written to the media store is the newest item of the app's bucket. */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

	/** The media store: one SQLite table per media kind ("images", "video"). */
	public static class MediaProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			for (String table : new String[] { "images", "video" }) {
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, title, _display_name, datetaken, mime_type,"
						+ " orientation, _data, _size, bucket_id, bucket_display_name, latitude, longitude)");
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void insertVideo(ContentResolver cr, String bucket, long dateTaken) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.BUCKET_ID, bucket);
		values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Video.Media.DATA, "/clip" + dateTaken + ".mp4");
		cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Test
	public void addedPhotoIsFoundNewestFirstInTheAppBucket() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		File dir = Files.createTempDirectory("photos").toFile();
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 };

		insertVideo(cr, ImageManager.CAMERA_IMAGE_BUCKET_ID, 1000L);
		insertVideo(cr, "another bucket", 3000L);
		Uri photo = ImageManager.addImage(cr, "snap", 2000L, null, dir.getPath(), "snap.jpg", null, jpeg, 90);

		assertTrue(java.util.Arrays.equals(jpeg, Files.readAllBytes(new File(dir, "snap.jpg").toPath())));
		List<BaseImage> newest = ImageManager.loadThumbnailList(RuntimeEnvironment.getApplication(), cr, 1, true, 1);
		assertEquals(1, newest.size());
		assertEquals(photo, newest.get(0).fullSizeImageUri());
		assertEquals(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, newest.get(0).getMediaType());

		List<BaseImage> two = ImageManager.loadThumbnailList(RuntimeEnvironment.getApplication(), cr, 1, true, 2);
		assertEquals(2, two.size());
		assertTrue(two.get(1) instanceof VideoObject);
	}
}
