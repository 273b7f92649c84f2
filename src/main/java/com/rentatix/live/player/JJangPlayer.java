/*
 * A full-screen player that loads every MovieData row from the database on a background task and
 * picks the first row whose start time equals the startTime extra. It plays that row's file in the
 * VideoView and steps through the list with prev and next. The MediaController gets mHandler and
 * uses it to post messages back: show or hide the info panel, update the date label from a play
 * time in seconds, or ask for the previous or next item. The seek offset, the playing flag and the
 * list index are saved on pause and in instance state. onCreate restores them before loadData
 * runs, so a restored index is not replaced.
 */
package com.rentatix.live.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.MovieImageLoader;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.support.BaseActivity;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.util.Util;
import com.rentatix.live.vo.MovieData;

import java.util.ArrayList;
import java.util.List;

/**
 * 짤방 재생기 
 *
 */
public class JJangPlayer extends BaseActivity {
	
	private final YWMLog logger = new YWMLog(JJangPlayer.class);
	
	/**
	 * Message codes read by mHandler. PLAY_PREV and PLAY_NEXT move through the list, and
	 * SHOW_CONTROLLER and HIDE_CONTROLLER slide the info panel in or out.
	 */
	public static final int PLAY_PREV = 7;
	public static final int PLAY_NEXT = 8;
	public static final int SHOW_CONTROLLER = 9;
	
	public static final int HIDE_CONTROLLER = 6;
	
	public Context mContext;
	
	/**
	 * startTime selects the first item by matching MovieData.getStarttime. When saveTime is above
	 * 0, saveTime minus startTime becomes the first seek, e.g. 1012500 - 1000000 = 12500 ms.
	 */
	private long startTime;
	private long saveTime;
	
	private VideoView videoView;
	/**
	 * Playback offset in milliseconds, taken on pause or save and applied once before being reset
	 * to 0.
	 */
	private int seekPosition;
	/**
	 * True when playback was running at pause, so onResume toggles it back on once.
	 */
	private boolean lastedPlaying;
	private MediaController mMediaController;
	
	private MovieImageLoader movieImageLoader;
	
	protected float screenDensity_ = 1.0f;
	
	private MovieDataLoader movieDataLoader;
	private List<MovieData> movieItems_ = new ArrayList<MovieData>();
	
	/**
	 * Index into movieItems_ of the item being played. It stays -1 until a list loads, and that -1
	 * tells MovieDataLoader to derive the index from startTime.
	 */
	private int currentPosition = -1;
	
	private TextView info_tab;
	private TextView address_tab;
	private TextView date_tab;
	
	/**
	 * Set by onPause so that onResume only restores position and playing state after a real pause,
	 * not on first start.
	 */
	private boolean isPause = false;
	
	boolean isUserLeaveHint;
	
	private DBHelper dbHelper;
	
	private LinearLayout controller;
	
	private LinearLayout mLayoutInfo;
	
	private Animation top_controller_in;
	private Animation top_controller_out;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
           WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The power-mode preference decides whether the screen stays on during playback.
        if(RecordPreferences.isPowerMode(getContext())) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
		
		// Restored values take priority over the launching intent's extras.
		if(savedInstanceState != null) {
			restoreInstance(savedInstanceState);
		} else {
			startTime = getIntent().getLongExtra("startTime", 0L);
			saveTime = getIntent().getLongExtra("saveTime", 0L);
		}
		
		mContext = this;
		setContentView(R.layout.widget_player);
		
		layout_surface = (LinearLayout)findViewById(R.id.layout_surface);
		layout_surface.setOnClickListener(clickListener);
		
