package com.rentatix.live.recode.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.common.YWMLog;
import com.rentatix.live.video.youtube.UploadService;

public class UploadAlarmReceiver extends WakefulBroadcastReceiver {

	private final YWMLog logger = new YWMLog(
			UploadAlarmReceiver.class);

	public UploadAlarmReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Ignores null intents and any action other than the upload action, so other broadcasts
		// cannot start the service.
		if (intent == null
				|| !"com.rentatix.live.UPLOAD_SERVICE".equals(intent.getAction()))
			return;

		// Reuses the received intent, so its action and extras are passed on to UploadService. A
		// wake lock covers the handoff until UploadService has handled the intent.
		intent.setClass(context, UploadService.class);
		startWakefulService(context, intent);

	}
}
