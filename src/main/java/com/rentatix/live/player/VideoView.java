/*
 * setVideoPath makes a fresh MediaPlayer and prepares it asynchronously. Until onPrepared runs,
 * start and seekTo only record the request in the pending fields, and the getters report those
 * values. onPrepared applies the pending seek and start, then shows the attached MediaController,
 * which polls this view for position and play state. The surface callbacks attach or detach the
 * display whichever of surface and player comes first, and stopPlayback releases the player and
 * clears all pending state.
 */
package com.rentatix.live.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rentatix.live.common.YWMLog;

/**
 * Plays one video file with a MediaPlayer on this surface. Calls made before the file is prepared
 * (start, seekTo) are kept and applied once it is; the picture keeps the video's aspect ratio.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {

	private final YWMLog logger = new YWMLog(VideoView.class);

	private MediaPlayer mMediaPlayer;
	private MediaController mMediaController;
	private SurfaceHolder mSurfaceHolder;
	private boolean mPrepared;
	/**
	 * Set by start before preparation and cleared by pause, so a pause before preparation cancels
	 * the start.
	 */
	private boolean mStartWhenPrepared;
	/**
	 * The pending seek in milliseconds; zero means none.
	 */
	private int mSeekWhenPrepared;
	private int mVideoWidth;
	private int mVideoHeight;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		controller.setMediaPlayer(this);
	}

	public void setVideoPath(String path) {
		// Any previous player is released first, which also clears the pending start and seek.
		stopPlayback();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		try {
			mMediaPlayer.setDataSource(path);
			if (mSurfaceHolder != null) {
				// If the surface is not ready yet, surfaceCreated attaches it later.
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			logger.e("unable to open " + path, e);
			stopPlayback();
		}
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
	}

	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
		} else {
			// For example, start followed by seekTo(5000) before preparation makes onPrepared seek
			// to 5000 ms and then start.
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		mStartWhenPrepared = false;
	}

	public void seekTo(int msec) {
		if (mPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public int getCurrentPosition() {
		// Before preparation this reports the pending seek, so the controller shows where playback
		// will begin.
		return mPrepared ? mMediaPlayer.getCurrentPosition() : mSeekWhenPrepared;
	}

	public int getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	public boolean isPrepared() {
		return mPrepared;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mSeekWhenPrepared > 0) {
			// The seek runs before start so that playback begins at the requested position.
			mp.seekTo(mSeekWhenPrepared);
			mSeekWhenPrepared = 0;
		}
		if (mStartWhenPrepared) {
			mStartWhenPrepared = false;
			mp.start();
		}
		if (mMediaController != null) {
			// Showing the controller starts its progress loop now that position and duration are
			// real.
			mMediaController.show();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mMediaController != null) {
			mMediaController.onCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		logger.e("playback error " + what + "/" + extra);
		stopPlayback();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until the video size is known both sizes are 0, so the view takes the parent's size, or
		// 0 when the spec is unspecified.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// Cross-multiplying compares aspect ratios without division. A 1920x1080 video in a
			// 1080x1080 space gives 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 = 607
			// and the width stays 1080.
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
		if (mMediaPlayer != null) {
			// The player is kept; only its display is detached until a new surface arrives.
			mMediaPlayer.setDisplay(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Leaving the window releases the player, so a reattached view needs setVideoPath again.
		stopPlayback();
		super.onDetachedFromWindow();
	}
}
