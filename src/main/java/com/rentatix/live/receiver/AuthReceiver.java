/*
 * Starts CertificationService when the certification broadcast action arrives; any other action is
 * ignored.
 */
package com.rentatix.live.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.service.CertificationService;

public class AuthReceiver extends WakefulBroadcastReceiver{
	
	private YWMLog logger = new YWMLog(AuthReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// Comparing the constant first keeps a null action from throwing, because equals on the
		// literal just returns false.
		if("com.rentatix.live.recode.service.certification".equals(action)){
			Intent service = new Intent(context, CertificationService.class);
			context.startService(service);
		}
		
	}
	
}
