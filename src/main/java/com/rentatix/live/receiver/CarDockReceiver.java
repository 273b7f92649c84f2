/*
 * Starts or stops recording from dock and power broadcasts, as the stored car-dock mode chooses.
 * Mode 1 reacts only to dock events, mode 2 also to charger connect and disconnect, and any other
 * mode ignores every broadcast. A start cancels a pending power stop and opens the recorder unless
 * its task exists. A stop ends the recording service, then closes the app at once or through
 * RecorderService, per the stored stop setting.
 */
package com.rentatix.live.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.recode.service.RecorderService;

public class CarDockReceiver extends WakefulBroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		GlobalApplication app = Common.getGlobalApplicationContext(context);
		if(app == null){
			return;
		}
		
		int startMode = RecordPreferences.getCardockIndex(context);
		String action = intent.getAction();
		
		if(startMode == 1){
			if(Intent.ACTION_DOCK_EVENT.equals(intent.getAction()) ) {
				// -1 is the fallback when the extra is missing; it matches neither car nor
				// undocked, so such an event does nothing.
				int s = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
				if(s == Intent.EXTRA_DOCK_STATE_CAR){
					start(context);
				}else if(s == Intent.EXTRA_DOCK_STATE_UNDOCKED) {
					stop(context);
				}
			}
		}else if(startMode == 2){	
			if(Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())){
				start(context);
			}else if(Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction()) ) {
				stop(context);
			}else if(Intent.ACTION_DOCK_EVENT.equals(intent.getAction()) ) {
				int s = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
				if(s == Intent.EXTRA_DOCK_STATE_CAR){
					start(context);
				}else if(s == Intent.EXTRA_DOCK_STATE_UNDOCKED) {
					stop(context);
				}
			}
		}
		
		
	}
	
	
	private void start(Context context){
			cancelPowerStop(context);
		
			// The cancel is sent before this check, so it reaches RecorderService even when a
			// Recorder task already exists and nothing else starts.
			if(IntentHandler.isExistTask(context, Recorder.class.getCanonicalName())){
				return;
			}
			
			boolean isBackgroundStart = RecordPreferences.isAutoStartBackground(context);
			if(isBackgroundStart){
				IntentHandler.startAutoboyRecordingService(context);
			}else if(!Common.isFourground(context)){
				IntentHandler.startAutoboyActivity(context);
			}
	}
	
	private void cancelPowerStop(Context context){
		Intent intent = new Intent(context, RecorderService.class);
		intent.setAction("RECORDER_CANCEL_FROM_DISCONNECT_POWER");
		context.startService(intent);
	}
	
	public void stop(Context context){
		IntentHandler.stopAutoboyRecordingService(context);
		int index = RecordPreferences.getPowerStopSeconds(context);
		// Index 0 or below only stops the recording service; 1 kills the app at once; 2 and above
		// hands the kill action to RecorderService instead.
		if(index > 0){
			if(index == 1){
				IntentHandler.killAutoboy(context);
				return;
			}
			
			Intent intent = new Intent(context, RecorderService.class);
			intent.setAction("RECORDER_KILL_FROM_DISCONNECT_POWER");
			context.startService(intent);
		}
	}

}
