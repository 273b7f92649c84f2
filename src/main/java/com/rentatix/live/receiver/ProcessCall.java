package com.rentatix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ProcessCall extends BroadcastReceiver{
	
	private static MyPhoneStateListener callListener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener from the previous broadcast is unregistered before a new one is
		// registered, so only one listener is active.
		if (callListener != null) {
			telephony.listen(callListener, PhoneStateListener.LISTEN_NONE);
		}
		callListener = new MyPhoneStateListener(context);
		telephony.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

}
