/*
 * Flags read from Build.VERSION.SDK_INT once, when the class is loaded, so the checks cost nothing
 * at call sites.
 */
package com.rentatix.live.camera.common;

import android.os.Build;

/**
 * Platform features the app switches on by API level.
 */
public class ApiHelper {

	/** Notification.BigPictureStyle and BigTextStyle (API 16). */
	public static final boolean NOTI_BIG_STYLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

	/** Intent.CATEGORY_APP_GALLERY (API 15). */
	public static final boolean HAS_APP_GALLERY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;

	/** View.setAlpha (API 11); older systems animate through nineoldandroids. */
	public static final boolean HAS_TEXT_VIEW_ALPHA = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	public static boolean isLOrHigher() {
		// API 21 or later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}
}
