/*
 * Robolectric tests that open Recorder with its bound RecorderService through the RecorderRig
 * rule, start recording with toggleRecordingAction(0), and then leave the app, come back or settle
 * the looper. They check how the service's Window responds: floating at the saved position,
 * hidden, or filling the screen. They also check how drags, floating buttons, screen on and off
 * broadcasts, screen notices and back presses change recording, preferences, alarms, wake locks
 * and the service's lifecycle. screenNotice and drag build the intent and the touch sequence the
 * service receives.
 */
package com.rentatix.live.recode.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.rentatix.live.R;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.JSurfaceView;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.Recorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.FileOutputStream;
import java.time.Duration;

import wei.mark.standout.ui.Window;

/** Recording in the background and leaving the app, through Recorder and its bound RecorderService. */
@RunWith(RobolectricTestRunner.class)
public class RecorderWindowTest {

	@Rule
	public final RecorderRig rig = new RecorderRig();

	/**
	 * Builds a service intent with a lifecycle action and the screen's name under "ACTIVITY_NAME",
	 * which the service uses to decide how to show its window.
	 */
	private Intent screenNotice(String action, String screen) {
		return new Intent(rig.app, RecorderService.class).setAction(action).putExtra("ACTIVITY_NAME", screen);
	}

	private static void drag(Window window, int dx, int dy) {
		// Pressed at the window's centre, moved by dx and dy, and released there, at times 0, 10
		// and 20.
		float x = window.getWidth() / 2f, y = window.getHeight() / 2f;
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void leavingWhileRecording_floatsTheWindow_andComingBackFillsTheScreen() throws Exception {
		// The saved floating position that the window takes when it floats.
		AutoBoyPerferernce.putInt(rig.app, "PREF_FLOATING_VIEW_X", 30);
		AutoBoyPerferernce.putInt(rig.app, "PREF_FLOATING_VIEW_Y", 40);
		rig.openRecorder();
		RecorderService service = rig.service();
		Window window = rig.window();
		service.toggleRecordingAction(0);
		rig.leave();

		// The floating preview at the saved place, frame-sized, with its buttons.
		assertTrue(service.isFloatingWindow());
		assertEquals(30, window.getLayoutParams().x);
		assertEquals(40, window.getLayoutParams().y);
		int width = window.getLayoutParams().width;
		// A width above 1 tells a real floating preview apart from the 1x1 hidden window.
		assertTrue(width > 1 && window.findViewById(R.id.layout_floating_view).isShown());

		drag(window, 50, 30); // moved by a drag, the place is saved
		// The stored position moves by the drag: 30 + 50 = 80 and 40 + 30 = 70.
		assertEquals(80, AutoBoyPerferernce.getInt(rig.app, "PREF_FLOATING_VIEW_X", 0));
		assertEquals(70, AutoBoyPerferernce.getInt(rig.app, "PREF_FLOATING_VIEW_Y", 0));

		window.findViewById(R.id.layout_floating_corner).performClick(); // the next scale
		// One scale step multiplies the width by 1.4, truncated to int; for example a width of 200
		// becomes 280.
		assertEquals((int) (width * 1.4f), window.getLayoutParams().width);

		window.findViewById(R.id.layout_floating_home).performClick(); // the window hides and Recorder opens
		assertTrue(window.isHideWindow());
		assertEquals(Recorder.class.getName(), shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());

		rig.comeBack();
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.getLayoutParams().width);
		assertFalse(service.isFloatingWindow());
		// Recording carries on across both switches of window mode.
		assertTrue(service.isRecording());
	}

	@Test
	public void floatingLongPress_marksTheClipAsArchive_andRecordsOn() throws Exception {
		rig.openRecorder();
		RecorderService service = rig.service();
		service.toggleRecordingAction(0);
		rig.leave();
		// The path of the clip being recorded; 400 KB is written to it so the file has content.
		String first = ((JSurfaceView) rig.find(R.id.camera_surface_preview)).getSaveFilePath();
		try (FileOutputStream out = new FileOutputStream(first)) {
			out.write(new byte[400 * 1024]); // the camera's encoder
		}

		Window window = rig.window();
		// A press held for a second of looper time counts as a long press and opens the drop-down.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewGroup rows = (ViewGroup) shadowOf(rig.app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_drop_down);
		rows.getChildAt(1).performClick(); // general, archive
		rig.settle();

		// An IsSave value of 1 marks the clip as archived.
		assertEquals(1, new DBHelper(rig.app).getMovieDataByFileName(first).getIsSave());
		assertTrue(service.isRecording());
	}