		top_controller_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_down);
		top_controller_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_up);
		// Only the slide-up animation has a listener, which hides the panel once the slide
		// finishes.
		top_controller_out.setAnimationListener(hideAnimationListener);
		
		videoView = (VideoView)findViewById(R.id.surface);
		
		mLayoutInfo = (LinearLayout)findViewById(R.id.player_layout_info);
		controller = (LinearLayout)findViewById(R.id.controller);
		
		date_tab = (TextView)findViewById(R.id.date_tab);
		address_tab = (TextView)findViewById(R.id.address_tab);
		info_tab = (TextView)findViewById(R.id.info_tab);
		
		// The controller gets mHandler so it can post SHOW_CONTROLLER, HIDE_CONTROLLER,
		// SET_PLAY_TIME and the prev/next codes back to this activity.
		mMediaController = new MediaController(this, mHandler, controller);
		videoView.setMediaController(mMediaController);
		
		mMediaController.makeControllerView();
		mMediaController.setPrevNextListeners(nextClickListener, prevClickListener);
		
		dbHelper = new DBHelper(getContext());
		
		loadData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong("startTime", startTime);
		outState.putLong("saveTime", saveTime);
		
		// Reads the live position so the saved offset matches what was on screen.
		if(videoView != null) {
			seekPosition = videoView.getCurrentPosition();
		}
		
		outState.putInt("seekPosition", seekPosition);
		outState.putBoolean("lastedPlaying", lastedPlaying);
		outState.putInt("currentPosition", currentPosition);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		restoreInstance(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	private void restoreInstance(Bundle savedInstanceState) {
		
		startTime = savedInstanceState.getLong("startTime", 0);
		saveTime = savedInstanceState.getLong("saveTime", 0);
		
		seekPosition = savedInstanceState.getInt("seekPosition", 0);
		lastedPlaying = savedInstanceState.getBoolean("lastedPlaying", false);
		// The default here is 0, not -1, so after any restore the loader keeps this index and
		// never searches by startTime.
		currentPosition = savedInstanceState.getInt("currentPosition", 0);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		isUserLeaveHint = false;
		
		if(isPause) {
			if(videoView != null) {
				
				// Seeks only when a positive offset was saved, then clears it so a later resume
				// doesn't seek again.
				if(seekPosition > 0) {
					videoView.seekTo(seekPosition);
					seekPosition = 0;
				}
				
				if(lastedPlaying) {
					mMediaController.doPauseResume();
					lastedPlaying = false;
				}
			}
			
			mMediaController.show();
			
			isPause = false;
		}
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Captures the position before pausing, and records whether playback was running, so
		// onResume can restore both.
		if(videoView != null) {
			seekPosition = videoView.getCurrentPosition();
			if(videoView.isPlaying()) {
				lastedPlaying = true;
				mMediaController.doPauseResume();
			}
		}
		
		mMediaController.hide();
		
		isPause = true;
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		
		logger.d("onUserLeaveHint-->");
		
		isUserLeaveHint = true;
	}
	
	private void loadData() {
		if(checkSdCard()) {
			// A running loader is cancelled so an older result cannot overwrite the newer one.
			if(movieDataLoader != null && movieDataLoader.getStatus() == AsyncTask.Status.RUNNING) {
				movieDataLoader.cancel(true);
			}
			
			movieDataLoader = new MovieDataLoader();
			movieDataLoader.execute();
		} else {
			// Without mounted external storage the player shows a toast and closes before any load
			// starts.
			Common.toast(JJangPlayer.this, AndroidUtil.getString(getBaseContext(), R.string.error_message_no_sdcard), Toast.LENGTH_SHORT);
			finish();
		}
	}
	
	private boolean checkSdCard() {
		boolean isSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		return isSDCard;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				
				case R.id.layout_surface :
					// Taps are ignored until the video is prepared.
					if(videoView.isPrepared() && mMediaController != null) {
						toggleMediaControlsVisiblity();
					}
				break;
			}
		}
	};

	/**
	 * Handles play time updates, info visibility and prev/next requests from the controller
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				
				case SHOW_CONTROLLER :
					setVisibleInfo(true);
				break;
				
				case HIDE_CONTROLLER :
					setVisibleInfo(false);
				break;
				
				// arg1 holds the play time in seconds and is added to the item's start time. For
				// example, a start of 1,000,000 ms with arg1 = 75 shows 1,075,000 ms in the user's
				// date format.
				case SET_PLAY_TIME :
					
					MovieData curr = movieItems_.get(currentPosition);
					
					String dateTimeStr = Common.getDateTypeStr(getContext());
					
					date_tab.setText(DateUtil.mills2StrDate(curr.getStarttime() + (msg.arg1 * 1000), dateTimeStr));
					date_tab.requestLayout();
					date_tab.invalidate();
				break;
				
				case PLAY_PREV :
					prev();
				break;
				
				case PLAY_NEXT :
					next();
				break;
			}
		}
	};
	
	@Override
	protected void onStart() {
		
		
		// Removes any pending FADE_OUT before queueing a new one, so only one is queued, delivered
		// sDefaultTimeout (5000 ms) later.
		Message msg = mHandler.obtainMessage(FADE_OUT);
        mHandler.removeMessages(FADE_OUT);
        mHandler.sendMessageDelayed(msg, sDefaultTimeout);

		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		// Stops both background workers so neither keeps running after the activity is gone.
		if(movieImageLoader != null) movieImageLoader.stopThread();
		if(movieDataLoader != null) movieDataLoader.stop();
		
		super.onDestroy();
	}
	
	@SuppressWarnings("unused")
	private void playVideoPlyaer(MovieData movieData) {

		String path = movieData.getFilename();
		
		if(!UaTools.isNull(path)) {
			
			try {
				// The previous clip is stopped before the new path is set.
				videoView.stopPlayback();
				
				videoView.setVideoPath(path);
				videoView.start();
				videoView.requestFocus();
				
				// The one-shot saveTime seek wins over seekPosition. Each is cleared after use so
				// the next clip starts from 0.
				if(saveTime > 0) {
					
					// The millisecond difference is narrowed to int.
					int seekMills = (int)(saveTime - startTime);
					logger.d("seekMills==>" + seekMills);
					
					videoView.seekTo(seekMills);
					saveTime = 0;
				} else if(seekPosition > 0) {
					videoView.seekTo(seekPosition);
					seekPosition = 0;
				}
				
				
			} catch(Exception e) {
				
				// A failed start is logged and playback is stopped rather than rethrown.
				logger.d("error: " + e.getMessage(), e);
				
				if(videoView != null) {
					videoView.stopPlayback();
				}
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events go to the media controller first. The default dispatch runs only when there
		// is no controller or it returns false.
		return mMediaController != null ? mMediaController.dispatchKeyEvent(event) ? true : super.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
	}
	
	private View.OnClickListener prevClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			prev();
		}
	};
	
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			next();
		}
	};
	
	/**
	 * A linear scan that returns the first index whose start time equals startTime, or 0 when
	 * nothing matches or the list is empty.
	 */
	private int getSelectedPosition() {
		
		if(movieItems_ != null) {
			
			for(int i = 0 ; i < movieItems_.size(); i++) {
				if(startTime == movieItems_.get(i).getStarttime()) {
					return i;
				}
			}
		}
		
		return 0;
	}
	
	public void hideMediaController() {
		mMediaController.hide();
	}
	
	public void showMediaController() {
		mMediaController.show();
	}
	
	public void prev() {
		// Does nothing at the first item, so the index never drops below 0.
		if(currentPosition > 0) {
			currentPosition--;
			playSelectedItem();
		}
	}
	
	public void next() {
		// Does nothing at the last item. With 3 items, next works only while currentPosition is 0
		// or 1.
		if((movieItems_.size()-1) > currentPosition) {
			currentPosition++;
			playSelectedItem();
		}
	}
	
	private void playSelectedItem() {
		
		// Assumes currentPosition is a valid index. Playback starts before the info labels are
		// filled.
		MovieData vo = movieItems_.get(currentPosition);
		playItem(vo);
		
		String orientation = Common.getOrientationTextFullName(mContext, vo.getOrientation());
		
		// The info line reads as formatted file size, video size and orientation name, separated
		// by bars.
		info_tab.setText(String.format("%s | %s | %s", Util.calFileSize(vo.getFilesize()), vo.getVideoSize(), orientation));
		
		// An empty address falls back to the localized no-address string.
		if(!TextUtils.isEmpty(vo.getAddress())) {
			address_tab.setText(vo.getAddress());
		} else {
			address_tab.setText(AndroidUtil.getString(mContext, R.string.no_address_info));
		}
	}
	
	private void playItem(MovieData movieData) {
		
		if(movieData != null && !TextUtils.isEmpty(movieData.getFilename())) {
			playVideoPlyaer(movieData);
		}
	}
	
	private void toggleMediaControlsVisiblity() {
		if (mMediaController.isShowing()) {
			mMediaController.hide();
        } else {
        	mMediaController.show();
        }
    }
	
	/**
	 * Reads all MovieData rows off the main thread. A database exception is returned inside the
	 * result instead of being thrown.
	 */
	private class MovieDataLoader extends TokAsyncTask {

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			AsyncTaskResult<Object> result = null;
			
			try {
				
				List<MovieData> movieItems = dbHelper.getMovieDataAll();
				result = new AsyncTaskResult<Object>(movieItems);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				result = new AsyncTaskResult<Object>(e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> result) {
			super.onPostExecute(result);
			
			// A null result, an error or a null list closes the player with a toast, the same as
			// an empty list.
			if(result != null && !result.existError() && result.getResult() != null) {
				
				movieItems_ = (List<MovieData>)result.getResult();
				
				if(movieItems_ != null && movieItems_.size() > 0) {
					
					// Only a fresh start searches by startTime. A restored index is kept as is.
					if(currentPosition < 0) {
						currentPosition = getSelectedPosition();
					}
					
					playSelectedItem();
				} else {
					Common.toast(JJangPlayer.this, AndroidUtil.getString(getBaseContext(), R.string.no_play_error_message), Toast.LENGTH_SHORT);
					finish();
				}
			} else {
				Common.toast(JJangPlayer.this, AndroidUtil.getString(getBaseContext(), R.string.no_play_error_message), Toast.LENGTH_SHORT);
				finish();
			}
		}
	}
	
	private static final int sDefaultTimeout = 5000;
	private static final int FADE_OUT = 1;
	public static final int SET_PLAY_TIME = 2;
	private LinearLayout layout_surface;
	
	/**
	 * Showing makes the panel visible at once with a slide-down. Hiding only starts the slide-up,
	 * and the panel is set GONE when that animation ends.
	 */
	private void setVisibleInfo(boolean isVisible) {
		if(isVisible) {
			mLayoutInfo.startAnimation(top_controller_in);
			mLayoutInfo.setVisibility(View.VISIBLE);
		} else {
			mLayoutInfo.startAnimation(top_controller_out);
		}
	}
	
	/**
	 * Hides the info layout once its slide-out animation ends
	 **/
	private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {
		}

		// GONE is set only here, after the slide-up finishes, so the panel stays visible while it
		// animates out.
		public void onAnimationEnd(Animation animation) {
			mLayoutInfo.setVisibility(View.GONE);
		}
	};
}
