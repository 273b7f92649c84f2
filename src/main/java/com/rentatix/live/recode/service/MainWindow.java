/*
 * Manages a recorder window layered over the camera preview, keeping its shared views and state
 * for the subclasses that build the actual layout. It routes zoom changes from the preview overlay
 * to the surface view and shows storage figures. It keeps a "last capture" thumbnail button
 * current through three AsyncTask loaders, and opens the item behind it in a player or gallery.
 * currentWindowMode decides whether an update is shown at once; when it is not shown,
 * isDataChanged is set instead. A finished video that arrives while a thumbnail loader runs, or
 * while the screen is off, is parked in savedMovieData under mutext. It is replayed 5 seconds
 * after setScreenLock(true). onDestory cancels that replay, stops the loaders and releases the
 * sound pool.
 */
package com.rentatix.live.recode.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.R;
import com.rentatix.live.camera.PreviewFrameLayout;
import com.rentatix.live.camera.ThumbnailController;
import com.rentatix.live.camera.Util;
import com.rentatix.live.camera.common.ApiHelper;
import com.rentatix.live.camera.gallery.BaseImage;
import com.rentatix.live.camera.gallery.VideoObject;
import com.rentatix.live.camera.ui.DialogWindow;
import com.rentatix.live.camera.ui.PreviewOverlay;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.gallery.ImagePagerActivity;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.notification.NotificationCenter;
import com.rentatix.live.player.JJangPlayer;
import com.rentatix.live.recode.JSurfaceView;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.task.FileChecker;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.util.TransformationUtils;
import com.rentatix.live.vo.LiveLogVo;
import com.rentatix.live.vo.MemoryVo;
import com.rentatix.live.vo.MovieData;
import com.rentatix.live.vo.PhotoData;
import com.rentatix.live.vo.Size;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * None of the view fields are assigned in this class. Methods such as initializeZoom,
 * getPreviewSize, isFloatingMode and setMemoryStatus dereference them without a null check, so a
 * subclass must have set them first.
 */
public abstract class MainWindow implements PreviewFrameLayout.OnSizeChangedListener, WindowManagerImpl {

	private final YWMLog logger = new YWMLog(MainWindow.class);

	protected Context context;

	protected FrameLayout parentView;
	
	protected FrameLayout rootView;
	
	protected ImageView mFocusRectangle;

	protected PreviewFrameLayout mPreviewFrameLayout;

	protected TextView mTitleText;
	
	protected TextView mTimerText;
	
	protected TextView recording_type;
	
	protected TextView recording_time;
	
	protected TextView memory_available_capacity;
	
	protected PreviewOverlay mPreviewOverlay;

	protected JSurfaceView mSurfaceView;
	
	protected CameraOptionsView mCameraOptionsView;
	
	protected FloatingView mFloatingView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	protected AutoboyDataLoader mAutoboyDataLoader = null;
	
	protected LastThumbLoader mLastThumbLoader = null;
	
	protected VideoThumbLoader mVideoThumbLoader;
	
	protected MemoryVo mMemoryVo;
	
	protected AdvView mAdvView;
	
	protected HelpView mHelpView;

	/**
	 * Two-decimal format used for landscape and one-decimal format used for portrait; '#' drops
	 * trailing zeros, so 12.347 gives "12.35" or "12.3", and 32.0 gives "32" in both.
	 */
	protected DecimalFormat format1 = new DecimalFormat("###.##");
	protected DecimalFormat format2 = new DecimalFormat("###.#");

	protected float mZoomMax;
	
	protected ThumbnailController mThumbController;
	
	protected RecorderPreview.PreviewActionListener previewActionListener;
	
	protected MainWindowCallbackListener mainWindowCallbackListener;
	
	protected DBHelper dbHelper;
	
	protected ContentResolver mContentResolver;
	
	protected LiveLoadingIndicator mLiveLoadingIndicator;
	
	protected LiveLogView mLiveLogView;
	
	protected SoundPool soundPool;
	
	protected int shutterSound;
	
	protected static final int SNAPSHOT_START = 1;
	protected static final int SNAPSHOT_DONE = 2;
	protected static final int SNAPSHOT_FAIL = 3;
	
	/**
	 * A value of 1 means the window is not in background mode (see isBackgroundMode); every
	 * thumbnail update below is applied immediately only in mode 1.
	 */
	protected int currentWindowMode = 1;
	
