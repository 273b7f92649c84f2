/*
 * Holds a width and height that are parsed from, or written back as, the "WxH" preference text,
 * plus an alertNotified flag carried with the size. compare matches sizes by both dimensions only.
 */
package com.rentatix.live.recode;

import android.hardware.Camera;

/**
 * A video width and height; its text form "WxH" (e.g. "1280x720") is the preference value. Kept
 * as plain fields, as RecorderErrorManager stores lists of them with Gson.
 */
public class VideoSize {

	private int width;
	private int height;
	private boolean alertNotified;

	public VideoSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Parses "WxH" (spaces around the parts allowed); null or unreadable text leaves 0x0.
	 */
	public VideoSize(String value) {
		if (value != null) {
			// Example: " 1280 X 720 " is trimmed and lower-cased, then split into "1280 " and "
			// 720", and each part is trimmed before parsing. "640x480x2" gives three parts, so the
			// size stays 0x0.
			String[] parts = value.trim().toLowerCase().split("x");
			if (parts.length == 2) {
				try {
					width = Integer.parseInt(parts[0].trim());
					height = Integer.parseInt(parts[1].trim());
				} catch (NumberFormatException e) {
					// Both fields are reset because width may already hold a number: "640xabc"
					// parses 640 before it fails.
					width = 0;
					height = 0;
				}
			}
		}
	}

	public VideoSize(Camera.Size size) {
		this(size.width, size.height);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getString() {
		return width + "x" + height;
	}

	public boolean compare(VideoSize other) {
		// The alertNotified flag plays no part in the match, and a null other is never equal.
		return other != null && width == other.width && height == other.height;
	}

	public boolean isAlertNotified() {
		return alertNotified;
	}

	public void setAlertNotified(boolean alertNotified) {
		this.alertNotified = alertNotified;
	}
}
