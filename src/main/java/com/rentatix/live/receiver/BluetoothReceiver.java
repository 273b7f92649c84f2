/*
 * Reacts to Bluetooth link changes for devices whose name is in the stored device list. A connect
 * starts recording or the app, and a disconnect stops the recording service and closes the app.
 * Nothing happens until the global application object exists.
 */
package com.rentatix.live.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.RecorderService;

public class BluetoothReceiver extends WakefulBroadcastReceiver{

	private YWMLog logger = new YWMLog(BluetoothReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		GlobalApplication app = Common.getGlobalApplicationContext(context);
		if(app == null){
			return;
		}
		
		// Broadcasts without a device, or whose device reports no name, end here because the match
		// below uses the name alone.
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		
		if(device == null || device.getName() == null){
			return;
		}
		
        logger.d("BroadcastReceiver-->" + device.getName());
        
		String valueList = RecordPreferences.getBluetoothDeviceList(context);
		
		boolean exist = Common.isExistBluetooth(valueList, device.getName());
		
		if(exist){
			if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
				// RecorderService gets the cancel action before any start, whichever branch below
				// runs.
				cancelPowerStop(context);
				boolean isBackgroundStart = RecordPreferences.isAutoStartBackground(context);
				// With background start on, only the recording service starts; otherwise the
				// activity opens only when the app is not already in the foreground, so a visible
				// app is left as it is.
				if(isBackgroundStart){
					IntentHandler.startAutoboyRecordingService(context);
				}else if(!Common.isFourground(context)){
					IntentHandler.startAutoboyActivity(context);
				}
			}else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
				IntentHandler.stopAutoboyRecordingService(context);
				IntentHandler.killAutoboy(context);
			}
		}
		
	}
	
	
	private void cancelPowerStop(Context context){
		Intent intent = new Intent(context, RecorderService.class);
		intent.setAction("RECORDER_CANCEL_FROM_DISCONNECT_POWER");
		context.startService(intent);
	}
	

}
