/*
 * Robolectric tests that create the real RecorderService, bind to it through IRecorderService and
 * drive its StandOut Window with clicks, a swipe, popup picks and a fake camera frame.
 * openRecorderWindow fakes storage and a camera, prepares the process through RecorderRig, lets
 * five seconds of looper time pass and takes the Window from the shadow window manager. Each test
 * then checks preferences, database rows, started activities, toasts, broadcasts and camera state.
 * Work that finishes outside the main looper is awaited with short real sleeps combined with
 * looper idling; stopRecorder tears down the service and the property after every test.
 */
package com.rentatix.live.recode.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.services.youtube.model.LiveBroadcast;
import com.rentatix.api.youtube.SignedInYouTube;
import com.rentatix.live.R;
import com.rentatix.live.common.Common;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.gallery.ImagePagerActivity;
import com.rentatix.live.history.VideoListActivity;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.JSurfaceView;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.vo.GpsData;
import com.rentatix.live.vo.PhotoData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.OverlayDrawer;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/** The recorder overlay of the bound RecorderService: snapshots, camera options, live menu. */
@RunWith(RobolectricTestRunner.class)
public class RecorderOverlayTest {

	/**
	 * Gives the tests a signed-in YouTube client; the live test uses youtube.client() to read back
	 * the broadcast the service created.
	 */
	@Rule
	public final SignedInYouTube youtube = new SignedInYouTube();
	private final Application app = RuntimeEnvironment.getApplication();
	private RecorderService service;
	private Window window;

