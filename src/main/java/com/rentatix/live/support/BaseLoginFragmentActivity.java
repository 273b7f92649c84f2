/*
 * Base for ActionBarSherlock fragment activities; it does no login check itself. After creation it
 * applies the locale and custom enter and exit animations, sets an optional title from the
 * constructor's resource id, and finishes on an ACTION_KILL_PROCESS broadcast. The receiver is
 * registered at the end of onCreate and unregistered in onDestroy, so the two must stay paired.
 * onResume and onStop record whether the screen is stopped and notify the recorder service every
 * time.
 */
package com.rentatix.live.support;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.core.ProgressIndicator;

public class BaseLoginFragmentActivity extends SherlockFragmentActivity {
	private ProgressIndicator progressIndicator;
	private boolean isActivityStop;
	private int mTitleRes;

	private WakefulBroadcastReceiver receiver = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_KILL_PROCESS".equals(intent.getAction())) {
				finish();
			}
		}
	};

	public BaseLoginFragmentActivity() {}
	
	public BaseLoginFragmentActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Forces AsyncTask's class initialization on the thread running onCreate; a missing class
		// is ignored.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		}
		super.onCreate(savedInstanceState);
		AndroidUtil.setLocale(getBaseContext());
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		// 0 means no title was given, which is the value the no-argument constructor leaves.
		if (mTitleRes != 0) {
			setTitle(mTitleRes);
		}
		regReceiver();
    }
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Each call that finds a rootPanel replaces the field with a new indicator; indicators added
	 * earlier stay in their views. getProgressIndicator returns null until a call succeeds.
	 */
	public void initialize(View view) {
		if (view.findViewById(R.id.rootPanel) != null) {
			ViewGroup rootPanel = (ViewGroup) view.findViewById(R.id.rootPanel);
			progressIndicator = new ProgressIndicator(this);
			progressIndicator.setEnableMask(true);
			rootPanel.addView(progressIndicator);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private void regReceiver() {
		IntentFilter intentFilter = new IntentFilter("ACTION_KILL_PROCESS");
		registerReceiver(receiver, intentFilter);
	}
	
	public ProgressIndicator getProgressIndicator() {
		return progressIndicator;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityStop = false;
		// Unlike BaseActivity, this notification cannot be switched off.
		IntentHandler.startRecorderService(this, "ACTION_ACTIVITY_RESUME");
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityStop = true;
		IntentHandler.startRecorderService(this, "ACTION_ACTIVITY_STOP");
	}
	
	public boolean isActivityStop() {
		return isActivityStop;
	}
	
	public void setActivityStop(boolean isActivityStop) {
		this.isActivityStop = isActivityStop;
	}
	
	public Context getContext() {
		return this;
	}
}
