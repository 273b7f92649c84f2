/*
 * Each create method joins its array into one comma-separated preference and records whether the
 * values came from the camera (true) or from the defaults (false). It fills the selected value
 * only when none is stored yet, so a choice already made survives later calls. Sizes and frame
 * rates go through the same steps in parallel helpers.
 */
package com.rentatix.live.common.core;

import android.content.Context;
import android.text.TextUtils;

import com.rentatix.live.recode.RecordPreferences;

import java.util.Arrays;

/**
 * Writes the video sizes and frame rates the settings offer into the preferences: the camera's
 * own lists, or defaults when the camera gives none. The first call also picks the selected
 * value (640x480 and 30 when offered, else the first entry).
 */
public class VideoSizeUtils {

	private static final String[] DEFAULT_VIDEO_SIZES = { "176x144", "352x288", "640x480", "720x480", "1280x720", "1920x1080" };
	private static final String[] DEFAULT_FRAME_RATES = { "30", "24", "15" };

	private final Context context;

	public VideoSizeUtils(Context context) {
		this.context = context;
	}

	public void createVideoSizeValue(String[] sizes) {
		writeVideoSizes(sizes, true);
	}

	public void createDefaultVideoSizeValue() {
		writeVideoSizes(DEFAULT_VIDEO_SIZES, false);
	}

	public void createFrameRateValue(String[] rates) {
		writeFrameRates(rates, true);
	}

	public void createDefaultFrameRateValue() {
		writeFrameRates(DEFAULT_FRAME_RATES, false);
	}

	private void writeVideoSizes(String[] sizes, boolean supported) {
		// For example, sizes {"640x480", "1280x720"} are stored as "640x480,1280x720".
		RecordPreferences.setVideoSizeValues(context, TextUtils.join(",", sizes));
		RecordPreferences.setSupportedVideoSize(context, supported);
		// Only a null stored value counts as unset.
		if (RecordPreferences.getSelectedVideoSizeValue(context) == null) {
			RecordPreferences.setSelectedVideoSizeValue(context, pick(sizes, "640x480"));
		}
	}

	private void writeFrameRates(String[] rates, boolean supported) {
		RecordPreferences.setFrameRateValues(context, TextUtils.join(",", rates));
		RecordPreferences.setSupportedFrameRate(context, supported);
		if (RecordPreferences.getSelectedFrameRateValue(context) == null) {
			RecordPreferences.setSelectedFrameRateValue(context, pick(rates, "30"));
		}
	}

	private static String pick(String[] values, String preferred) {
		// Returns preferred when it is an exact entry, else the first entry: with {"24", "15"} and
		// "30" the result is "24". An empty array makes values[0] throw
		// ArrayIndexOutOfBoundsException.
		return Arrays.asList(values).contains(preferred) ? preferred : values[0];
	}
}
