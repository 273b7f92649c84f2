/*
 * Robolectric test of ImageManager against the media store. addImage writes the bytes both to a
 * file and to a media row, and loadThumbnailList returns the newest items of the app bucket across
 * images and videos. The two video rows bracket the photo's time and one lies in another bucket,
 * so the list must both filter by bucket and sort newest first.
 */
package com.rentatix.live.camera.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A snapshot written to the host's media store, with its bytes, is the newest item of the app's bucket. */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

	/**
	 * Only bucket and date columns are set, which is all the bucket filter and the date sort read.
	 */
	private static void insertVideo(ContentResolver cr, String bucket, long dateTaken) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.BUCKET_ID, bucket);
		values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
		cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	@Test
	public void addedPhotoIsFoundNewestFirstInTheAppBucket() throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		File dir = Files.createTempDirectory("photos").toFile();
		// Five arbitrary bytes, compared as they are and never decoded.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 };

		insertVideo(cr, ImageManager.CAMERA_IMAGE_BUCKET_ID, 1000L);
		// Newest overall at 3000, but outside CAMERA_IMAGE_BUCKET_ID, so it must never appear.
		insertVideo(cr, "another bucket", 3000L);
		// At 2000 the photo is newer than the bucket's video at 1000, so it comes first.
		Uri photo = ImageManager.addImage(cr, "snap", 2000L, null, dir.getPath(), "snap.jpg", null, jpeg, 90);

		assertTrue(java.util.Arrays.equals(jpeg, Files.readAllBytes(new File(dir, "snap.jpg").toPath())));
		// The media store's row holds the photo too, so its thumbnail can be read from it.
		java.io.InputStream row = cr.openInputStream(photo);
		assertTrue(java.util.Arrays.equals(jpeg, row.readAllBytes()));
		row.close();
		// The last argument acts as the count: 1 returns only the photo, and 2 below adds the
		// older video.
		List<BaseImage> newest = ImageManager.loadThumbnailList(RuntimeEnvironment.getApplication(), cr, 1, true, 1);
		assertEquals(1, newest.size());
		assertEquals(photo, newest.get(0).fullSizeImageUri());
		assertEquals(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, newest.get(0).getMediaType());

		List<BaseImage> two = ImageManager.loadThumbnailList(RuntimeEnvironment.getApplication(), cr, 1, true, 2);
		assertEquals(2, two.size());
		// The second item is the video at 1000, typed VideoObject; the one at 3000 stays filtered
		// out.
		assertTrue(two.get(1) instanceof VideoObject);
	}
}
