/*
 * Logs the numeric call state on every change and does nothing else; the constructor does not keep
 * its context.
 */
package com.rentatix.live.receiver;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.rentatix.live.common.YWMLog;

/**
 * Call state listener registered by ProcessCall; it logs each change of the call state.
 */
public class MyPhoneStateListener extends PhoneStateListener {

	private final YWMLog logger = new YWMLog(MyPhoneStateListener.class);

	public MyPhoneStateListener(Context context) {
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Only the state code is logged, never the incoming number.
		logger.d("call state --> " + state);
	}
}
