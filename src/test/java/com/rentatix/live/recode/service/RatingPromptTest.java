/*
 * Counts recordings toward a rating prompt, using RecorderRig and the notification's record
 * toggle. After each recording the test looks for the prompt dialog by its id. The counter in
 * AutoBoyPerferernce is set directly to skip ahead to the counts that matter.
 */
package com.rentatix.live.recode.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.preference.AutoBoyPerferernce;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wei.mark.standout.StandOutWindow;

/** After enough recordings the recorder asks for a rating; once rated, never again. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {

	@Rule
	public RecorderRig rig = new RecorderRig();

	/** A short recording, started and stopped with the notification's record button. */
	private void record() throws Exception {
		// The toggle is sent twice, to start and then stop, so each call adds one recording.
		for (int i = 0; i < 2; i++) {
			rig.app.startService(StandOutWindow.getToggleRecordingIntent(rig.app, RecorderService.class, 0));
			rig.settle();
			rig.settle();
		}
	}

	@Test
	public void seventhRecordingAsksForARating_rateItNowOpensTheMarketAndEndsTheAsking() throws Exception {
		rig.openRecorder();
		AutoBoyPerferernce.setRecordingCountForRating(rig.app, 6);
		// Starting from 6, this recording makes 7, which is still below the prompt.
		record();
		assertNull(rig.find(R.id.dialog_message));
		assertEquals(7, AutoBoyPerferernce.getRecordingCountForRating(rig.app));

		// The next recording shows the prompt and resets the counter to 0.
		record();
		TextView message = (TextView) rig.find(R.id.dialog_message);
		assertEquals(rig.app.getString(R.string.message_please_rating), message.getText().toString());
		assertEquals(0, AutoBoyPerferernce.getRecordingCountForRating(rig.app));

		rig.find(R.id.dialog_button1).performClick();
		Intent market;
		// Other activities may have started first, so it loops until the ACTION_VIEW one; if there
		// is none, market becomes null and the loop throws.
		do {
			market = shadowOf(rig.app).getNextStartedActivity();
		} while (!Intent.ACTION_VIEW.equals(market.getAction()));
		assertEquals("market://details?id=com.rentatix.live", market.getDataString());
		assertTrue(AutoBoyPerferernce.isRating(rig.app));

		// Even with the counter back at 7, a rated app shows no prompt.
		AutoBoyPerferernce.setRecordingCountForRating(rig.app, 7);
		record();
		assertNull(rig.find(R.id.dialog_message));
	}
}
