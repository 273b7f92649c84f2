package com.rentatix.live.recode.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;

/**
 * Forwards the alarm intent, with its action, to RecorderService, but only while the screen is
 * off; with the screen on the alarm is dropped. A wake lock covers the handoff until RecorderService
 * has handled the intent.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
	private final YWMLog logger = new YWMLog(AlarmReceiver.class);
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isScreenOn = AndroidUtil.isScreenOn(context);
		if (!isScreenOn) {
			intent.setClass(context, RecorderService.class);
			logger.d("AlarmReceiver-->" + intent.getAction());
			startWakefulService(context, intent);
		}
	}
}
