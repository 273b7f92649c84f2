/*
 * Sets up a Robolectric device for tests of Recorder and RecorderService, and drives it step by
 * step. before() prepares storage, one camera, disk statistics and preferences, then resets the
 * app's statics through newProcess. openRecorder, leave and comeBack move the Recorder activity
 * through its lifecycle, and inFront first sets the task list the app reads. Each of them ends
 * with settle, which runs the main looper and delivers queued service starts. window, find and
 * service look views up in the shadow window manager, so service() works only while the recorder
 * window exists. after() stops and closes whatever openRecorder built, then clears the system
 * property.
 */
package com.rentatix.live.recode.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.camera.CameraHolder;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.recode.widget.AutoboyWidgetService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wei.mark.standout.ui.Window;

/**
 * Test rule: a device with a back camera and free space, a signed-in user in video mode, and the
 * system's part around Recorder and its bound RecorderService: which task is in front, and the
 * start intents the app sends to RecorderService and AutoboyWidgetService, handed on to them.
 */
public class RecorderRig extends ExternalResource {
	/**
	 * Shared by the rule and the tests that use it; every system service and shadow lookup goes
	 * through this application.
	 */
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null until openRecorder runs; a test may set it back to null so that after() skips stopping
	 * and closing.
	 */
	public ActivityController<Recorder> recorder;
	/**
	 * Start ids handed to onStartCommand; the rule is a per-test instance, so ids run 1, 2, 3
	 * within one test.
	 */
	private int startId;

	@Override
	protected void before() {
		// Set before newProcess, which reads the external storage directory as the save path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A default CameraInfo has facing 0, the back camera, at camera index 0.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// Total, free and available blocks for "/" are all 1 << 20 = 1,048,576, so the disk looks
		// empty rather than full.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		AutoBoyPerferernce.setAccountName(app, "driver@example.com");
		RecordPreferences.setCamcorderMode(app, 0);
		// System properties are process-wide, so this is set before Recorder binds and is cleared
		// again in after().
		System.setProperty("robolectric.bindRealServices", "true");
		// Runs last, once storage is mounted and the camera is registered, since it resolves both
		// anew.
		newProcess(app);
	}

	/**
	 * Robolectric runs every test in one process, but the app keeps the storage root and the
	 * cameras it found in statics: a new process finds them anew, on this test's device.
	 */
	public static void newProcess(Application app) {
		// Taken from the shadowed, mounted external storage, so saved clips land on this test's
		// storage.
		RecordPreferences.setSavePath(app, Environment.getExternalStorageDirectory().getPath());
		((GlobalApplication) app).setSDCardPath(true);
		// With the singleton cleared, CameraHolder builds a new one on next use, which sees the
		// camera added in before().
		ReflectionHelpers.setStaticField(CameraHolder.class, "sHolder", null);
	}

	/**
	 * Stops the recording, as RecorderOverlayTest does, and closes Recorder, which unbinds
	 * RecorderService: it is destroyed with its timers, which would otherwise go on posting
	 * notification 3001 into the next tests (Robolectric keeps notifications in one static map).
	 */
	@Override
	protected void after() {
		// Null when openRecorder never ran, or when the test already ended the service itself.
		if (recorder != null) {
			// service() casts the window's context, so it is reached only while a recorder window
			// is still attached.
			if (window() != null) service().stopRecording();
			recorder.close();
			// Runs the unbind and destroy work that close() queued, before the next test begins.
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.clearProperty("robolectric.bindRealServices");
	}

	/** Opens Recorder in front; it binds RecorderService, which shows its window. */
	public void openRecorder() throws Exception {
		// The task list is set before any lifecycle call, so reads made during them see Recorder
		// in front.
		inFront(true);
		// setup() runs create, start, postCreate, resume and makes the activity visible.
		recorder = Robolectric.buildActivity(Recorder.class).setup();
		// The bind and the service's window appear only once the looper runs.
		settle();
	}

	/** The user leaves Recorder for the home screen. */
	public void leave() throws Exception {
		inFront(false);
		// Mirrors comeBack: pause then stop here, restart then resume there.
		recorder.pause().stop();
		settle();
	}

	/** The user comes back to Recorder. */
	public void comeBack() throws Exception {
		inFront(true);
		recorder.restart().resume();
		settle();
	}

	/** The task list the app reads: Recorder on top, or none of the app's screens (home in front). */
	public void inFront(boolean front) {
		// Left empty when not in front, so the app sees no task at all.
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		if (front) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			// Both top and base are Recorder, a task holding only that screen.
			task.topActivity = task.baseActivity = new ComponentName(app, Recorder.class);
			tasks.add(task);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	/** The recorder window RecorderService added, or null. */
	public Window window() {
		// The shadow keeps every view added through the window manager, in the order they were
		// added.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			// The first Window found wins if there are several.
			if (v instanceof Window) return (Window) v;
		}
		return null;
	}

	/** A view of any window the app added (the recorder window, its dialog). */
	public View find(int id) {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			// Each root is searched in turn, so views in dialogs added as their own windows are
			// found too; the first match wins.
			if (v.findViewById(id) != null) return v.findViewById(id);
		}
		return null;
	}

	public RecorderService service() {
		// Throws NullPointerException when no Window is attached.
		return (RecorderService) window().getContext();
	}

	/**
	 * Runs the main looper (2 s of its time) while background threads answer, and hands each start
	 * intent on as the system would: RecorderService's to the running service (the bind intent,
	 * which carries no action, is not a start), the widget service's to a new one.
	 */
	public void settle() throws Exception {
		// Twenty rounds of 100 ms of looper time make 2 s; the 20 ms of real sleep per round, 400
		// ms in all, lets background threads post their results.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent intent;
			// Drains every start queued so far, including starts posted by handlers that just ran.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String cls = intent.getComponent().getClassName();
				// A RecorderService start with no window left has no service to go to and is
				// dropped.
				if (cls.equals(RecorderService.class.getName()) && intent.getAction() != null && window() != null) {
					service().onStartCommand(new Intent(intent), 0, ++startId); // a copy, as the system hands on
				} else if (cls.equals(AutoboyWidgetService.class.getName())) {
					// A new IntentService for each intent, created and run synchronously for that
					// one intent.
					Robolectric.buildIntentService(AutoboyWidgetService.class, intent).create().handleIntent();
				}
			}
		}
	}
}
