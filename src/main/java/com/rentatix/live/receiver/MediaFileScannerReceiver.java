/*
 * Shows a toast and logs at error level for each broadcast it receives, whatever its action; the
 * scanner-action check takes no further step.
 */
package com.rentatix.live.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;

public class MediaFileScannerReceiver extends WakefulBroadcastReceiver{
	
	private YWMLog logger = new YWMLog(MediaFileScannerReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		// The toast runs on every delivery, so each scanner broadcast routed here puts a message
		// on screen.
		Common.toast(context, "MediaFileScannerReceiver started...");
		logger.e("ACTION_-->" + intent.getAction());
		
		if(Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction()) ||
				Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction()) || 
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
			) {
		}
		
	}
	
}
