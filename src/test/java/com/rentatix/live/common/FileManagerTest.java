/*
 * Robolectric tests of FileManager's space rules on clips kept in DBHelper and the movie folder.
 * Each clip is an empty .mp4 and .srt pair whose database row gives its size, so only stored sizes
 * drive the choice. checkFileAmount frees the overflow above the preferred maximum, and
 * removeFileToRecording frees one interval's worth at the measured per-second rate. Both remove
 * general clips oldest first and keep archived ones.
 */
package com.rentatix.live.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.rentatix.live.R;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.vo.MovieData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Which recordings make room: the oldest general ones first, never the archived ones. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

	private static final long MB = 1024 * 1024;
	private final Application app = RuntimeEnvironment.getApplication();
	private final DBHelper db = new DBHelper(app);

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A recorded clip (with its subtitle file) whose stored size stands for what it holds. */
	private File clip(String name, int isSave, long storedMb) throws Exception {
		// The files stay empty; the stored size in the row alone makes up the clip's weight.
		File file = new File(Common.getMovieFolderPath(app), name + ".mp4");
		file.getParentFile().mkdirs();
		file.createNewFile();
		new File(file.getParent(), name + ".srt").createNewFile();
		MovieData movie = new MovieData();
		movie.setFilename(file.getPath());
		movie.setFilesize(storedMb * MB);
		// 1 marks an archived clip and 0 a general one.
		movie.setIsSave(isSave);
		// Clips are inserted oldest first, so call order sets their age.
		db.insertTmovie(movie);
		return file;
	}

	private void assertKept(File clip, boolean kept) {
		// A clip counts as removed only when both of its files and its row are gone; kept means
		// all three remain.
		assertTrue(clip.exists() == kept && new File(clip.getPath().replace(".mp4", ".srt")).exists() == kept);
		if (kept) assertNotNull(db.getMovieDataByFileName(clip.getPath()));
		else assertNull(db.getMovieDataByFileName(clip.getPath()));
	}

	@Test
	public void overTheMaximumAmount_theOldestGeneralClipGoes() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.preference_maxfileamount), "0").commit(); // 100 MB
		File archived = clip("archived", 1, 50);
		File oldest = clip("oldest", 0, 60);
		File newer = clip("newer", 0, 20);

		new FileManager(app).checkFileAmount(30 * MB); // 160 MB with the new clip: 60 MB over

		assertKept(archived, true);
		// The oldest general clip's 60 MB covers the 60 MB overflow exactly, so the newer one
		// stays.
		assertKept(oldest, false);
		assertKept(newer, true);
	}

	@Test
	public void roomForOneSegment_isTheIntervalAtTheMeasuredRate() throws Exception {
		RecordPreferences.setRecordInterval(app, 0); // 60 s
		AutoBoyPerferernce.seOneSecondFileAmount(app, MB); // 60 MB and 5 % more to free
		File archived = clip("archived", 1, 100);
		File first = clip("first", 0, 40);
		File second = clip("second", 0, 40);
		File third = clip("third", 0, 40);

		// 60 MB plus 5 % is 63 MB. first frees 40 MB and second brings that to 80 MB, which covers
		// 63, so third stays, and the archived 100 MB is never taken.
		new FileManager(app).removeFileToRecording();

		assertKept(archived, true);
		assertKept(first, false);
		assertKept(second, false);
		assertKept(third, true);
	}
}