	/**
	 * Set whenever a thumbnail update is skipped because of the mode, live streaming or a hidden
	 * button, so the refresh can be done later; nothing in this class clears it.
	 */
	protected boolean isDataChanged = false;
	
	/**
	 * The gallery item the thumbnail button refers to; it is replaced after a photo capture, a
	 * video thumbnail or the gallery fallback in LastThumbLoader. Its type chooses the
	 * onItemChanged flag when no DB record is known.
	 */
	protected BaseImage selectThumbObject ;

	/**
	 * Decodes every 8th pixel in each direction, so a 4000x3000 JPEG becomes 500x375, 1/64 of the
	 * pixels.
	 */
	protected final int IMAGE_SAMPLE_SIZE = 8;
	
	protected boolean isInitWindow = false;
	
	public MainWindow(Context context, FrameLayout parentView,
			MainWindowCallbackListener mainWindowCallbackListener, RecorderPreview.PreviewActionListener previewActionListener){
		this.context = context;
		this.parentView = parentView;
		this.previewActionListener = previewActionListener;
		this.mainWindowCallbackListener = mainWindowCallbackListener;
		dbHelper = new DBHelper(context);
		mContentResolver = context.getContentResolver();
		// A single stream is enough for the shutter click; load returns the sound ID at once but
		// loads asynchronously, so a play issued before loading ends may stay silent.
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
		shutterSound = soundPool.load(context, R.raw.camera_click, 0);
	}

    /**
     * Removes index 0 only after isInitlized has confirmed that this child is a JSurfaceView, so
     * no other view at that index is removed.
     */
    public void removeSurfaceView(){
    	if(isInitlized()){
    		rootView.removeViewAt(0);
    	}
    }

    /**
     * True only when the field is set and a JSurfaceView actually sits at index 0 of rootView; it
     * does not check that the child is the same instance as mSurfaceView.
     */
    public boolean isInitlized(){
    	boolean retval = false;
		if (mSurfaceView != null) {
			View view = rootView.getChildAt(0);
			if (view != null && view instanceof JSurfaceView) {
				retval = true;
			}
		}
    	
    	return retval;
    }
    
	public void onDestory() {
		
		// Cancelled first so a pending replay cannot start a new VideoThumbLoader after the
		// loaders below are stopped.
		handler.removeCallbacks(createThumbnailRunnable);
		
		if(mCameraOptionsView != null){
			mCameraOptionsView.onDestory();
		}
		
		if(mLastThumbLoader != null){
			mLastThumbLoader.stop();
		}
		
		if(mVideoThumbLoader != null){
			mVideoThumbLoader.stop();
		}
		
		if(mAdvView != null){
			mAdvView.clearAdView();
		}
		
		if(mAutoboyDataLoader != null){
			mAutoboyDataLoader.stop();
		}
		
		if(soundPool != null){
			// After release, shootSound must not be called on this window.
			soundPool.release();
		}
		
		if(mLiveLogView != null){
			mLiveLogView.onDestory();
		}
	}
		
    /**
     * The given ratio becomes the upper bound, and the value saved in RecordPreferences is the
     * starting position of the overlay's zoom control.
     */
    public void initializeZoom(float zoomRatio) {
    		mZoomMax = zoomRatio;
    		float zoomValue = RecordPreferences.getZoomValue(context);
    		mPreviewOverlay.setupZoom(mZoomMax, zoomValue, new ZoomChangeListener());
	}
	
	public void onSizeChanged(int width, int height) {
		mPreviewOverlay.onPreviewAreaChanged(new RectF(0, 0, width, height));
	}

	private class ZoomChangeListener implements
			PreviewOverlay.OnZoomChangedListener {

		@Override
		public void onZoomValueChanged(float ratio) {
			if (mSurfaceView != null) {
				// The cast truncates, so a ratio of 2.7 reaches the surface view as 2.
				mSurfaceView.setZoom((int) ratio);
			}
		}

		@Override
		public void onZoomStart() {
			// NOP
		}

		@Override
		public void onZoomEnd() {
			// NOP
		}
	}
	
	public void toggleRecording(View view){
		mainWindowCallbackListener.toggleRecording();
	}
	
	public void toggleSnapshot(View view){
		mainWindowCallbackListener.toggleSnapshot();
	}
	
	public void shootSound(){
		soundPool.play(shutterSound, 1, 1, 0, 0, 1);
	}
	
