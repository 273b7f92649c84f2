/*
 * Tests the home-screen widget against the RecorderRig rule. placeWidget creates a widget through
 * the shadow AppWidgetManager, then settles so that the widget service started for it runs and
 * draws the views. With Recorder open, settle hands the record button's start intent to the bound
 * RecorderService. With no Recorder open, the test delivers that start itself to a freshly built
 * RecorderService and checks that Main is opened and asked to record.
 */
package com.rentatix.live.recode.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rentatix.live.Main;
import com.rentatix.live.R;
import com.rentatix.live.recode.service.RecorderRig;
import com.rentatix.live.recode.service.RecorderService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home-screen widget starts and stops recording. */
@RunWith(RobolectricTestRunner.class)
public class RecordingWidgetTest {

	@Rule
	public final RecorderRig rig = new RecorderRig();

	/** Places the widget; its provider has the widget service draw it. */
	private View placeWidget() throws Exception {
		AppWidgetManager manager = AppWidgetManager.getInstance(rig.app);
		// createWidget inflates the given layout for a new widget id of this provider.
		int id = shadowOf(manager).createWidget(AutoboyWidgetProvider.class, R.layout.custom_widget);
		rig.settle();
		return shadowOf(manager).getViewFor(id);
	}

	@Test
	public void recordButton_startsRecording_thenShowsTheTimeAndStops() throws Exception {
		rig.openRecorder();
		View widget = placeWidget();
		RecorderService service = rig.service();

		widget.findViewById(R.id.layout_btn_recording).performClick();
		rig.settle();
		assertTrue(service.isRecording());

		Thread.sleep(1500); // each second of recording redraws the widget
		rig.settle();
		TextView time = (TextView) widget.findViewById(R.id.recording_time);
		assertEquals(View.VISIBLE, time.getVisibility());
		// calTime writes m:s without padding, so 1 to 9 seconds give 0:1 to 0:9, e.g. about 1.5 s
		// plus settling gives 0:1 or 0:2.
		assertTrue(time.getText().toString().matches("0:[1-9]"));

		widget.findViewById(R.id.layout_btn_recording).performClick(); // now the stop button
		rig.settle();
		assertFalse(service.isRecording());
		// Stopping from the widget also finishes Recorder.
		assertTrue(rig.recorder.get().isFinishing());
	}

	@Test
	public void recordButton_withTheAppClosed_opensTheAppToRecord() throws Exception {
		// No Recorder is open and settle is not called, so the service start stays in the queue
		// for the next line.
		placeWidget().findViewById(R.id.layout_btn_recording).performClick();
		Intent start = new Intent(shadowOf(rig.app).getNextStartedService()); // the system hands the service a copy

		// startCommand(0, 1) passes flags 0 and start id 1.
		Robolectric.buildService(RecorderService.class, start).create().startCommand(0, 1);

		Intent main = shadowOf(rig.app).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// Main gets the request to record as a boolean extra.
		assertTrue(main.getBooleanExtra("forceStartRecording", false));
	}
}
