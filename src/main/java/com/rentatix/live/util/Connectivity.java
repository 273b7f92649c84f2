/*
 * Decides whether the active network is good enough for a live stream: by its type, and for mobile
 * networks also by subtype.
 */
package com.rentatix.live.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Whether the active network is fast enough for a 480p live stream: Wi-Fi and any wired network,
 * or a 3G-or-newer mobile network; not 2G (GPRS, EDGE, CDMA, 1xRTT, iDEN).
 */
public class Connectivity {

	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		// Any connected type other than TYPE_MOBILE counts as fast, and its subtype is not
		// checked.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		// An unknown mobile subtype is treated as slow too.
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		// Every other subtype counts as fast, including subtypes newer than this list.
		default:
			return true;
		}
	}
}