	/**
	 * The floating view is initialised as disabled unless background recording is paid; the memory
	 * label is then filled from the listener's current figures.
	 */
	public void initScreen(){
		boolean disable = !mainWindowCallbackListener.isPaidBackgroundRecording();

		mFloatingView.setInitialize(disable);
		refreshMemoryStatus(mainWindowCallbackListener.getMemoryStatusInfo());
	}
	
	/**
	 * Checks only the GPS provider; both catch blocks end in false, as does any missing service.
	 */
	public boolean isAvailableLocationService(){
		boolean isEnabled = false;
		
		LocationManager loseLocationManager;
		
		try{
			loseLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			isEnabled = loseLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}catch(IllegalArgumentException ex){
		}catch(RuntimeException ex){
		}
		
		return isEnabled;
	}
	
    /**
     * Applies a fresh photo straight from the JPEG bytes without a DB query, but only in mode 1
     * with the button visible; otherwise it only marks the data as changed.
     */
    public void setLastPictureThumb(PhotoData photoData, byte[] data, int degree, Uri uri, long startTime) {
    	if(currentWindowMode == 1){
    		if(getThumbnailButton().getVisibility() == View.VISIBLE){
    			BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = IMAGE_SAMPLE_SIZE;
    			// Decoded at 1/8 scale and then rotated by degree, so the button shows the photo
    			// upright.
    			Bitmap miniThumbBitMap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    			miniThumbBitMap = Util.rotate(miniThumbBitMap, degree);
    			mThumbController.setData(uri, miniThumbBitMap);
    			mThumbController.setLastPhotoData(photoData);

    			// The row id comes from the URI's last path segment, with 0 passed as the fallback
    			// to UaTools.getValue.
    			selectThumbObject = new com.rentatix.live.camera.gallery.Image(mContentResolver,
			    		UaTools.getValue(uri.getLastPathSegment(), 0L),
			    		uri,
			    		0L,
			    		startTime,
			    		degree,
			    		uri.getPath());
    			
    			onItemChanged(false);    			
    		}else{
    			isDataChanged = true;    			
    		}
    	}else{
    		isDataChanged = true;    		
    	}
    }    
    
	/**
	 * Does nothing, not even setting isDataChanged, while the button has not been measured (width
	 * or height 0).
	 */
	public void updateThumbnailButton() {
    	if(getThumbnailButton().getMeasuredWidth() != 0
    		&&  getThumbnailButton().getMeasuredHeight() != 0){
			
	    	if(currentWindowMode == 1
	    			&& getThumbnailButton().getVisibility() == View.VISIBLE){
				// Any earlier loader is stopped before a new one is started, so two loaders never
				// write the controller at once through this path.
				if(mLastThumbLoader != null){
					mLastThumbLoader.stop();
				}
	    		// Load the thumbnail from the disk.
				mLastThumbLoader = new LastThumbLoader();			
				mLastThumbLoader.execute();
	    	}else{
	    		isDataChanged = true;
	    	}
    	}
	}

	/**
	 * Synchronized because both this method and refreshMemoryStatus lock on this instance. While
	 * live streaming, the clip is only flagged. Otherwise it may be handed to the upload service,
	 * and then either gets a thumbnail now or is parked for createThumbnailRunnable.
	 */
	public synchronized void onVideoFileAdded(final MovieData movieData) {
		
		if(mSurfaceView.isLiveStreaming()){
			isDataChanged = true;			
		}else{
			
			// Upload starts only when the Common checks for upload and network pass and the clip
			// is not too short by Common.isTooShortVideo with threshold 10.
			if(Common.isAvaliableYoutubeUploadAndNetwork(context) && !Common.isTooShortVideo(movieData, 10)){
				previewActionListener.startUploadService(movieData);
			}
			
			if(AndroidUtil.isScreenOn(context)){
				
				if (mVideoThumbLoader != null && mVideoThumbLoader.getStatus() == AsyncTask.Status.RUNNING) {
					// A loader is busy, so the clip is parked; a later clip overwrites an earlier
					// parked one, and only the newest is kept.
					synchronized (mutext) {
						savedMovieData = movieData.clone();
					}
				} else {
					if(mVideoThumbLoader != null){
						mVideoThumbLoader.stop();
					}
					mVideoThumbLoader = new VideoThumbLoader();
					mVideoThumbLoader.execute(movieData);
				}
				
			}else{
				// With the screen off no thumbnail is built; the parked clip waits for
				// setScreenLock(true).
				synchronized (mutext) {
					savedMovieData = movieData.clone();
				}
			}
		}
	}
	
