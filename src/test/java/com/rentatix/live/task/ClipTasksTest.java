/*
 * Runs SaveFileTask and CreateSrtFileTask for real against the app's database, on mounted shadow
 * storage. recorded() writes zero-filled clips of a given size into the movie folder. save() runs
 * SaveFileTask with a callback that logs each outcome as a string in results, in the order the
 * outcomes arrive. await() polls a task until it has finished, idling the main looper so its
 * callbacks run. The tests then check moved files, callback messages, database rows and the
 * written subtitle file.
 */
package com.rentatix.live.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.rentatix.live.R;
import com.rentatix.live.common.Common;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.util.Util;
import com.rentatix.live.vo.MovieData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Saving a finished clip and writing its subtitles. */
@RunWith(RobolectricTestRunner.class)
public class ClipTasksTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DBHelper db = new DBHelper(app);
	/**
	 * Filled in callback order, so index 0 belongs to the first save of a test.
	 */
	private final List<String> results = new ArrayList<String>();

	@Before
	public void storage() {
		// Runs before each test, so the movie and temp folders resolve to mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private File recorded(String name, int kb) throws Exception {
		File file = new File(Common.getMovieFolderPath(app), name);
		// The movie folder may not exist yet on fresh storage.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[kb * 1024]);
		}
		return file;
	}

	private void await(TokAsyncTask task) throws Exception {
		// Up to 200 rounds of 10 ms, about 2 s; on timeout it returns without failing, and the
		// asserts that follow report the problem.
		for (int i = 0; i < 200 && task.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void save(String path) throws Exception {
		MovieData movie = new MovieData();
		movie.setStarttime(System.currentTimeMillis());
		movie.setRecordingTime(5);
		// execute() returns the task itself, which await polls.
		await(new SaveFileTask(app, db, path, movie, new SaveFileTask.SaveFileCallback() {
			public void onSaveFileStarted() {}
			public void onSaveFileComplete() {}
			public void onError(String message) { results.add("error " + message); }
			public void onFail(String message) { results.add("fail " + message); }
			public void onSuccess(MovieData movie) { results.add("ok"); }
		}).execute());
	}

	@Test
	public void clipUnder300Kb_isMovedToTemp_andAMissingOneIsAnError() throws Exception {
		File shortClip = recorded("short.mp4", 100);
		save(shortClip.getPath());
		// A file that does not exist, saved second, so its outcome lands at index 1.
		save(new File(shortClip.getParent(), "missing.mp4").getPath());

		File moved = new File(Common.getVideoTempPath(app), "short.mp4");
		assertFalse(shortClip.exists());
		assertEquals(100 * 1024, moved.length());
		// The fail message carries the 300 KB limit, the clip's 100 KB size and the clip's new
		// path in temp.
		assertEquals("fail " + String.format(app.getString(R.string.message_video_length_warnning),
				Util.calFileSize(300 * 1024), Util.calFileSize(100 * 1024), moved.getPath()), results.get(0));
		assertEquals("error " + app.getString(R.string.error_message_save_recording_fail), results.get(1));
		// A clip that is too short gets no database row.
		assertNull(db.getMovieDataByFileName(shortClip.getPath()));
	}

	@Test
	public void subtitles_haveOneCuePerSecond_withTimeAndAddress() throws Exception {
		MovieData movie = new MovieData();
		movie.setFilename(recorded("drive.mp4", 1).getPath());
		movie.setStarttime(1577869200000L);
		// 2500 ms gives two whole seconds, hence two cues; the last half second gets none.
		movie.setEndtime(1577869200000L + 2500);
		movie.setAddress("Sejong-daero 110, Seoul");
		// The row must exist first, since the task stores the subtitle path on it.
		movie.setIdx(db.insertTmovie(movie));

		await(new CreateSrtFileTask(app, db, movie).execute());

		String srt = movie.getFilename().replace(".mp4", ".srt");
		String format = Common.getDateTypeStr(app);
		String expected = "";
		// Cue i runs from second i to i + 1, e.g. cue 1 from 00:00:00,000 to 00:00:01,000, stamped
		// with the start time plus i seconds.
		for (int i = 0; i < 2; i++) {
			expected += (i + 1) + "\n00:00:0" + i + ",000 --> 00:00:0" + (i + 1) + ",000\n["
					+ DateUtil.mills2StrDate(movie.getStarttime() + i * 1000, format) + "]\nSejong-daero 110, Seoul\n\n";
		}
		byte[] bytes = Files.readAllBytes(new File(srt).toPath());
		// FE FF is the big-endian UTF-16 byte order mark; Java's UTF-16 decoder reads it and drops
		// it.
		assertTrue(bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF);
		assertEquals(expected, new String(bytes, "UTF-16"));
		// The database row now points to the written subtitle file.
		assertEquals(srt, db.getMovieDataByFileName(movie.getFilename()).getSubTitle());
	}
}