	/**
	 * Storage, free space and a camera are faked before the service is created and bound.
	 * prepareRecording and onResume are called as a bound client would call them.
	 */
	private void openRecorderWindow() throws Exception {
		System.setProperty("robolectric.bindRealServices", "true"); // the live streamer service
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000); // 4 GB free
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		RecorderRig.newProcess(app);
		service = Robolectric.buildService(RecorderService.class).create().get();
		// The service's binder is wrapped in the AIDL interface, the same way a bound client would
		// use it.
		IRecorderService recorder = IRecorderService.Stub.asInterface(service.onBind(new Intent(app, RecorderService.class)));
		recorder.prepareRecording(false);
		recorder.onResume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the drawer shows itself, then closes
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// Keeps the last Window among the window manager's views.
		for (View v : wm.getViews()) {
			if (v instanceof Window) window = (Window) v;
		}
	}

	@After
	public void stopRecorder() {
		if (service != null) { // its timers, camera and recorder
			service.stopRecording();
			service.onDestroy();
		}
		// Cleared so that the next test starts without real service binding.
		System.clearProperty("robolectric.bindRealServices");
	}

	/**
	 * Runs everything posted to the main looper that falls due within the next half second of
	 * shadow time.
	 */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Depth-first search that checks the root itself first; returns the first view of the given
	 * type, or null when there is none.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The recorder window in local recording mode (the default mode is live only). */
	private void openInRecordingMode() throws Exception {
		RecordPreferences.setCamcorderMode(app, 0);
		openRecorderWindow();
	}

	@Test
	public void drawer_opensAsAHintAtStartThenCloses_andItsVideoButtonOpensTheHistory() throws Exception {
		openInRecordingMode();
		OverlayDrawer drawer = find(window, OverlayDrawer.class);
		// An open count of 1 shows the hint opening ran exactly once at start.
		assertEquals(1, AutoBoyPerferernce.getInt(app, "PREF_MENU_DRAWER_OPEN_COUNT", 0));
		assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());

		// Each pair is an action and an x position: a drag to the right from x 5 to x 300, all at
		// y 100.
		int[][] swipe = { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 50 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } };
		for (int[] e : swipe) {
			// The arguments are downTime 0, eventTime 0, action, x, y 100 and metaState 0.
			drawer.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 100, 0));
		}
		idle();
		assertEquals(MenuDrawer.STATE_OPEN, drawer.getDrawerState());
		window.findViewById(R.id.navi_button_video).performClick();
		idle();

		// The video button's effect shows as the next activity started on the application.
		assertEquals(VideoListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MenuDrawer.STATE_CLOSED, drawer.getDrawerState());
	}

	@Test
	public void photoButton_savesAJpegAndATphotoRowAndShowsTheThumbnail() throws Exception {
		openInRecordingMode();
		// A plain click starts the periodic capture checked just below.
		window.findViewById(R.id.layout_btn_photo_wrapper).performClick();
		PhotoData photo = deliverFrame();

		assertTrue(AutoBoyPerferernce.isPhotoCaptureStarted(app)); // one more every interval
		assertTrue(new File(photo.getFilename()).isFile()); // empty here: the host's YuvImage encodes nothing
		assertTrue(photo.getFilename().endsWith(".jpg"));
		assertEquals(1, photo.getType()); // taken while not recording
		// The first broadcast sent after the capture carries the NEW_PICTURE action.
		assertEquals("com.android.camera.NEW_PICTURE", shadowOf(app).getBroadcastIntents().get(0).getAction());
		// The thumbnail now opens this photo.
		window.findViewById(R.id.layout_btn_thumbnail).performClick();
		Intent pager = shadowOf(app).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The pager receives the photo's save time as "saveTime", so it opens this exact photo.
		assertEquals(photo.getSavetime(), pager.getLongExtra("saveTime", 0));
		// The notification's photo button ends the series.
		service.onStartCommand(StandOutWindow.getTogglePhotoIntent(app, RecorderService.class, 0), 0, 1);
		assertFalse(AutoBoyPerferernce.isPhotoCaptureStarted(app));
	}

	@Test
	public void longPressWhileRecording_takesOneShotLinkedToTheClipAndTheGpsFix() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5);
		fix.setLongitude(127.0);
		fix.setTime(System.currentTimeMillis());
		// The fix is delivered before the window opens, so the service already knows it when the
		// shot is taken.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		openInRecordingMode();
		// Starts recording, so the long press below happens during a clip.
		window.findViewById(R.id.layout_btn_record_wrapper).performClick();
		idle();
		JSurfaceView surface = find(window, JSurfaceView.class);
		assertTrue(surface.isRecording());

		// A long press takes one shot instead of starting a series, and the shot is linked to the
		// running clip through the record key.
		window.findViewById(R.id.layout_btn_photo_wrapper).performLongClick();
		PhotoData photo = deliverFrame();

		assertFalse(AutoBoyPerferernce.isPhotoCaptureStarted(app));
		assertEquals(2, photo.getType());
		assertEquals(surface.getRecordKey(), photo.getStartTime());
		// The photo row points to its location row through getLocationIdx.
		GpsData place = new DBHelper(app).getPhotoLocation(photo.getLocationIdx());
		assertEquals(37.5, place.getLat(), 1e-9);
		assertNull(place.getAddress()); // no network: no address lookup
	}

	@Test
	public void settingsPopup_storesTheChosenQualityAndRestartsThePreview() throws Exception {
		openInRecordingMode();
		// Kept so the test can later show the preview reopened with a different Camera object.
		Camera before = find(window, JSurfaceView.class).getCamera();
		window.findViewById(R.id.layout_change_options).performClick(); // shows the option buttons
		window.findViewById(R.id.btn_settings).performClick();
		// The first-level list is kept because later picks reuse it after each sub-popup has
		// closed.
		ListView settings = popupList();
		pick(settings, 2); // video quality
		pick(popupList(), 2); // low

		assertEquals(CamcorderProfile.QUALITY_LOW, RecordPreferences.getVideoQuality(app));
		// A different Camera object shows that picking a quality restarted the preview.
		assertNotSame(before, find(window, JSurfaceView.class).getCamera());
		pick(settings, 3); // the resolution is chosen only with the manual quality
		assertEquals(app.getString(R.string.message_video_resolution_click), ShadowToast.getTextOfLatestToast());
		pick(settings, 1); // recording mode
		pick(popupList(), 1); // live streaming: the avatar for the live menu takes the thumbnail's place
		assertEquals(1, RecordPreferences.getCamcorderModeIndex(app));
		assertEquals(View.VISIBLE, window.findViewById(R.id.live_login_view).getVisibility());
	}

	@Test
	public void micCameraAndFlashButtons_takeEffect() throws Exception {
		// A front camera at id 1 gives the switch button a second camera to move to.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		openInRecordingMode();
		// The current setting is read first, so the check holds whatever the default is.
		boolean audio = RecordPreferences.isUseAudio(app);
		window.findViewById(R.id.layout_change_options).performClick();

		window.findViewById(R.id.btn_mic).performClick();
		assertEquals(!audio, RecordPreferences.isUseAudio(app));
		window.findViewById(R.id.btn_change_camera).performClick();
		idle();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		window.findViewById(R.id.btn_change_camera).performClick(); // wraps round to the first
		idle();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		window.findViewById(R.id.btn_flash).performClick();
		// Position 1 of the auto, on, off list is "on", which must reach the open camera's
		// parameters.
		pick(popupList(), 1); // the camera's modes: auto, on, off
		assertEquals("on", find(window, JSurfaceView.class).getCamera().getParameters().getFlashMode());
	}

	@Test
	public void memoryLabel_offersToCleanStorage_whichDropsClipsTheAppDoesNotKnow() throws Exception {
		openInRecordingMode();
		// A clip in the movie folder that has no database row.
		File stray = new File(Common.getMovieFolderPath(app), "stray.mp4");
		stray.getParentFile().mkdirs();
		stray.createNewFile();

		window.findViewById(R.id.memory_available_capacity).performClick();
		newestWindow().findViewById(R.id.dialog_button2).performClick(); // clean
		// Polls for at most 50 rounds of 20 ms of real time plus looper idling until the file is
		// gone; the extra idle after the loop lets the success toast post.
		for (int i = 0; i < 50 && stray.exists(); i++) {
			Thread.sleep(20);
			idle();
		}
		idle();
		assertFalse(stray.exists());
		assertEquals(app.getString(R.string.clean_file_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveMenu_setsTheBroadcast_andSharesItsWatchUrlOnceLive() throws Exception {
		AutoBoyPerferernce.setEnableYoutubeLive(app, true);
		// With live enabled and the camcorder mode left at its default, the window opens in live
		// streaming mode.
		openRecorderWindow(); // live streaming mode: the avatar opens the live menu
		View avatar = window.findViewById(R.id.live_login_view);
		avatar.performClick();
		// Entries of the live menu, as the picks below use them: 0 share, 1 title, 2 privacy, 3
		// resolution.
		ListView menu = popupList();
		pick(menu, 3); // resolution
		pick(popupList(), 1); // manual, which asks for the size
		pick(popupList(), 0);
		assertEquals(1, RecordPreferences.getLiveResolution(app));
		pick(menu, 2); // privacy
		pick(popupList(), 1); // unlisted
		pick(menu, 0); // share, before there is anything to watch
		assertEquals(app.getString(R.string.message_share_notice), ShadowToast.getTextOfLatestToast());
		pick(menu, 1); // title
		// The title dialog is the most recently added window.
		View edit = newestWindow();
		((TextView) edit.findViewById(R.id.dialog_message)).setText("Morning drive");
		edit.findViewById(R.id.dialog_button1).performClick();
		assertEquals("Morning drive", RecordPreferences.getLiveTitle(app));

		window.findViewById(R.id.layout_btn_record_wrapper).performClick();
		// Waits at most 250 rounds of 20 ms, about 5 s, for the broadcast to start and the service
		// to know its watch URL.
		for (int i = 0; i < 250 && service.getLastWatchUrl() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		// Reads back the account's first broadcast through the API to confirm the chosen title and
		// privacy reached it.
		LiveBroadcast broadcast = youtube.client().liveBroadcasts().list("snippet,status").setMine(true).execute().getItems().get(0);
		assertTrue(broadcast.getSnippet().getTitle().contains("Morning drive"));
		assertEquals("unlisted", broadcast.getStatus().getPrivacyStatus());
		avatar.performClick();
		pick(popupList(), 0); // share
		Intent chooser = shadowOf(app).getNextStartedActivity();
		// The share chooser wraps the send intent in EXTRA_INTENT; that intent's text must be the
		// watch URL.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(service.getLastWatchUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void liveStoppedForWantOfNetwork_isTriedAgainFifteenSecondsLater() throws Exception {
		AutoBoyPerferernce.setEnableYoutubeLive(app, true);
		RecordPreferences.setLiveResolutionIndex(app, 1); // a set resolution: no bandwidth check first
		openRecorderWindow();
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the failed start.
		NetworkInfo network = manager.getActiveNetworkInfo();
		ShadowConnectivityManager connectivity = shadowOf(manager);
		connectivity.setActiveNetworkInfo(null);
		window.findViewById(R.id.layout_btn_record_wrapper).performClick();
		idle();
		assertFalse(service.isRecording());
		connectivity.setActiveNetworkInfo(network);
		// Fourteen seconds later recording has still not restarted; one more second reaches the 15
		// s mark, where the retry succeeds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertFalse(service.isRecording());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(service.isRecording());
	}

	/** The newest window the overlay opened: a popup or a dialog. */
	private View newestWindow() {
		// The shadow window manager lists views in the order they were added, so the last one is
		// the newest.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = wm.getViews();
		return views.get(views.size() - 1);
	}

	private ListView popupList() {
		return find(newestWindow(), ListView.class);
	}

	private void pick(ListView list, int position) {
		// The item is clicked with no view and the position as id; the idle then lets the
		// resulting popup or setting change happen.
		list.performItemClick(null, position, position);
		idle();
	}

	/**
	 * Once the app has asked the camera for a frame (the photo timer does so 1 s after its start),
	 * the camera hands over one NV21 preview frame; returns the photo row once it is saved.
	 */
	private PhotoData deliverFrame() throws Exception {
		ShadowCamera camera = shadowOf(find(window, JSurfaceView.class).getCamera());
		// Waits up to 100 × 50 ms of real time for the app to register a preview callback, read
		// from the shadow camera's private field.
		for (int i = 0; i < 100 && ReflectionHelpers.getField(camera, "previewCallback") == null; i++) {
			Thread.sleep(50);
		}
		// An NV21 frame is 640 × 480 luma bytes plus half as many chroma bytes, which is 460800
		// bytes; all of them are zero here.
		camera.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		PhotoData photo = null;
		for (int i = 0; i < 100 && photo == null; i++) {
			Thread.sleep(50);
			idle();
			// Polls the newest photo row for the current date format until it exists, for at most
			// 100 rounds.
			photo = new DBHelper(app).getLatedPhotoData(Common.getDateTypeStr(app));
		}
		Thread.sleep(50);
		idle(); // the task hands its result on
		return photo;
	}
}
