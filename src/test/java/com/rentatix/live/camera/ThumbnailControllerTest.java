/*
 * Robolectric test of ThumbnailController on a plain ImageView. Setting a temp file's Uri with an
 * 8x8 bitmap and a last movie makes the button show a drawable. A later photo replaces the last
 * movie, and once the file is deleted the next update clears the button and marks the Uri invalid.
 */
package com.rentatix.live.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.rentatix.live.vo.MovieData;
import com.rentatix.live.vo.PhotoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The recorder's thumbnail button follows the last saved item and is cleared once it is deleted. */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailControllerTest {

	@Test
	public void showsTheLastItemUntilItsFileIsGone() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ImageView button = new ImageView(context);
		ThumbnailController controller = new ThumbnailController(context.getResources(), button, context.getContentResolver());
		File file = File.createTempFile("clip", ".mp4");

		controller.setData(Uri.fromFile(file), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		controller.setLastMovieData(new MovieData());
		// True means the display changed to the stored bitmap, which needs the file behind the Uri
		// to exist.
		assertTrue(controller.updateDisplayIfNeeded());
		assertNotNull(button.getDrawable());

		// A photo taken after the clip becomes the last item.
		controller.setLastPhotoData(new PhotoData());
		assertNull(controller.getLastMovieData());

		file.delete();
		// The file check now fails, so the update reports false and removes the drawable.
		assertFalse(controller.updateDisplayIfNeeded());
		assertNull(button.getDrawable());
		assertFalse(controller.isUriValid());
	}
}
