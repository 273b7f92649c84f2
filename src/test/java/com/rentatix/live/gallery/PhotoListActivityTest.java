/*
 * Drives the snapshot gallery in Robolectric: rows are written through DBHelper with empty files
 * on external storage, PhotoListActivity is built, and its PhotoBaseFragment grid is checked,
 * tapped and edited. Loading and deleting finish only after settle(), so every read follows it.
 * The shared DBHelper and the returned files let the deletion be verified in both the table and on
 * disk.
 */
package com.rentatix.live.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.rentatix.live.R;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.support.PhotoBaseFragment;
import com.rentatix.live.vo.PhotoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A snapshot tapped in the gallery opens in the viewer; one selected and deleted is gone from the database and the disk. */
@RunWith(RobolectricTestRunner.class)
public class PhotoListActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * It is opened on the same application context as the activity, and the count taken after the
	 * deletion relies on it seeing the activity's changes.
	 */
	private final DBHelper db = new DBHelper(app);

	/**
	 * Creates an empty .jpg named after saveTime under the app's external files directory, plus a
	 * matching row. saveTime orders the snapshots, while the shared start time 1000 places both
	 * under one recording.
	 */
	private File snapshot(long saveTime) throws Exception {
		File file = new File(app.getExternalFilesDir(null), saveTime + ".jpg");
		new FileOutputStream(file).close();
		PhotoData photo = new PhotoData();
		photo.setFilename(file.getPath());
		photo.setSavetime(saveTime);
		photo.setStartTime(1000L);
		photo.setType(2);
		db.insertTphoto(photo);
		return file;
	}

	/**
	 * Runs twenty rounds of a 20 ms sleep followed by a main-looper idle, about 400 ms in all, so
	 * background work can finish and its posted results can run.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void deletesTheSelectedSnapshotFromDatabaseAndDisk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AutoBoyPerferernce.setAccountName(app, "driver@example.com");
		File kept = snapshot(2000L);
		File deleted = snapshot(3000L);

		PhotoListActivity activity = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
		settle();
		// One recording's snapshots: they open directly, newest first.
		PhotoBaseFragment fragment = (PhotoBaseFragment) activity.getSupportFragmentManager().findFragmentByTag(PhotoBaseFragment.class.getCanonicalName());
		GridView grid = (GridView) fragment.getView().findViewById(R.id.gallery_view);
		assertEquals(2, grid.getAdapter().getCount());

		// A tap on the newest opens the viewer, which lists them oldest first, on that photo.
		grid.performItemClick(null, 0, 0);
		// Robolectric only records the intent that the grid click started, so that intent is
		// replayed into a real ImagePagerActivity here.
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		settle();
		// In oldest-first order, item 1 of two is the 3000 snapshot, which is the one tapped at
		// grid position 0.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());

		fragment.setEditMode(2);
		grid.performItemClick(null, 0, 0);
		fragment.deleteSelected();
		// deleteSelected only shows a confirmation; pressing its positive button is what goes on
		// with the deletion.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		// Position 0 was the newest snapshot, 3000, so its file goes while the 2000 one stays, and
		// both the table and the grid drop to one entry.
		assertFalse(deleted.exists());
		assertTrue(kept.exists());
		assertEquals(1, db.getPhotoCountAll());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("1 snapshots deleted.", ShadowToast.getTextOfLatestToast());
	}
}
