/*
 * Points whatever intent arrives at UploadService and starts that service with it, so the
 * broadcast's action and extras reach the service unchanged.
 */
package com.rentatix.live.recode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentatix.live.common.YWMLog;
import com.rentatix.live.video.youtube.UploadService;

public class RestartUploadService extends BroadcastReceiver {
	
	private YWMLog logger = new YWMLog(RestartUploadService.class);

	@Override
	public void onReceive(Context context, Intent intent) {
	    intent.setClass(context, UploadService.class);
	    context.startService(intent);
	}
}
