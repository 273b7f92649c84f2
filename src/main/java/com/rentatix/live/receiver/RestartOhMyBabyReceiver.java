/*
 * Delays restarts of the main activity and the recorder service through Handler messages, so
 * repeated broadcasts do not stack up. A manager restart opens Main after 2 seconds. On Lollipop
 * and above, a service restart starts RecorderService after 10 plus 10 seconds. Below Lollipop,
 * the foreground activity is checked every 10 seconds, and the service starts 10 seconds after
 * that activity differs from Constants.kimGisaIntroName, until the retry limit is passed.
 */
package com.rentatix.live.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.Main;
import com.rentatix.live.camera.common.ApiHelper;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.Constants;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.service.RecorderService;

public class RestartOhMyBabyReceiver extends WakefulBroadcastReceiver{
	
	/**
	 * Stored on every broadcast so the handler, which runs later, uses the latest context.
	 */
	private Context context;
	private YWMLog logger = new YWMLog(RestartOhMyBabyReceiver.class);
	/**
	 * Counts failed foreground checks for this receiver instance; checks at counts 0 to 30
	 * reschedule, so 31 retries run before case 2 gives up.
	 */
	private int retryStopAndGoCount = 0;
	private final int RETRY_STOPANDGO_MAX_COUNT = 30;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if(intent != null && "com.rentatix.live.recode.restart.manager".equals(intent.getAction())){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = intent;
			handler.sendMessageDelayed(msg, 2000);
		}else if(intent != null && "com.rentatix.live.recode.restart.service".equals(intent.getAction())){
			if(ApiHelper.isLOrHigher()){
				// A pending code 17 means a restart is already queued, so this broadcast is
				// dropped; below Lollipop, a pending check (2) or start (3) blocks a new request.
				if(!handler.hasMessages(17)){
					stopAndGoForL(intent);
				}
			}else{
				if(!handler.hasMessages(2) && !handler.hasMessages(3)){
					stopAndGo(intent);
				}
			}
		}
	}
	
	
	private void stopAndGo(Intent intent){
		Message msg = new Message();
		msg.what = 2;
		msg.obj = intent;
		handler.sendMessageDelayed(msg, 10000);
	}
	
	
	
	private void goService(Intent intent){
		Message msg = new Message();
		msg.what = 3;
		msg.obj = intent;
		handler.sendMessageDelayed(msg, 10000);
	}
	
	private void stopAndGoForL(Intent intent){
		Message msg = new Message();
		msg.what = 17;
		msg.obj = intent;
		handler.sendMessageDelayed(msg, 10000);
	}
	
	// 1: restart manager activity, 2: wait for the foreground activity and retry,
	// 3: start the recorder service, 17: start the service on Lollipop and above
	private Handler handler = new Handler(){
		boolean isStartedService;

		@Override
		public void handleMessage(Message msg) {
			// Reset for each message so a true value from an earlier check never suppresses a
			// retry.
			isStartedService = false;
			Intent intent = (Intent) msg.obj;
			if(context != null && intent != null){
				switch (msg.what) {
				case 1:
					// The broadcast intent is reused with a new target class, so Main, and
					// RecorderService in case 3, receive its action and extras.
					intent.setClass(context, Main.class);
					IntentHandler.startPendingIntent(context, intent);
					break;
				case 2:
					if(retryStopAndGoCount > RETRY_STOPANDGO_MAX_COUNT){
						break;
					}
					String componentName = Common.getCurrentActivityInfo(context);
					if(componentName != null){
						logger.e("RestartOhMyBabyReceiver---componentName-->" + componentName);
						if(!Constants.kimGisaIntroName.equals(componentName)){
							goService(intent);
							isStartedService = true;
						}
					}

					if(!isStartedService){
						stopAndGo(intent);
						retryStopAndGoCount++;
					}
					break;
				case 3:
					intent.setClass(context, RecorderService.class);
					context.startService(intent);
					break;
					
				case 17:
					goService(intent);
					break;
				}
			}
		}
		
	};

}
