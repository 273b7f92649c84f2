/*
 * Each test starts from device(), which mounts storage, adds a back camera, sets the free space
 * and picks local recording with the shortest segment. It then drives the Recorder activity until
 * its JSurfaceView reports recording. Helpers move Robolectric's clock to a chosen second of the
 * segment and then wait in real time, because the timer thread and background tasks run off the
 * main looper. Results are read back from DBHelper, the window manager's views, notifications and
 * the files on disk.
 */
package com.rentatix.live.recode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.Common;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.util.Util;
import com.rentatix.live.vo.GpsData;
import com.rentatix.live.vo.MovieData;
import com.rentatix.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Recording in the recorder service as the auto-start launches it: loop segments saved as movies,
 * the archive option, the location row and subtitles, the storage guard and the battery stop. The
 * app's clock is Robolectric's (its classes are instrumented), so minutes of recording pass at once;
 * the 1 s recording timer still ticks on its own thread. The shadow MediaRecorder writes no file: the
 * test writes the encoder's bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.rentatix.live")
public class RecordingTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Gives direct access to the movie, GPS and photo rows that the recorder stores.
	 */
	private final DBHelper db = new DBHelper(app);
	/**
	 * Found after launch by its id among the window manager's views; it stays null until the
	 * recorder window exists.
	 */
	private JSurfaceView surface;
	/**
	 * The uptime at the moment recording was first seen; at() and endOfSegment() count segment
	 * seconds from it.
	 */
	private long started;
	/**
	 * Set only by the subtitle test; unbind() stops it only when it was set.
	 */
	private BackendServer geocoder;

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// 4 GB keeps every test clear of the low-storage limits unless the test lowers it itself.
		freeSpace(4);
		AutoBoyPerferernce.setAccountName(app, "driver@example.com");
		RecordPreferences.setCamcorderMode(app, 0);
		RecordPreferences.setRecordInterval(app, 0); // 60 s segments
		// Makes Robolectric connect bindService calls to the real service classes; the property is
		// cleared after each test so later test classes are not affected.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void unbind() {
		System.clearProperty("robolectric.bindRealServices");
		if (geocoder != null) geocoder.stop();
	}

	private static void freeSpace(double gb) {
		// Converts gigabytes to StatFs blocks. For example, with 4096-byte blocks, 4 GB is 4 ×
		// 1073741824 / 4096 = 1048576 blocks, which fits in an int.
		int blocks = (int) (gb * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
		// Total, free and available are all registered with the same count for the root path.
		ShadowStatFs.registerStats("/", blocks, blocks, blocks);
	}

	private List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	private <T extends View> T find(int id) {
		// Windows are searched in the window manager's order and the first match wins. It returns
		// null while no window has the id, and startRecording relies on that while it waits.
		for (View w : windows()) {
			View v = w.findViewById(id);
			if (v != null) {
				@SuppressWarnings("unchecked")
				T t = (T) v;
				return t;
			}
		}
		return null;
	}

	private boolean shows(String text, View v) {
		// Matches only a TextView that is shown and whose text is exactly equal; hidden views and
		// partial text do not count.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// Searches the children depth-first; the instanceof in the loop condition ends the loop at
		// once for a view that is not a group.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(text, ((ViewGroup) v).getChildAt(i))) return true;
		}
		return false;
	}

	/** Launches the recorder as the auto-start does (forceStartRecording) and waits for the recording. */
	private void startRecording() {
		// setup() runs create, start and resume; the extra asks the recorder to start recording by
		// itself.
		Robolectric.buildActivity(Recorder.class, new Intent(app, Recorder.class).putExtra("forceStartRecording", true)).setup();
		// Up to 100 clock steps of 100 ms, 10 s in all; the surface is looked up again on each
		// step because it may not exist on the first ones.
		for (int i = 0; i < 100 && (surface == null || !surface.isRecording()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			surface = find(R.id.camera_surface_preview);
		}
		// If the wait ran out, this fails, or throws on a null surface, before later steps wait on
		// a recorder that never started.
		assertTrue(surface.isRecording());
		started = SystemClock.uptimeMillis();
	}

	/** Plays the camera's encoder: the segment being recorded gets 400 KB. */
	private String encode() throws Exception {
		// The path of the segment being recorded now; writing to it before the segment ends gives
		// the saved clip 400 × 1024 = 409600 bytes.
		String path = surface.getSaveFilePath();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(new byte[400 * 1024]);
		}
		return path;
	}

	/** Runs the app's tasks and the main looper without moving the clock. */
	private void drain() throws InterruptedException {
		// 40 sleeps of 25 ms, about 1 s of real time, give worker threads time to post their
		// results; idle() runs only tasks that are already due.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Runs the clock to second s of the segment and waits (at most 3 s) until the 1 s timer thread has
	 * shown it, then moves on a second so that the next tick does not see it again.
	 */
	private void at(int s) throws Exception {
		// Idles to second s plus 50 ms after started. For example, with started at 10000 ms, s = 5
		// and uptime 10200 ms, it idles 4850 ms, up to 15050 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + s * 1000L + 50 - SystemClock.uptimeMillis()));
		TextView time = find(R.id.recording_time);
		// Compares the label with Util.calTime(s) up to 300 times, 10 ms apart, 3 s of real time
		// in all; if it never matches, the loop simply ends.
		for (int i = 0; i < 300 && !Util.calTime(s).equals(time.getText().toString()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drain();
	}

	/** Runs the clock to the end of the segment (the timer then restarts the recording). */
	private void endOfSegment() throws Exception {
		// Kept to spot the switch, because the timer starts the next segment under a new save
		// path.
		String path = surface.getSaveFilePath();
		// Treats getRecordInterval as seconds; with device()'s 60 s segment, this idles to 60050
		// ms after started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + RecordPreferences.getRecordInterval(app) * 1000L + 50 - SystemClock.uptimeMillis()));
		// Waits up to 3 s of real time for the save path to change.
		for (int i = 0; i < 300 && path.equals(surface.getSaveFilePath()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		drain();
	}

	@Test
	public void recordsLoopSegments_eachSavedAsAMovie() throws Exception {
		startRecording();
		String first = encode();

		endOfSegment();

		// The segment that just ended is looked up by the full path it was recorded to.
		MovieData saved = db.getMovieDataByFileName(first);
		// Matches the 409600 bytes that encode() wrote.
		assertEquals(400 * 1024, saved.getFilesize());
		// The recording time is the whole 60 s segment, in seconds.
		assertEquals(60, saved.getRecordingTime());
		// 0 marks a general clip; the archive test expects 1 for an archived clip.
		assertEquals(0, saved.getIsSave());
		// The saved file was also handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first));
		// The next segment is being recorded to a new file.
		assertTrue(surface.isRecording());
		assertNotEquals(first, surface.getSaveFilePath());
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3001));
	}

	@Test
	public void archiveChosenWhileRecording_savesTheClipAsArchive_andRecordsOn() throws Exception {
		startRecording();
		String first = encode();
		// Moves five seconds into the segment so the clip has recorded time before it is archived.
		at(5);

		// A long press on the record button opens the option list in a window of its own.
		assertTrue(find(R.id.layout_btn_record_wrapper).performLongClick());
		ListView options = find(R.id.list_view);
		options.performItemClick(null, 1, 1); // general, archive, stop
		drain();

		// The clip being recorded is found by its path and marked with isSave 1, while recording
		// goes on into a new file.
		assertEquals(1, db.getMovieDataByFileName(first).getIsSave());
		assertTrue(surface.isRecording());
		assertNotEquals(first, surface.getSaveFilePath());
	}

	@Test
	public void fixDuringRecording_isStoredWithTheClip_andTheClipGetsOneSubtitlePerSecond() throws Exception {
		geocoder = new BackendServer(); // the proxy: Google's fixed geocoder address reaches its stand-in
		// Set before the recorder starts, so the address lookups made while recording go through
		// it.
		geocoder.useAsHttpProxy();
		startRecording();
		String first = encode();
		// Set as the GPS provider's last known location after recording has started, stamped with
		// the current time.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5665);
		fix.setLongitude(126.978);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		at(5);

		// GPS rows are keyed by the surface's record key; one location in five seconds gives one
		// row.
		List<GpsData> rows = db.getGpsData(surface.getRecordKey());
		assertEquals(1, rows.size());
		assertEquals(37.5665, rows.get(0).getLat(), 1e-9);
		assertEquals(126.978, rows.get(0).getLon(), 1e-9);
		String address = "Near 37.5665, 126.978";
		// The row stores this exact address text for the coordinates.
		assertEquals(address, rows.get(0).getAddress());

		endOfSegment();

		// The subtitle file has the movie's name with .srt in place of .mp4.
		String srt = first.replace(".mp4", ".srt");
		assertEquals(srt, db.getMovieDataByFileName(first).getSubTitle());
		assertEquals(address, db.getMovieDataByFileName(first).getAddress());
		// Decoded as UTF-16; Java's UTF-16 decoder reads a byte-order mark when there is one.
		String text = new String(Files.readAllBytes(new File(srt).toPath()), "UTF-16");
		// The first entry is numbered 1 and spans the first second.
		assertTrue(text.startsWith("1\n00:00:00,000 --> 00:00:01,000\n["));
		// n separators split the text into n + 1 pieces, so 60 arrows means 60 entries, one per
		// second of the 60 s segment.
		assertEquals(60, text.split(" --> ").length - 1);
		// The limit of -1 keeps trailing empty pieces, so an address at the very end still counts;
		// every entry must carry the address.
		assertEquals(60, text.split(address, -1).length - 1);
	}

	/** Stored sizes of earlier clips, in MB, stand for what they hold; their files are small. */
	private String clip(String name, int isSave, long storedMb) throws Exception {
		// Put in the movie folder that the app records into.
		File file = new File(Common.getMovieFolderPath(app), name + ".mp4");
		file.getParentFile().mkdirs();
		file.createNewFile();
		MovieData movie = new MovieData();
		movie.setFilename(file.getPath());
		// The stored size is in bytes, so 400 MB is 419430400; the guard is meant to judge by this
		// value, since the file itself is empty.
		movie.setFilesize(storedMb * 1024 * 1024);
		movie.setIsSave(isSave);
		db.insertTmovie(movie);
		return file.getPath();
	}

	@Test
	public void lowStorage_removesTheOldestGeneralClip_thenStopsWithAnAlert() throws Exception {
		RecordPreferences.setRecordInterval(app, 1); // 5 min segments: storage is checked within them
		// 0.4 GB free is below the 0.5 GB mark, so storage is checked during the segment.
		freeSpace(0.4);
		startRecording();
		// The clips are inserted oldest first; the archived clip must survive the clean-up.
		String archived = clip("archived", 1, 500);
		String oldest = clip("oldest", 0, 400);
		String newer = clip("newer", 0, 400);

		at(30); // below 0.5 GB free the check runs every 15 s

		// Room for one 5 min segment (at 1 MB/s until a clip has been measured) is freed, oldest first.
		assertFalse(new File(oldest).exists());
		// Its DB row is removed too. A 5 min segment at 1 MB/s needs 300 MB, and the oldest clip's
		// stored 400 MB covers that, so newer is kept.
		assertNull(db.getMovieDataByFileName(oldest));
		assertTrue(new File(archived).exists());
		assertTrue(new File(newer).exists());
		assertTrue(surface.isRecording());

		// 0.05 GB is about 51 MB; the check at 45 s then stops the recording.
		freeSpace(0.05);
		at(45);

		assertFalse(surface.isRecording());
		assertTrue(lowSpaceAlert());
	}

	private boolean lowSpaceAlert() {
		// ORs over all windows, so it is true if any window shows the alert text.
		boolean alert = false;
		for (View w : windows()) {
			alert |= shows(app.getString(R.string.spaceIsLow_content), w);
		}
		return alert;
	}

	@Test
	public void recordRefusedForLittleSpace_showsTheLowSpaceAlert() throws Exception {
		// With 0.2 GB free, the manual start is expected to be refused.
		freeSpace(0.2);
		// There is no forceStartRecording extra, so only the button can start recording here.
		Robolectric.buildActivity(Recorder.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the drawer shows itself, then closes

		find(R.id.layout_btn_record_wrapper).performClick();
		drain();

		// Looked up afresh, because the surface field is set only by startRecording.
		assertFalse(((JSurfaceView) find(R.id.camera_surface_preview)).isRecording());
		assertTrue(lowSpaceAlert());
	}

	@Test
	public void shutdown_stopsTheRecording_andSavesTheClip() throws Exception {
		startRecording();
		String first = encode();
		at(10);

		// The broadcast sent on power-off; the clip must be saved as recording stops.
		app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		drain();

		assertFalse(surface.isRecording());
		assertNotNull(db.getMovieDataByFileName(first));
	}

	@Test
	public void batteryAlmostEmpty_countsDown_thenClosesTheRecorder() throws Exception {
		// Sticky, so the recorder sees level 2 of scale 100 (2 %) as soon as it registers, with no
		// later broadcast needed.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 2).putExtra("scale", 100));
		ActivityController<Recorder> recorder = Robolectric.buildActivity(Recorder.class).setup();
		List<String> toasts = new ArrayList<String>();
		// 62 one-second steps cover the 60 s stop with a margin.
		for (int s = 0; s < 62; s++) { // battery stop after 1 min (default)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Only the latest toast can be read, so it is sampled every second to catch the
			// countdown.
			toasts.add(ShadowToast.getTextOfLatestToast());
		}

		// At some step the countdown toast showed 30 seconds left.
		assertTrue(toasts.contains(String.format(app.getString(R.string.low_battery_alert), 30)));
		assertTrue(recorder.get().isFinishing());
		// The notification with id 9876 carries the low-battery title.
		Notification error = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9876);
		assertEquals(app.getString(R.string.low_battery_level), shadowOf(error).getContentTitle().toString());
	}
}
