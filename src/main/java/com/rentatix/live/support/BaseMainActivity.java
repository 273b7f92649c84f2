/*
 * Base activity for the launcher. On create it applies the saved locale and the entry animation.
 * It reports each resume and each stop to the recorder service through IntentHandler, and it
 * closes itself when the ACTION_KILL_PROCESS broadcast arrives. Every finish, including the one
 * the broadcast triggers, plays the exit animation.
 */
package com.rentatix.live.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.IntentHandler;

/**
 * Base of the launcher: BaseActivity without the account check, because the launcher itself sends
 * users without an account to login.
 */
public class BaseMainActivity extends Activity {
	/**
	 * The receiver is registered in onCreate and unregistered in onDestroy, so it listens for the
	 * activity's whole life, even while the activity is stopped.
	 */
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
		try {
			// Loads AsyncTask's class on the main thread before anything else runs; a missing
			// class is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		}
		super.onCreate(savedInstanceState);
		AndroidUtil.setLocale(getBaseContext());
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		registerReceiver(receiver, new IntentFilter("ACTION_KILL_PROCESS"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The resume event here and the stop event in onStop are both sent every time, so the
		// service sees each change in visibility.
		IntentHandler.startRecorderService(this, "ACTION_ACTIVITY_RESUME");
	}

	@Override
	protected void onStop() {
		super.onStop();
		IntentHandler.startRecorderService(this, "ACTION_ACTIVITY_STOP");
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public Context getContext() {
		return this;
	}
}
