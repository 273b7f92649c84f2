/*
 * Abstract screen base whose subclasses must report a selected item and supply an ImageFetcher. A
 * resource id given to the constructor becomes the window title in onCreate. It keeps its own
 * progress indicator and stop flag and overrides their accessors, so callers see this class's
 * copies. initialize adds a masked progress indicator to a rootPanel child when one exists.
 */
package com.rentatix.live.support;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.rentatix.api.youtube.util.ImageFetcher;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.core.ProgressIndicator;
import com.rentatix.live.preference.AutoBoyPerferernce;

/**
 * Screen base built on BaseFragmentActivity. It repeats the locale, receiver and
 * recorder-notification steps that its superclasses already perform, so each of them happens twice
 * per lifecycle event. Its login check runs first; the superclass skips its own once this one has
 * finished the screen.
 */
abstract public class BaseFragmentYoutubeActivity extends BaseFragmentActivity {
	/**
	 * Separate from the superclass's private field of the same name; initialize and
	 * getProgressIndicator here use only this one.
	 */
	private ProgressIndicator progressIndicator;
	/**
	 * Written by this class's onResume and onStop, and it is the flag isActivityStop returns, not
	 * the superclass's copy.
	 */
	private boolean isActivityStop;
	private int mTitleRes;

	/**
	 * Finishes the screen on ACTION_KILL_PROCESS; registered at the end of onCreate and
	 * unregistered in onDestroy by this class.
	 */
	private WakefulBroadcastReceiver receiver = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTION_KILL_PROCESS".equals(intent.getAction())) {
				finish();
			}
		}
	};

	public BaseFragmentYoutubeActivity() {
	}

	/**
	 * A non-zero titleRes becomes the title in onCreate. The no-argument constructor leaves it at
	 * 0, so no title is set.
	 */
	public BaseFragmentYoutubeActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(getContext()))) {
			IntentHandler.checkLogin(getContext(), false);
			finish();
		}
		try {
			// Forces AsyncTask's class initialization on the thread running onCreate; a missing
			// class is ignored.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
		}
		super.onCreate(savedInstanceState);
		AndroidUtil.setLocale(getBaseContext());
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		if (mTitleRes != 0) {
			setTitle(mTitleRes);
		}
		regReceiver();
    }
	
	@Override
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
		// Removes only this class's receiver; the superclass's onDestroy, called first, handles
		// its own.
		unregisterReceiver(receiver);
	}
	
	private void regReceiver() {
		IntentFilter intentFilter = new IntentFilter("ACTION_KILL_PROCESS");
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public ProgressIndicator getProgressIndicator() {
		return progressIndicator;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityStop = false;
		IntentHandler.startRecorderService(this, "ACTION_ACTIVITY_RESUME");
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActivityStop = true;
		IntentHandler.startRecorderService(this, "ACTION_ACTIVITY_STOP");
	}
	
	@Override
	public boolean isActivityStop() {
		return isActivityStop;
	}
	
	@Override
	public void setActivityStop(boolean isActivityStop) {
		this.isActivityStop = isActivityStop;
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	/**
	 * Each concrete subclass defines what selected-item number it reports and which ImageFetcher
	 * it returns.
	 */
	abstract public int getSelectedItem();
	abstract public ImageFetcher ensureFetcher();
}
