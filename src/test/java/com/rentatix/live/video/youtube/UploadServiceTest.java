/*
 * Tests for UploadService run against the stub YouTube API. setUp turns on channel linking, auto
 * upload and the network preference, and sets the public-status index to 1. It writes a
 * 300000-byte temp clip and inserts a 90-second row for it that ended 30 seconds ago. Each test
 * calls onHandleIntent directly on the test thread, so the upload has finished before the
 * assertions run. The tests check the success path, a short clip started through RecorderService,
 * and the failure path that schedules a retry by alarm.
 */
package com.rentatix.live.video.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.google.api.services.youtube.model.Video;
import com.rentatix.api.youtube.SignedInYouTube;
import com.rentatix.live.R;
import com.rentatix.live.common.Constants;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.RecorderService;
import com.rentatix.live.vo.MovieData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;

/** Recordings of more than a minute, and clips the recorder hands on, go to the YouTube channel and their rows are marked. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
	@Rule
	public SignedInYouTube youtube = new SignedInYouTube();
	private DBHelper dbHelper;
	private MovieData movie;
	private File file;

	@Before
	public void setUp() throws Exception {
		AutoBoyPerferernce.setYoutubeChannelLinked(youtube.app, true);
		RecordPreferences.setYoutubeAutoUpload(youtube.app, true);
		PreferenceManager.getDefaultSharedPreferences(youtube.app).edit()
				.putBoolean(youtube.app.getString(R.string.preference_youtube_network), true).commit();
		// The test compares the uploaded privacy with getVodPublicStatus rather than a literal, so
		// the mapping from this index is not fixed here.
		RecordPreferences.setVodPublicIndex(youtube.app, 1);
		file = File.createTempFile("clip", ".mp4");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[300000]);
		out.close();
		// Start is 120 s ago and the end is 90 s later, so the clip ended 30 s ago and lasts more
		// than a minute.
		long start = System.currentTimeMillis() - 120000;
		movie = new MovieData(0L, file.getPath(), start, start + 90000, 0, file.length(), 0, 90000, "1280x720");
		dbHelper = new DBHelper(youtube.app);
		// The id returned by the insert is stored on the object so that isUploaded and the
		// broadcast can be matched to this row.
		movie.setIdx(dbHelper.insertTmovie(movie));
	}

	@Test
	public void upload_putsTheClipOnTheChannelAndMarksItsRow() throws Exception {
		Robolectric.setupService(UploadService.class).onHandleIntent(new Intent(youtube.app, UploadService.class));

		assertTrue(dbHelper.isUploaded(movie));
		Intent sent = null;
		// Every broadcast sent so far is scanned, and the last one with the upload action is kept.
		for (Intent intent : shadowOf(youtube.app).getBroadcastIntents()) {
			if (Constants.UPDATE_UPLOADED_DATA.equals(intent.getAction())) {
				sent = intent;
			}
		}
		// The broadcast's MovieData carries both the row index and the YouTube id the upload
		// received.
		MovieData uploaded = sent.getParcelableExtra("EXT_MOVIEDATA");
		assertEquals(movie.getIdx(), uploaded.getIdx());
		Video video = youtube.client().videos().list("snippet,status,fileDetails").setId(uploaded.getYoutubeVideoId())
				.execute().getItems().get(0);
		assertEquals(RecordPreferences.getVodPublicStatus(youtube.app), video.getStatus().getPrivacyStatus());
		assertTrue(video.getSnippet().getTitle().contains("CCTube-App"));
		// The size the server records equals the bytes written, so the whole file was sent.
		assertEquals(BigInteger.valueOf(file.length()), video.getFileDetails().getFileSize());
	}

	@Test
	public void shortClipHandedOnByTheRecorder_isUploaded() throws Exception {
		// This clip lasts 15 s and ended 15 s ago, under a minute, unlike the row from setUp.
		long start = System.currentTimeMillis() - 30000;
		MovieData clip = new MovieData(0L, file.getPath(), start, start + 15000, 0, file.length(), 0, 15000, "1280x720");
		clip.setIdx(dbHelper.insertTmovie(clip));
		RecorderService recorder = Robolectric.buildService(RecorderService.class).create().get(); // kicks the upload service

		recorder.startUploadService(clip);
		Intent sent = null;
		// Started services are drained and the last is kept, because creating the recorder already
		// queued one before startUploadService.
		for (Intent next; (next = shadowOf(youtube.app).getNextStartedService()) != null;) {
			sent = next;
		}
		Robolectric.setupService(UploadService.class).onHandleIntent(sent);

		assertTrue(dbHelper.isUploaded(clip));
	}

	@Test
	public void failedUpload_leavesTheRowAndRetriesByAlarm() throws Exception {
		// With the stub API stopped, the upload fails and the row must stay unmarked.
		youtube.server.stop();
		Robolectric.setupService(UploadService.class).onHandleIntent(new Intent(youtube.app, UploadService.class));

		assertFalse(dbHelper.isUploaded(movie));
		AlarmManager alarmManager = (AlarmManager) youtube.app.getSystemService(Context.ALARM_SERVICE);
		// The retry is an alarm whose pending intent carries the upload service action.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals("com.rentatix.live.UPLOAD_SERVICE", shadowOf(alarm.operation).getSavedIntent().getAction());

		// The alarm goes off with the device asleep: a wake lock of its own covers the handoff until the service is done.
		PowerManager.WakeLock before = ShadowPowerManager.getLatestWakeLock();
		alarm.operation.send();
		// Idling the main looper runs whatever receives the alarm intent, which must take a new
		// wake lock and start the service.
		shadowOf(Looper.getMainLooper()).idle();
		PowerManager.WakeLock handoff = ShadowPowerManager.getLatestWakeLock();
		assertNotSame(before, handoff);
		assertTrue(handoff.isHeld());
		Robolectric.setupService(UploadService.class).onHandleIntent(shadowOf(youtube.app).getNextStartedService());
		// The wake lock must be released once onHandleIntent returns.
		assertFalse(handoff.isHeld());
	}
}
