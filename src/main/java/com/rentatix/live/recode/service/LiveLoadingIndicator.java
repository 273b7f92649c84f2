/*
 * Loading overlay whose layout follows a window mode and which hides itself once live streaming
 * has stopped. Making it visible through setVisible starts a check every five seconds on the
 * view's Handler: while the view stays visible and the main-window listener reports streaming, the
 * check reposts itself; otherwise it hides the view. onDestory cancels any pending check.
 */
package com.rentatix.live.recode.service;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.YWMLog;

public class LiveLoadingIndicator extends RelativeLayout implements View.OnClickListener {
	private final YWMLog logger = new YWMLog(LiveLoadingIndicator.class);

	ProgressBar progress_bar, progress_bar_small;

	TextView text_loading;

	private View layout_clickable;

	private MainWindow.MainWindowCallbackListener mainWindowCallbackListener;

	/**
	 * Created with no looper argument, so checks run on the looper of the thread that built the
	 * view.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between visibility checks.
	 */
	private final int CHECK_INTERVAL = 5000;

	public LiveLoadingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.recording_live_loading, this, true);

		layout_clickable = findViewById(R.id.layout_clickable);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		progress_bar_small = (ProgressBar) findViewById(R.id.progress_bar_small);
		text_loading = (TextView) findViewById(R.id.text_loading);

		layout_clickable.setOnClickListener(this);
	}

	public LiveLoadingIndicator(Context context) {
		this(context, null);
	}

	/**
	 * Any pending check is removed first, so repeated calls never leave two checks queued; only
	 * VISIBLE schedules a new one, so GONE or INVISIBLE simply stop the polling.
	 */
	public void setVisible(int visible) {
		mHandler.removeCallbacks(visibilityCheckRunnable);
		if (visible == View.VISIBLE) {
			mHandler.postDelayed(visibilityCheckRunnable, CHECK_INTERVAL);
		}

		setVisibility(visible);
	}

	public void setMessage(String message) {
		text_loading.setText(message);
	}

	/**
	 * Registering this listener makes layout_clickable clickable, so it takes taps even though
	 * nothing is done with them.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Mode 1 shows the large spinner, large text and the clickable layer; mode 3 shows the small
	 * spinner and small text without the clickable layer; any other mode hides all four children.
	 * Text sizes come from integer resources, applied in sp.
	 */
	public void setWindowMode(int windowMode) {
		if (windowMode == 1) {
			layout_clickable.setVisibility(View.VISIBLE);
			text_loading.setVisibility(View.VISIBLE);
			progress_bar_small.setVisibility(View.GONE);
			progress_bar.setVisibility(View.VISIBLE);
			text_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources()
					.getInteger(R.integer.live_loading_text_size_large));
		} else if (windowMode == 3) {
			text_loading.setVisibility(View.VISIBLE);
			progress_bar_small.setVisibility(View.VISIBLE);
			progress_bar.setVisibility(View.GONE);
			text_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources()
					.getInteger(R.integer.live_loading_text_size_small));
			layout_clickable.setVisibility(View.GONE);
		} else {
			progress_bar_small.setVisibility(View.GONE);
			progress_bar.setVisibility(View.GONE);
			text_loading.setVisibility(View.GONE);
			layout_clickable.setVisibility(View.GONE);
		}
	}

	public void onDestory() {
		mHandler.removeCallbacks(visibilityCheckRunnable);
	}

	public MainWindow.MainWindowCallbackListener getMainWindowCallbackListener() {
		return mainWindowCallbackListener;
	}

	public void setMainWindowCallbackListener(
			MainWindow.MainWindowCallbackListener mainWindowCallbackListener) {
		this.mainWindowCallbackListener = mainWindowCallbackListener;
	}

	/**
	 * Does nothing if the view was hidden in the meantime. The main-window listener must be set
	 * before the first check runs, five seconds after the view became visible. Hiding goes through
	 * setVisible, which also clears the queue.
	 */
	private Runnable visibilityCheckRunnable = new Runnable() {
		@Override
		public void run() {
			if (getVisibility() == View.VISIBLE) {

				if (mainWindowCallbackListener.isLiveStreaming()) {
					mHandler.postDelayed(visibilityCheckRunnable, CHECK_INTERVAL);
				} else {
					setVisible(View.GONE);
				}
			}
		}
	};

}
