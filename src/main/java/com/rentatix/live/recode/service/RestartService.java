/*
 * Redirects the received intent to RecorderService and starts that service, keeping the intent's
 * action and extras.
 */
package com.rentatix.live.recode.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RestartService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    intent.setClass(context, RecorderService.class);
	    context.startService(intent);
	}
}
