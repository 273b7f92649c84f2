/*
 * When location providers change and location auto-start is enabled, follows the GPS provider
 * state. GPS on starts recording in the background or opens the app, and GPS off stops the
 * recording service and closes the app. Exceptions from the provider check and the calls after it
 * are logged as warnings and swallowed, so a failing broadcast changes nothing further.
 */
package com.rentatix.live.receiver;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.RecorderService;

public class LocationChangedReceiver extends WakefulBroadcastReceiver{
	
	private final YWMLog logger = new YWMLog(LocationChangedReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		GlobalApplication app = Common.getGlobalApplicationContext(context);
		if(app == null){
			return;
		}
		logger.d("LocationChangedReceiver-->" + intent.getAction());
		// Other actions, and a disabled auto-start preference, leave the recorder untouched.
		if(intent.getAction().matches("android.location.PROVIDERS_CHANGED")){
			boolean enabled = RecordPreferences.isUseLocationAutoStart(context);
			if(enabled){
				LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				try {
					if(mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)){
						// The cancel is sent before either start branch, in the same order as the
						// dock and Bluetooth receivers use.
						cancelPowerStop(context);
						boolean isBackgroundStart = RecordPreferences.isAutoStartBackground(context);
						if(isBackgroundStart){
							IntentHandler.startAutoboyRecordingService(context);
						}else if(!Common.isFourground(context)){
							IntentHandler.startAutoboyActivity(context);
						}
					}else{
						// Every GPS-off change takes this path, even when recording never started,
						// so the service stop and app kill run regardless.
						IntentHandler.stopAutoboyRecordingService(context);
						IntentHandler.killAutoboy(context);
					}
				} catch (IllegalArgumentException e) {
					logger.w("requestLocationUpdates failed..." + e.getMessage());
				}catch (RuntimeException e) {
					logger.w("requestLocationUpdates failed..." + e.getMessage());
				}
			}
		}
	}
	
	
	private void cancelPowerStop(Context context){
		Intent intent = new Intent(context, RecorderService.class);
		intent.setAction("RECORDER_CANCEL_FROM_DISCONNECT_POWER");
		context.startService(intent);
	}


}
