/*
 * Tells whether a network is available by leaving the whole check to Common.isNetworkAvailable.
 */
package com.rentatix.live.receiver;

import android.content.Context;

import com.rentatix.live.common.Common;

/**
 * Network state for the receivers.
 */
public class Connection {

	public static boolean isConnected(Context context) {
		return Common.isNetworkAvailable(context);
	}
}