	/**
	 * Holds at most one pending clip; it is written under mutext and cleared only by
	 * createThumbnailRunnable.
	 */
	private MovieData savedMovieData = null;
	
	private Object mutext = new Object();
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the window, so the
	 * runnable runs on that thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Takes a clone of the parked clip and clears the slot inside the lock, so a clip parked
	 * meanwhile is kept for the next run. It then starts a loader only if none is running.
	 */
	private Runnable createThumbnailRunnable = new Runnable() {
		@Override
		public void run() {
			if(savedMovieData != null){
				MovieData movieData = null;
				synchronized (mutext) {
					movieData = savedMovieData.clone();
					savedMovieData = null;
				}
				
				if (movieData != null && (mVideoThumbLoader == null || mVideoThumbLoader.getStatus() != AsyncTask.Status.RUNNING)) {
					if(mVideoThumbLoader != null){
						mVideoThumbLoader.stop();
					}				
					mVideoThumbLoader = new VideoThumbLoader();
					mVideoThumbLoader.execute(movieData);	
				}
			}
		}
	};
	
	/**
	 * Turning the screen on schedules the parked-clip replay 5000 ms later; turning it off cancels
	 * a replay still pending.
	 */
	public void setScreenLock(boolean isScreenOn){
		if(isScreenOn){
			handler.postDelayed(createThumbnailRunnable, 5000);			
		}else{
			handler.removeCallbacks(createThumbnailRunnable);
		}
	}
	/**
	 * 
	 * @return true if the floating view is visible.
	 */
	public boolean isFloatingMode() {
		return this.mFloatingView.getVisibility() == View.VISIBLE;
	}
	
	public FloatingView getFloatingView(){
		return this.mFloatingView;
	}
	
