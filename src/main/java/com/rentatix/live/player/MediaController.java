/*
 * Drives the bar from two Runnables posted on mRoot. mShowProgress refreshes the seek bar and
 * times on each whole second while the bar shows and the clip plays, and mFadeOut hides the bar
 * three seconds after the last show unless playback is paused. show restarts both, hide cancels
 * both, and mShowing keeps the show and hide messages from repeating. setMediaPlayer and
 * makeControllerView must run before the bar is shown or touched.
 */
package com.rentatix.live.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.common.Common;

/**
 * The player's control bar (prev, play/pause, next, seek bar, times) in the given layout. It tells
 * the player's handler when it shows or hides (SHOW_CONTROLLER, HIDE_CONTROLLER), the seconds played
 * every second while shown (SET_PLAY_TIME) and asks for the next clip when one ends (PLAY_NEXT).
 */
public class MediaController {

	/**
	 * Milliseconds of inactivity before the bar hides.
	 */
	private static final int sDefaultTimeout = 3000;

	private final Context mContext;
	private final Handler mHandler;
	private final ViewGroup mRoot;
	private VideoView mPlayer;
	private ImageButton mPauseButton;
	private ImageButton mPrevButton;
	private ImageButton mNextButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private boolean mShowing;
	/**
	 * True while the user drags the seek bar; setProgress then leaves the bar alone.
	 */
	private boolean mDragging;

	public MediaController(Context context, Handler handler, View controllerLayout) {
		mContext = context;
		mHandler = handler;
		mRoot = (ViewGroup) controllerLayout;
		mRoot.setVisibility(View.GONE);
	}

	void setMediaPlayer(VideoView player) {
		mPlayer = player;
	}

	public void makeControllerView() {
		LayoutInflater.from(mContext).inflate(R.layout.media_controller, mRoot, true);
		mPauseButton = (ImageButton) mRoot.findViewById(R.id.btn_pause);
		mPrevButton = (ImageButton) mRoot.findViewById(R.id.btn_prev);
		mNextButton = (ImageButton) mRoot.findViewById(R.id.btn_next);
		mProgress = (SeekBar) mRoot.findViewById(R.id.seek_progress);
		mCurrentTime = (TextView) mRoot.findViewById(R.id.time_current);
		mEndTime = (TextView) mRoot.findViewById(R.id.time_end);
		// The seek bar works in thousandths of the duration, so progress 500 is the middle of the
		// clip.
		mProgress.setMax(1000);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				show();
			}
		});
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				// The fade is held off during a drag, and show reschedules it when the drag ends.
				mRoot.removeCallbacks(mFadeOut);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && mPlayer.isPrepared()) {
					// The long cast keeps duration * progress from overflowing. A 40-minute clip
					// is 2,400,000 ms, and that times 1000 is beyond int range; at progress 250
					// that clip seeks to 600,000 ms.
					mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000L));
					setProgress();
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				show();
			}
		});
	}

	public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
		mNextButton.setOnClickListener(next);
		mPrevButton.setOnClickListener(prev);
	}

	public void show() {
		if (!mShowing) {
			mShowing = true;
			mRoot.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(JJangPlayer.SHOW_CONTROLLER);
		}
		updatePausePlay();
		mRoot.removeCallbacks(mShowProgress);
		// Removing the callback first keeps a single progress loop, and posting without delay
		// refreshes the bar at once.
		mRoot.post(mShowProgress);
		mRoot.removeCallbacks(mFadeOut);
		// Each call pushes the hide back to a full three seconds from now.
		mRoot.postDelayed(mFadeOut, sDefaultTimeout);
	}

	public void hide() {
		if (mShowing) {
			mShowing = false;
			mRoot.setVisibility(View.GONE);
			mRoot.removeCallbacks(mShowProgress);
			mRoot.removeCallbacks(mFadeOut);
			mHandler.sendEmptyMessage(JJangPlayer.HIDE_CONTROLLER);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void doPauseResume() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	/** Play/pause and media keys, and back while the bar shows; other keys are left to the caller. */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first down event acts. Repeats and up events are still consumed but do nothing,
		// so one press toggles once.
		boolean down = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_SPACE:
				if (down) {
					doPauseResume();
					show();
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
				if (down) {
					mHandler.sendEmptyMessage(JJangPlayer.PLAY_NEXT);
				}
				return true;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				if (down) {
					mHandler.sendEmptyMessage(JJangPlayer.PLAY_PREV);
				}
				return true;
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed only while the bar shows; otherwise it falls through to the
				// caller.
				if (mShowing) {
					if (down) {
						hide();
					}
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	/** A clip ended: the player goes on to the next one. */
	void onCompletion() {
		show();
		// show first makes the bar visible during the switch, and PLAY_NEXT asks the handler for
		// the next clip.
		mHandler.sendEmptyMessage(JJangPlayer.PLAY_NEXT);
	}

	private void updatePausePlay() {
		if (mPauseButton != null) {
			// Before makeControllerView the button is null and nothing is drawn.
			mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		}
	}

	private int setProgress() {
		// Returns 0 before preparation or during a drag, so the loop's next tick is a full second
		// away.
		if (mPlayer == null || !mPlayer.isPrepared() || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// A zero or negative duration leaves the bar where it is instead of dividing by zero.
		if (duration > 0) {
			// For example, 45,300 ms of 90,000 gives 1000 * 45300 / 90000 = 503.
			mProgress.setProgress((int) (1000L * position / duration));
		}
		mEndTime.setText(Common.getPlayTimeStr(duration / 1000));
		mCurrentTime.setText(Common.getPlayTimeStr(position / 1000));
		Message msg = mHandler.obtainMessage(JJangPlayer.SET_PLAY_TIME, position / 1000, 0);
		mHandler.sendMessage(msg);
		return position;
	}

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			int position = setProgress();
			if (mShowing && mPlayer.isPlaying()) {
				// Aligns the ticks to whole seconds: at 12,340 ms the next run comes 660 ms later,
				// at 13,000 ms. The loop ends when the bar hides or playback stops, and show
				// starts it again.
				mRoot.postDelayed(this, 1000 - (position % 1000));
			}
		}
	};

	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			// The bar stays while paused, so the way back to play stays in reach.
			if (mPlayer.isPlaying()) {
				hide();
			} else {
				mRoot.postDelayed(this, sDefaultTimeout);
			}
		}
	};
}
