package com.rentatix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ProcessCall extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A new listener is registered on every broadcast and never unregistered, so repeated
		// broadcasts add further listeners.
		MyPhoneStateListener callListener = new MyPhoneStateListener(context);
		telephony.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

}