	@Test
	public void windowModes_followTheCameraThePreferenceAndTheScreenInFront() throws Exception {
		rig.openRecorder();
		RecorderService service = rig.service();
		Window window = rig.window();

		rig.leave(); // an idle camera never floats
		assertTrue(window.isHideWindow());
		rig.comeBack();

		RecordPreferences.setShowFloatingView(rig.app, false);
		service.toggleRecordingAction(0);
		rig.leave(); // floating preview switched off: 1x1 while recording goes on
		assertTrue(window.isHideWindow());
		assertTrue(service.isRecording());
		rig.comeBack();

		// Sign-in hands over to Recorder: Recorder resumes, then the sign-in screen stops.
		rig.app.startService(screenNotice("ACTION_ACTIVITY_RESUME", "RecorderBaseActivity"));
		rig.app.startService(screenNotice("ACTION_ACTIVITY_STOP", "LoginActivity"));
		rig.settle();
		// Recorder is in front again, so the window fills the screen.
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.getLayoutParams().width);

		// Another screen of the app in front hides the window.
		rig.app.startService(screenNotice("ACTION_ACTIVITY_RESUME", "SettingActivity"));
		rig.settle();
		assertTrue(window.isHideWindow());

		// The largest scale step opens Recorder instead and starts small again.
		AutoBoyPerferernce.putInt(rig.app, "PREF_FLOATING_VIEW_SCALE", RecorderPreview.SIZE_LARGE);
		service.onScaleUp();
		assertEquals(RecorderPreview.SIZE_SMALL, AutoBoyPerferernce.getInt(rig.app, "PREF_FLOATING_VIEW_SCALE", 0));
		assertEquals(Recorder.class.getName(), shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screenOff_hidesTheFloatingWindow_andAnAlarmKeepsTheServiceAwake() throws Exception {
		rig.openRecorder();
		RecorderService service = rig.service();
		service.toggleRecordingAction(0);
		rig.leave();
		PowerManager power = (PowerManager) rig.app.getSystemService(Context.POWER_SERVICE);
		AlarmManager alarms = (AlarmManager) rig.app.getSystemService(Context.ALARM_SERVICE);

		// The screen reads as off before the broadcast, so the service sees a consistent state.
		shadowOf(power).setIsInteractive(false);
		rig.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		rig.settle();
		assertTrue(rig.window().isHideWindow());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// A copy of the alarm's intent, kept to show later that the same intent is set again.
		Intent wake = new Intent(shadowOf(alarm.operation).getSavedIntent());
		assertEquals(AlarmReceiver.class.getName(), wake.getComponent().getClassName());

		alarms.cancel(alarm.operation); // a minute later, with the screen still off, it fires
		PowerManager.WakeLock before = ShadowPowerManager.getLatestWakeLock();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		PowerManager.WakeLock handoff = ShadowPowerManager.getLatestWakeLock(); // held until the service has the intent
		assertNotSame(before, handoff);
		assertTrue(handoff.isHeld());
		rig.settle();
		// Once the service has the intent, the hand-off lock is released.
		assertFalse(handoff.isHeld());
		assertTrue(wake.filterEquals(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent())); // set again

		shadowOf(power).setIsInteractive(true);
		rig.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		rig.settle();
		assertTrue(service.isFloatingWindow() && !rig.window().isHideWindow());
		// When the screen comes back on, the keep-awake alarm is cancelled.
		assertEquals(null, shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void backTwice_exitsAfterTheRecordingIsConfirmedStopped() throws Exception {
		rig.openRecorder();
		RecorderService service = rig.service();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		service.toggleRecordingAction(0);

		rig.recorder.get().onKeyDown(KeyEvent.KEYCODE_BACK, back); // asks to stop the recording first
		// Confirms the stop in the dialog.
		rig.find(R.id.dialog_button1).performClick();
		rig.settle();
		assertFalse(service.isRecording());

		rig.recorder.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press after stopping does not finish the activity; only a second one
		// does.
		assertFalse(rig.recorder.get().isFinishing());
		rig.recorder.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		rig.settle();
		assertTrue(rig.recorder.get().isFinishing());

		rig.recorder.pause().stop().destroy(); // unbinds: the idle service stops and its window goes
		rig.settle();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(null, rig.window());
	}

	@Test
	public void floatingMenuExit_stopsRecordingAndClosesAllScreens() throws Exception {
		rig.openRecorder();
		RecorderService service = rig.service();
		service.toggleRecordingAction(0);
		rig.leave();

		rig.window().findViewById(R.id.layout_floating_hide).performClick();
		PopupWindow menu = shadowOf(rig.app).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) menu.getContentView().findViewById(R.id.layout_drop_down);
		// The last row of the floating menu is exit.
		rows.getChildAt(rows.getChildCount() - 1).performClick(); // exit
		rig.settle();

		assertFalse(service.isRecording());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(rig.recorder.get().isFinishing()); // ACTION_KILL_PROCESS
	}

	@Test
	public void serviceStoppedWhileRecording_endsTheRecording() throws Exception {
		rig.openRecorder();
		RecorderService service = rig.service();
		service.toggleRecordingAction(0);
		rig.settle();

		service.onDestroy(); // as stopAutoboyRecordingService on undock, while the app is in the background
		rig.recorder = null; // the service is gone: nothing left for the rig to stop

		assertFalse(service.isRecording());
	}
}
