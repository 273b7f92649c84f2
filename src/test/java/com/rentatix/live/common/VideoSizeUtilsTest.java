/*
 * Feeds camera size and frame-rate strings through VideoSizeUtils and reads the outcome back from
 * RecordPreferences, so the two classes share state only through the context's stored preferences.
 * createVideoSizeValue stores the offered list and a default pick; createDefaultVideoSizeValue
 * marks the sizes as unsupported.
 */
package com.rentatix.live.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentatix.live.common.core.VideoSizeUtils;
import com.rentatix.live.recode.RecordPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The recording settings offer the camera's sizes and rates (or defaults) and keep the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class VideoSizeUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void cameraSizesAreOfferedAndAChoiceIsKept() {
		VideoSizeUtils utils = new VideoSizeUtils(context);
		utils.createVideoSizeValue(new String[] { "320x240", "640x480", "1280x720" });

		assertEquals(Arrays.asList("320x240", "640x480", "1280x720"), RecordPreferences.getVideoSizeArray(context));
		assertTrue(RecordPreferences.isSupportedVideoSize(context));
		// With three sizes the default pick is index 1, the 640x480 entry, rather than the first
		// or the largest.
		assertEquals(1, RecordPreferences.getSelectedVideoSizeIndex(context));

		// The explicit choice is stored before the defaults are applied, so the last assertion
		// shows that createDefaultVideoSizeValue does not overwrite it.
		RecordPreferences.setSelectedVideoSizeValue(context, "1280x720");
		utils.createDefaultVideoSizeValue();
		assertFalse(RecordPreferences.isSupportedVideoSize(context));
		assertEquals("1280x720", RecordPreferences.getSelectedVideoSizeValue(context));
	}

	@Test
	public void frameRatesPreferThirty() {
		new VideoSizeUtils(context).createFrameRateValue(new String[] { "15", "30" });
		assertEquals(Arrays.asList(15, 30), RecordPreferences.getFrameRateList(context));
		assertEquals(30, RecordPreferences.getSelectedFrameRate(context));
	}
}