	/**
	 * Priority is last movie, then last photo, then the controller's URI. The movie intent gets
	 * FLAG_ACTIVITY_NEW_TASK while the photo intent does not.
	 */
	public void viewLastImage(){
		if(mThumbController.getLastMovieData() != null){
			MovieData v = mThumbController.getLastMovieData();
			Intent intent = new Intent(context, JJangPlayer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("startTime", v.getStarttime());
			intent.putExtra("movieType", v.getType());
			IntentHandler.startPendingIntent(context, intent);			
		}else if(mThumbController.getLastPhotoData() != null){
			PhotoData photoData = mThumbController.getLastPhotoData();
			Intent intent = new Intent(context, ImagePagerActivity.class);
			intent.putExtra("startTime", photoData.getStartTime());
			intent.putExtra("saveTime", photoData.getSavetime());
			IntentHandler.startPendingIntent(context, intent);				
		}else if(mThumbController.isUriValid()){
			// Both fallbacks cast context to GlobalApplication for the toast, so this path needs
			// the application context.
			if (ApiHelper.HAS_APP_GALLERY) {
				if (!IntentHandler.viewLastImage(context, mThumbController.getUri())) {
					((GlobalApplication) context).showToast("The device is not able to execute this function.", Toast.LENGTH_SHORT);
				}
			} else {
				if(!IntentHandler.viewThumbnail(context, mThumbController.getUri())){
					((GlobalApplication) context).showToast("The device is not able to execute this function.", Toast.LENGTH_SHORT);
				}
			}
		}
	}	
	
	public void setAdvVisibility(int visibility){
		if(mAdvView != null){
			mAdvView.setVisible(visibility);
		}
	}
	
	public abstract void checkRecorderMode();
	public abstract void setWindowMode(int mode);
	public abstract void setDisplay() ;
	
	public abstract void initialize();
	public abstract void onTouchDown();
	public abstract void onStartPhotoCapture();
	public abstract void onStopPhotoCapture();
	public abstract void onRecordingStarted();
	public abstract void onRecordingStoped();
	
	public abstract void onTakePicture(int error);
	
	public abstract void onCamcorderModeChanged();
	
	public abstract void onFullScreenChanged();
	
	public abstract void onItemChanged(boolean isVideo);
	
	public abstract void onPreivewStarted();
	
	public abstract boolean isAvailableFinishFromService();
	
	public abstract int getWindowMode();
	
	public abstract void onWindowShown();
	
	public abstract void showControlBar();
	public abstract void hideControlBar();
	public abstract void showTitleBar();
	public abstract void hideTitleBar();
	public abstract void showOverlay();
	public abstract void hideOverlay();
	
	public abstract ImageView getThumbnailButton();
	
	public abstract void toggleOverlay();
	
	public abstract void setRecordingTitleText(String title);
	
	public abstract void setRecordingTypeText();
	
	public abstract void setRecordingTime(String text);
	
	public abstract void setVisiblePhotoStatusIcon(int visibily);
	
	public abstract View getContainer();
			
	public void showHelp(int helpType)
	{
		mHelpView.show(helpType);
	}
	
	public boolean isPortraitMode(){
    	return RecordPreferences.isPortraitMode(context);
	}
	
	public boolean isBackgroundMode(){
		return this.currentWindowMode != 1;
	}
	
	/**
	 * Uses measured sizes, so before the first layout pass this returns 0x0.
	 */
	public Size getPreviewSize() {
		int width = mPreviewOverlay.getMeasuredWidth();
		int height = mPreviewOverlay.getMeasuredHeight();
		Size size = new Size(width, height);
		return size;
	}
	
	public void setFloatingViewVisibility(int visibility){
		if(mFloatingView != null){
			mFloatingView.setVisibility(visibility);
		}
	}
	
	/**
	 * The tag is 1 for a live status and null otherwise; refreshMemoryStatus always passes false.
	 */
	public void setMemoryStatus(String text, boolean isLive)
	{
		memory_available_capacity.setText(text);
		memory_available_capacity.setTag(isLive ? 1 : null);
	}
	
	/**
	 * The confirm button has no action; the clean-file button runs a FileChecker. On success it
	 * asks the listener to refresh memory status so the label shows the freed space.
	 */
	public void showCleanStorageDialog(String value){
		mainWindowCallbackListener.getDialogWindow().showAlertDialog(AndroidUtil.getString(context, R.string.app_name),
				value,
				AndroidUtil.getString(context, R.string.confirm), null,
				AndroidUtil.getString(context, R.string.clean_file),
				new Runnable(){

					@Override
					public void run() {
						FileChecker fileChecker = new FileChecker(context, new FileChecker.FileCheckerCallbackListener(){
							@Override
							public void onSuccess() {
								Common.toastGolbal(context, AndroidUtil.getString(context, R.string.clean_file_success), Toast.LENGTH_SHORT);
								mainWindowCallbackListener.startRefreshMemoryStatus();
							}
							@Override
							public void onFail() {
								Common.toastGolbal(context, AndroidUtil.getString(context, R.string.clean_file_fail), Toast.LENGTH_SHORT);
							}});
						fileChecker.execute();
					}
			
				});
	}

	/**
	 * Updates the label only in camcorder mode index 0 outside background mode. With
	 * availableMemory 12.347 and totalMemory 32.0 the label shows "12.35GB/32GB" in landscape and
	 * "12.3GB/32GB" in portrait.
	 */
	public synchronized void refreshMemoryStatus(MemoryVo memoryVo)
	{
		int cameraMode = RecordPreferences.getCamcorderModeIndex(context);
		if(cameraMode == 0){
			// A null or erroneous value returns before mMemoryVo is stored, so the previous
			// figures stay; in other camcorder modes even a null value is stored.
			if(memoryVo == null || memoryVo.isExistError()) return;
			if(!isBackgroundMode()){
				boolean isLive = false;
				String totalSize = "";
				String availableSize = "";
				String text = "";
				
				if(isPortraitMode()){
					totalSize = format2.format(memoryVo.getTotalMemory());
					availableSize = format2.format(memoryVo.getAvailableMemory());
				}else{
					totalSize = format1.format(memoryVo.getTotalMemory());
					availableSize = format1.format(memoryVo.getAvailableMemory());
				}
				
				text = String.format("%sGB/%sGB", availableSize, totalSize);
				setMemoryStatus(text, isLive);
			}
		}
		mMemoryVo = memoryVo;
	}
	
	/**
	 * A null message hides the indicator; any other message shows it with that text.
	 */
	public synchronized void setLiveLoadingMessage(String msg)
	{
		if(msg == null)
		{
			mLiveLoadingIndicator.setVisible(View.GONE);
		} else
		{
			mLiveLoadingIndicator.setVisible(View.VISIBLE);
			mLiveLoadingIndicator.setMessage(msg);
		}
	}
	
	public abstract void addSurfaceView(JSurfaceView surfaceView);
	
	public FrameLayout getRootView(){
		return this.rootView;
	}
	
	/**
	 * Implemented by the component that owns recording, capture and dialogs; this window calls it
	 * for actions and status instead of driving the camera itself.
	 */
	public interface MainWindowCallbackListener{
		void takePicture();
		void stopPhotoRecording();
		void stopVideoRecording();
		void startRefreshMemoryStatus();
		
		boolean isVideoRecording();
		boolean isPhotoRecording();
		boolean isPaidBackgroundRecording();
		boolean isAppForegroundStatus();
		
		void launchRecorderActivity();
		MemoryVo getMemoryStatusInfo();
		void toggleSnapshot();
		
		void forceHideWindow();
		
		void setVideoType(final int type);
		
		void checkLogin(boolean isForce);
		
		boolean isLiveStreamingOnAir();
		
		boolean isLiveStreaming();
		
		void changeScale();
		
		void switchCamera();
		
		void toggleRecording();
		
		void hideFloatingView();
		
		int getCurrentRecordingTime();
		
		boolean isMainAnimationInitialized();
		
		void setMainAnimationInitialized(boolean value);
		
		DialogWindow getDialogWindow();
		DialogWindow getEditDialogWindow();
		boolean isWindowShown();
		void setArchiveMovie();
		
		void loadAddressData();
		
		void showProFeatureDialog();
		void startBackgroundRecording();
		
		void destoryWindow();
		
		void reloadDisplay();
		
		void logoutComplete();
		
		NotificationCenter getNotificationCenter();
		Intent getLastBatteryLevel();
		
		void setLiveLogs(List<LiveLogVo> logVos);
		List<LiveLogVo> getLiveLogs();
	}

	public abstract void addLiveLog(final LiveLogVo liveLog);
	
    /**
     * Rebuilds the button from storage. It tries the newest video row for the current date type
     * first, then the newest photo row, and falls back to the first gallery thumbnail when neither
     * yields a bitmap. The controller's last movie or photo is set on the background thread.
     */
    private class LastThumbLoader extends TokAsyncTask {

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			AsyncTaskResult<Object> result = null;
			try {
				
				Bitmap miniThumbBitMap = null;	
				Uri uri = null;
				
				String dateType = Common.getDateTypeStr(context);
				// Limited to one row, so the list holds at most the newest video.
				List<MovieData> movieDatas = dbHelper.getLatedVideoData(dateType, 1);
				if(movieDatas != null && movieDatas.size() != 0){
					MovieData movieData = movieDatas.get(0);
					
					if(movieData != null){
						String sfullPath = "content://" + movieData.get_path();
						uri = Uri.parse("file://" + movieData.getFilename());
	        			miniThumbBitMap = imageLoader.loadImageSync(sfullPath);
	        			mThumbController.setLastMovieData(movieData);
					}
				}else{
					PhotoData photoData = dbHelper.getLatedPhotoData(dateType);
					if(photoData != null){
						String sfullPath = "content://" + photoData.get_path();
						uri = Uri.parse("file://" + photoData.getFilename());
	        			miniThumbBitMap = imageLoader.loadImageSync(sfullPath);
	        			mThumbController.setLastPhotoData(photoData);
					}
				}
				
                // Reached when there is no row, the row is null or the image loader returned no
                // bitmap.
                if(miniThumbBitMap == null){
            		ArrayList<BaseImage> list = com.rentatix.live.camera.gallery.ImageManager.loadThumbnailList(
            				context,
            				mContentResolver,
    	                    1, // bucketID
    	                    true, // addEmpty in front
    	                    1
                    );   	
            		
            		if(list != null && list.size() > 0){
            			selectThumbObject = list.get(0);
            			
            			if(selectThumbObject instanceof VideoObject){
        					VideoObject videoObject = (VideoObject) selectThumbObject;
        					miniThumbBitMap = videoObject.miniThumbBitmap();
        				}else{
        					miniThumbBitMap = selectThumbObject.miniThumbBitmap();
        				}
        				
            			uri = selectThumbObject.fullSizeImageUri();
            		}
                }    
                // Either member may be null here; onPostExecute rejects the result unless both are
                // present.
                DataVo dataVo = new DataVo(miniThumbBitMap, uri);
                
                result = new AsyncTaskResult<Object>(dataVo);
			} catch (Exception ex) {
				logger.e("error");
				result = new AsyncTaskResult<Object>(ex);
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> aTaskResult) {
			super.onPostExecute(aTaskResult);
			if (aTaskResult != null && aTaskResult.getResult() != null) {
				DataVo dataVo = (DataVo) aTaskResult.getResult();
				// A bitmap is accepted only with positive width and height and a URI; anything
				// else clears the button through setData(null, null).
				if (dataVo != null && dataVo.getUri() != null && dataVo.getBitmap() != null && dataVo.getBitmap().getWidth() > 0 && dataVo.getBitmap().getHeight() > 0) {
					mThumbController.setData(dataVo.getUri(), dataVo.getBitmap());
					// A known movie counts as a video even if a last photo is also set. Without
					// either, the type of selectThumbObject decides, and if it is null
					// onItemChanged is not called.
					if(mThumbController.getLastMovieData() != null){
						onItemChanged(true);					
					}else if(mThumbController.getLastPhotoData() != null){
						onItemChanged(false);					
					}else{
						if(selectThumbObject != null){
							if(selectThumbObject instanceof VideoObject){
								onItemChanged(true);								
							}else{
								onItemChanged(false);								
							}
						}
					}
					
				} else {
					mThumbController.setData(null,null);
				}
			} else {
				mThumbController.setData(null, null);
			}
		}
		
		/**
		 * Carries the bitmap and URI together from doInBackground to onPostExecute.
		 */
		private class DataVo {
			private Bitmap bitmap;
			private Uri uri;

			public DataVo(Bitmap bitmap, Uri uri) {
				this.bitmap = bitmap;
				this.uri = uri;
			}

			public Bitmap getBitmap() {
				return bitmap;
			}

			public void setBitmap(Bitmap bitmap) {
				this.bitmap = bitmap;
			}

			public Uri getUri() {
				return uri;
			}

			public void setUri(Uri uri) {
				this.uri = uri;
			}
		}
	}

    /**
     * Maps a gallery item (params[0]) to its DB record by id and media type, then opens it. Media
     * type 3 reads a video row and 1 a photo row. Any other type, or an id of 0 or less, leaves
     * the result null, so nothing is opened.
     */
    private class AutoboyDataLoader extends TokAsyncTask {

		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			AsyncTaskResult<Object> result = null;
			try {
				long rowId = 0;
				int mediaType = 0;
				
				BaseImage baseImage =  (BaseImage) params[0];

				if(baseImage instanceof com.rentatix.live.camera.gallery.Image){
					com.rentatix.live.camera.gallery.Image temp = (com.rentatix.live.camera.gallery.Image) baseImage;
					rowId = temp.getId();
					mediaType = temp.getMediaType();
				}else if(baseImage instanceof VideoObject){
					VideoObject videoObject = (VideoObject) baseImage;
					rowId = videoObject.getId();
					mediaType = videoObject.getMediaType();
				}
				
				if(rowId > 0){
					if(mediaType == 3){
						MovieData entry = dbHelper.getVideoDataById(rowId);
						result = new AsyncTaskResult<Object>(entry);						
					}else if(mediaType == 1){
						PhotoData photoData = dbHelper.getPhotoDataById(rowId);
						result = new AsyncTaskResult<Object>(photoData);
					}
				}
               
			} catch (Exception ex) {
				logger.e("error");
				result = new AsyncTaskResult<Object>(ex);
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> aTaskResult) {
			super.onPostExecute(aTaskResult);
			if (aTaskResult != null && aTaskResult.getResult() != null) {
				Object obj = aTaskResult.getResult();
				if(obj != null){
					// Uses the same activities and extras as viewLastImage, so the player or pager
					// opens the same way from either path.
					if(obj instanceof MovieData){
						MovieData v = (MovieData) obj;
						Intent intent = new Intent(context, JJangPlayer.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("startTime", v.getStarttime());
						intent.putExtra("movieType", v.getType());
						IntentHandler.startPendingIntent(context, intent);			
					}else if(obj instanceof PhotoData){
						PhotoData photoData = (PhotoData) obj;
						Intent intent = new Intent(context, ImagePagerActivity.class);
						intent.putExtra("startTime", photoData.getStartTime());
						intent.putExtra("saveTime", photoData.getSavetime());
						IntentHandler.startPendingIntent(context, intent);					
					}
				}
			}
		}
	}   
    
    /**
     * Builds the thumbnail for a just-saved clip (params[0]). It grabs a MICRO_KIND frame from the
     * file and center-crops it to a square of the noti_inbox_size dimension for the notification's
     * large icon. The frame is stored on the MovieData even when it is null.
     */
    private class VideoThumbLoader extends TokAsyncTask {
		@Override
		protected AsyncTaskResult<Object> doInBackground(Object... params) {
			AsyncTaskResult<Object> result = null;
			try {
				MovieData movieData = (MovieData) params[0];		

				if(movieData != null){
					Bitmap videoFrameBitmap = ThumbnailUtils.createVideoThumbnail(movieData.getFilename(), Thumbnails.MICRO_KIND);
					
		    		if(videoFrameBitmap != null){
		    			
						int miniThumbMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.noti_inbox_size);
						Bitmap large_icon = TransformationUtils.centerCrop(null, videoFrameBitmap, miniThumbMaxWidth, miniThumbMaxWidth);
						
						movieData.setLargeIcon(large_icon);
		    		}
	    			
	    			movieData.setBitmap(videoFrameBitmap);
				}
				
                result = new AsyncTaskResult<Object>(movieData);
			} catch (Exception ex) {
				logger.e("error");
				result = new AsyncTaskResult<Object>(ex);
			}
			return result;
		}

		@Override
		protected void onPostExecute(AsyncTaskResult<Object> aTaskResult) {
			super.onPostExecute(aTaskResult);
			// Only a clip with a frame bitmap goes on; a clip without one produces no update and
			// no onItemChanged call.
			if(aTaskResult.getResult() != null){
				MovieData movieData = (MovieData) aTaskResult.getResult();
				if(movieData != null){
					Bitmap miniThumbBitMap = movieData.getBitmap();
					if (miniThumbBitMap != null) {
						// In mode 1 the button shows the clip right away. In any other mode a
						// notification is posted instead and the data is marked changed.
						// onItemChanged(true) runs in both cases.
						if(currentWindowMode == 1){
							if(movieData.getUri() != null){
								mThumbController.setData(movieData.getUri(), miniThumbBitMap);			    		
								mThumbController.setLastMovieData(movieData);
								mThumbController.updateDisplayIfNeeded();
								// The VideoObject takes its row id from the URI's last path
								// segment, the same way setLastPictureThumb builds its Image.
								selectThumbObject = new VideoObject(
							    		mContentResolver,
							    		UaTools.getValue(movieData.getUri().getLastPathSegment(), 0L),
							    		movieData.getUri(),
							    		0L,
							    		movieData.getStarttime(),
							    		movieData.getUri().getPath());
							}
						}else{
							isDataChanged = true;    			

							String summaryText = Common.getTypeStr(context, movieData.getType());
							String orientationText = Common.getOrientationText(movieData.getOrientation());
							String timeText = com.rentatix.live.util.Util.calTimeStr(movieData.getRecordingTime());
							String fileSizeText = com.rentatix.live.util.Util.calFileSize(movieData.getFilesize());
							// The six fields are type, recording time, file size, video size,
							// orientation and filename joined by " | ". When an address is
							// present, the summary appends " : " and the address.
							String bigText = String.format("%s | %s | %s | %s | %s | %s", summaryText, timeText,
									fileSizeText, movieData.getVideoSize(), orientationText, movieData.getFilename());
							String summary;
							if(!TextUtils.isEmpty(movieData.getAddress())){
								summary = String.format("%s : %s", bigText, movieData.getAddress());
							}else{
								summary = bigText;
							}
							
							// This intent has no FLAG_ACTIVITY_NEW_TASK and is handed to the
							// notification center rather than started here.
							Intent intent = new Intent(context, JJangPlayer.class);
							intent.putExtra("startTime", movieData.getStarttime());
							intent.putExtra("movieType", movieData.getType());

							// The cropped large icon is used when it exists; otherwise the raw
							// micro frame serves as both images.
							mainWindowCallbackListener.getNotificationCenter().showBitPictureStyle(context, AndroidUtil.getString(context, R.string.save_recording_movie_success), bigText, movieData.getTitle(), summary,
									movieData.getLargeIcon() == null ? miniThumbBitMap : movieData.getLargeIcon(),
									miniThumbBitMap, intent);
						}
						onItemChanged(true);
					}
				}
			}
		}
	}
}
