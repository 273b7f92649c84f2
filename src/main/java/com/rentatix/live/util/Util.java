/*
 * Formats byte counts, durations and subtitle times as text, and reads file and folder sizes. It
 * also deletes a video's subtitle file and tells the kind of the active network.
 */
package com.rentatix.live.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentatix.live.common.Common;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File, time-text and network helpers.
 */
public class Util {

	/** getConnectedNetworkType: no connection, Wi-Fi, any other connection. */
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;

	/**
	 * A byte count as text in the largest fitting unit, e.g. 1536 -> "1.5 KB", 5242880 -> "5 MB".
	 */
	public static String calFileSize(long bytes) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double size = bytes;
		int unit = 0;
		// Divides by 1024 until the value is below it or the unit is TB: 1023 stays "1,023 B", and
		// sizes beyond TB stay in TB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		// Shows at most one decimal, with grouping separators, in the default locale's format.
		return new DecimalFormat("#,##0.#").format(size) + " " + units[unit];
	}

	/**
	 * A duration as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String calTimeStr(long seconds) {
		long h = seconds / 3600;
		long m = seconds % 3600 / 60;
		long s = seconds % 60;
		// Example: 3725 seconds are 1 h, 2 min and 5 s, giving "1:02:05"; 125 seconds give
		// "02:05".
		return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}

	/**
	 * The recording time text of the notification and the widget.
	 */
	public static String calTime(int seconds) {
		return Common.getPlayTimeStr(seconds);
	}

	/**
	 * The offset of cueMs from the recording start as an SRT time, "hh:mm:ss,mmm".
	 */
	public static String getSrtTime(long recordStartMs, long cueMs) {
		// A cue before the recording start is clamped to 00:00:00,000.
		long offset = Math.max(0, cueMs - recordStartMs);
		// Example: an offset of 3,723,456 ms gives "01:02:03,456".
		return String.format("%02d:%02d:%02d,%03d", offset / 3600000, offset / 60000 % 60, offset / 1000 % 60, offset % 1000);
	}

	/**
	 * The file's length in bytes; 0 when it does not exist.
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}

	public static String getFileName(String path) {
		return new File(path).getName();
	}

	public static long getFolderSize(String dir) {
		return new FileCopyUtil().getFolderSize(dir);
	}

	/**
	 * Deletes the subtitle written next to a video ("clip.mp4" -> "clip.srt"), if any.
	 */
	public static void deleteSrtFile(String videoPath) {
		if (videoPath == null || videoPath.lastIndexOf('.') < 0) {
			return;
		}
		// Cuts at the last dot of the whole path, so the .srt sits beside the video under the same
		// base name.
		deleteFile(new File(videoPath.substring(0, videoPath.lastIndexOf('.')) + ".srt"));
	}

	public static boolean deleteFile(File file) {
		// Returns false for null, for a missing file and for a failed delete.
		return file != null && file.exists() && file.delete();
	}

	/**
	 * NETWORK_WIFI, NETWORK_MOBILE (any other connected network) or NETWORK_NONE.
	 */
	public static int getConnectedNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Every connected type other than Wi-Fi is reported as NETWORK_MOBILE, Ethernet included.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	public static boolean isWIFIConnected(Context context) {
		return getConnectedNetworkType(context) == NETWORK_WIFI;
	}
}
