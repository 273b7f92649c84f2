/*
 * Base for plain activities that need a stored account name. Without one it starts the login check
 * and finishes, but the rest of onCreate still runs. In onCreate it registers a receiver that
 * finishes the activity on ACTION_KILL_PROCESS, and onDestroy unregisters it. onResume and onStop
 * notify the recorder service unless isEnableActivityStop is turned off, and entering and
 * finishing both use custom transition animations.
 */
package com.rentatix.live.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.preference.AutoBoyPerferernce;

public class BaseActivity extends Activity {
	private boolean isActivityStop;
	/**
	 * When false, onResume and onStop still update isActivityStop but no longer notify the
	 * recorder service.
	 */
	private boolean isEnableActivityStop = true;
	private WakefulBroadcastReceiver receiver = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_KILL_PROCESS".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(getContext()))) {
			IntentHandler.checkLogin(getContext(), false);
			finish();
		}
		try {
			// Forces AsyncTask's class initialization to happen now, on the thread running
			// onCreate; a missing class is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		}
		super.onCreate(savedInstanceState);
		AndroidUtil.setLocale(getBaseContext());
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		regReceiver();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with regReceiver in onCreate. It also runs for an instance that finished during
		// onCreate, because the receiver was registered there as well.
		unregisterReceiver(receiver);
	}
	
	private void regReceiver() {
		IntentFilter intentFilter = new IntentFilter("ACTION_KILL_PROCESS");
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isActivityStop = false;
		if (isEnableActivityStop) {
			IntentHandler.startRecorderService(this, "ACTION_ACTIVITY_RESUME");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityStop = true;
		if (isEnableActivityStop) {
			IntentHandler.startRecorderService(this, "ACTION_ACTIVITY_STOP");
		}
	}
	
	public boolean isActivityStop() {
		return isActivityStop;
	}
	
	public void setActivityStop(boolean isActivityStop) {
		this.isActivityStop = isActivityStop;
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so these animations replace the default exit transition.
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	public Context getContext() {
		return this;
	}
	
	public boolean isEnableActivityStop() {
		return isEnableActivityStop;
	}
	
	public void setEnableActivityStop(boolean isEnableActivityStop) {
		this.isEnableActivityStop = isEnableActivityStop;
	}
}
