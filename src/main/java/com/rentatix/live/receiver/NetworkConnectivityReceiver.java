/*
 * Starts the upload service when the network becomes usable. This happens either when background
 * data is switched on while connected, or on a connectivity change that does not report total loss
 * of connectivity. Uploads start only if the upload check passes and the app is not in a task.
 */
package com.rentatix.live.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;

public class NetworkConnectivityReceiver extends WakefulBroadcastReceiver {
	
    private YWMLog logger = new YWMLog(NetworkConnectivityReceiver.class);
    
    @Override
    public void onReceive(Context context, Intent intent) {
		GlobalApplication app = Common.getGlobalApplicationContext(context);
		if(app == null){
			return;
		}
    	if(intent.getAction().equals(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED)){
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	if(cm != null && cm.getBackgroundDataSetting() && Connection.isConnected(context)){
        		handleStart(context);
        	}
        }else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            // The extra defaults to false, so a connectivity broadcast without it is treated as
            // connected.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            	handleStart(context);
            }
        }
    }
    
    private void handleStart(Context context){
       	if(Common.isAvaliableYoutubeUpload(context)){
    		// Both checks must pass; a failed one just drops this broadcast, with no retry
    		// scheduled.
    		if(!IntentHandler.isAppInTask(context)){
    			Common.startUploadService(context, false);
    		}
    	}
    }
    
    

}
