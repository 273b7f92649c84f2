/*
 * Uses RecorderRig to open the recorder and reach RecorderService, then inflates the ongoing
 * notification's RemoteViews and clicks its buttons. shown() re-reads the notification on every
 * call because the service posts it again as its state changes, while the buttons taken from the
 * foreground notification are inflated once and keep working. The progress bars report state: 100
 * when recording or photo mode is on, 0 when it is off.
 */
package com.rentatix.live.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.rentatix.live.R;
import com.rentatix.live.recode.service.RecorderRig;
import com.rentatix.live.recode.service.RecorderService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Control from the ongoing notification: its buttons reach RecorderService through their PendingIntents. */
@RunWith(RobolectricTestRunner.class)
public class RecordingNotificationTest {

	@Rule
	public final RecorderRig rig = new RecorderRig();

	/** Notification 3001 as it shows now. */
	private View shown() {
		// Each call inflates the latest posted state into a throwaway FrameLayout, so the progress
		// values read from it follow the service's current state.
		NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(3001).contentView.apply(rig.app, new FrameLayout(rig.app));
	}

	private int progress(int id) {
		return ((ProgressBar) shown().findViewById(id)).getProgress();
	}

	@Test
	public void buttonsToggleRecordingAndPhotos_andStopEndsTheApp() throws Exception {
		rig.openRecorder();
		RecorderService service = rig.service();
		service.toggleRecordingAction(0);
		Thread.sleep(1500); // the first second of recording posts the notification
		rig.settle();

		assertEquals(3001, shadowOf(service).getLastForegroundNotificationId());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		View buttons = notification.contentView.apply(rig.app, new FrameLayout(rig.app));

		assertEquals(100, progress(R.id.btn_start_recording_progress));

		buttons.findViewById(R.id.wrapper_btn_start_recording).performClick();
		rig.settle();
		assertFalse(service.isRecording());
		assertEquals(0, progress(R.id.btn_start_recording_progress));

		buttons.findViewById(R.id.wrapper_btn_start_photo).performClick();
		rig.settle();
		assertEquals(100, progress(R.id.btn_start_photo_progress));

		// The service is checked for stopping itself only once the finishing recorder has been
		// taken through pause, stop and destroy.
		buttons.findViewById(R.id.wrapper_btn_stop2).performClick();
		rig.settle();
		assertTrue(rig.recorder.get().isFinishing());
		rig.recorder.pause().stop().destroy();
		rig.settle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void inTheBackground_aTapHidesThenShowsTheFloatingWindow() throws Exception {
		rig.openRecorder();
		RecorderService service = rig.service();
		service.toggleRecordingAction(0);
		Thread.sleep(1500);
		// Once leave() has run, the service shows its floating window; this is asserted after the
		// notification has been posted again.
		rig.leave();
		shown().findViewById(R.id.wrapper_btn_start_photo).performClick(); // re-posts the notification
		rig.settle();
		assertTrue(service.isFloatingWindow());

		// The notification body toggles the floating window: the first tap hides it and the second
		// shows it again.
		shown().findViewById(R.id.notifyLinearLayout01).performClick();
		rig.settle();
		assertTrue(rig.window().isHideWindow());

		shown().findViewById(R.id.notifyLinearLayout01).performClick();
		rig.settle();
		assertTrue(service.isFloatingWindow() && !rig.window().isHideWindow());
	}
}
