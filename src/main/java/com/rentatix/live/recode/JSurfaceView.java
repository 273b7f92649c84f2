/*
 * Hosts the camera preview surface and drives one Android Camera through preview, MediaRecorder
 * file recording and live streaming through LiveStreaming, reporting state changes and errors to a
 * RecordingActionListener. Camera access goes through openDriver, which opens the device on a
 * HandlerThread and blocks until that thread signals, then applies settings through
 * CameraConfigurationManager. startPreview, startRecording and the stopRecording variants build on
 * it and keep the isRecording, isPreviewRunning and mMediaRecorder fields in step. The camcorder
 * mode preference picks the path: 0 records to a file, 1 streams only, 2 does both. For automatic
 * live resolution an upload speed test runs first, and its result picks preview size, bitrate and
 * frame rate; finished recordings go to SaveFileTask with the MovieData built at start.
 */
package com.rentatix.live.recode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.rentatix.live.R;
import com.rentatix.live.camera.CameraConfigurationManager;
import com.rentatix.live.camera.CameraHolder;
import com.rentatix.live.camera.ui.DialogWindow;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.Constants;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.YWMUtil;
import com.rentatix.live.common.core.VideoSizeUtils;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.net.AsyncTaskResult;
import com.rentatix.live.notification.NotificationCenter;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.task.CreateSrtFileTask;
import com.rentatix.live.task.RemoveFileTask;
import com.rentatix.live.task.SaveFileTask;
import com.rentatix.live.task.TokAsyncTask;
import com.rentatix.live.util.Connectivity;
import com.rentatix.live.util.Util;
import com.rentatix.live.video.youtube.streaming.LiveOptions;
import com.rentatix.live.video.youtube.streaming.LiveStreaming;
import com.rentatix.live.vo.GpsData;
import com.rentatix.live.vo.LiveEventData;
import com.rentatix.live.vo.MovieData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Surface view that owns the camera, the recorder and the streaming session; it is also the camera
 * and recorder error callback and the source of live bitrate, frame rate and preview size for
 * CameraConfigurationManager.
 */
@SuppressLint("NewApi")
public class JSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.ErrorCallback, MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener, CameraConfigurationManager.CameraConfigListener {

    /**
     * Error codes passed as errorCode to RecordingActionListener.onError, or to onCameraError for
     * ERROR_MEDIARECORDER_UNKNOWN; checkPreviewError reports ERROR_PREVIEW as non-fatal and every
     * other code as fatal.
     */
    public static final int ERROR_OPEN_CAMERA = 0;
    public static final int ERROR_INIT_CAMERA = 1;
    public static final int ERROR_PREVIEW = 2;
    public static final int ERROR_START_RECORDING = 3;
    public static final int ERROR_STOP_RECORDING = 4;
    public static final int ERROR_DESTORY_CAMERA = 5;
    public static final int ERROR_FORCE_STOP_RECORDING = 6;
    public static final int ERROR_SNAPSHOT = 7;
    public static final int ERROR_MEDIARECORDER_UNKNOWN = 8;

    private final YWMLog logger = new YWMLog(JSurfaceView.class);

    /**
     * Created on the first open and reused; its looper runs the camera open attempts, and its
     * monitor is what newOpenCamera holds while it waits for them.
     */
    private CameraHandlerThread mThread = null;

    private boolean isRecording;
    private DBHelper dbHelper;
    /**
     * Metadata for the recording in progress, created after MediaRecorder.start succeeds; its
     * start time doubles as the record key, and restoreData hands it to the save task after stop.
     */
    private MovieData currentMovieData;
    /**
     * Makes configManager.initFromCameraParameters run only on the first successful open during
     * this view's lifetime, not on each reopen.
     */
    private boolean initialized;

    // camera
    private Camera mServiceCamera;
    /**
     * Parameters read back after configuration in openDriver; the getters read from it, setZoom
     * writes through it, and closeDriver clears it so getCameraParameters reads fresh values from
     * the next camera.
     */
    private Camera.Parameters mSavedParameters;
    /**
     * Id of the open camera, set in oldOpenCamera; profile lookups and isFrontCamera index by it.
     */
    private int mCameraId;
    /**
     * Camcorder profile chosen in openDriver; null when the video quality preference is 1000,
     * which makes recording use individual preference values instead of a profile.
     */
    private CamcorderProfile mProfile;

    private CameraConfigurationManager configManager;

    // sound
    private SoundPool soundPool;
    private int cameraStartSound;
    private int cameraStopSound;
    private AudioManager audioManager;
    private int mNumberOfCameras;
    private int mBackCameraId;
    private int mFrontCameraId;
    /**
     * True from a successful startPreview until stopPreview or a failure; startPreview refuses to
     * run while it is set.
     */
    private boolean isPreviewRunning;

    /**
     * Set while a recording is being started or runs, so rotateCameraDisplay leaves the display
     * orientation alone; every change is also reported to the host.
     */
    private boolean isOrientationLock;

    /**
     * Non-null only while recording to a file; a recording state with this null means a
     * stream-only session, which stop, status and snapshot methods rely on to tell the two apart.
     */
    private MediaRecorder mMediaRecorder;

    private LiveStreaming liveStreaming;
    /**
     * True from DownloadImage.onPreExecute until the test ends or is cancelled; isLiveStreaming
     * counts this window as streaming.
     */
    private boolean isCheckBandWidthMode;
    private NotificationCenter mNotificationCenter;
    /**
     * Ascending ladder of twelve video bitrates in bits per second, 1 to 20 Mbps, indexed by
     * getVideoEncordingBitrateValue.
     */
    private final int[] arrayBitrate = new int[] {
            1000000,
            2000000,
            3000000,
            4000000,
            5000000,
            6000000,
            8000000,
            10000000,
            13000000,
            15000000,
            17000000,
            20000000
    };

    private SaveFileTask mSaveFileTask;
    private DownloadImage mDownloadImage;
    private RemoveFileTask mRemoveFileTask;
    private String saveFilePath;
    private RecordingActionListener recordingActionListener;

    /**
     * Remembers video sizes whose start failed, so a later start falls back to 640x480 and the
     * user is warned once per size.
     */
    private RecorderErrorManager mRecorderErrorManager;

    /**
     * Callbacks through which the view reports camera, recording, streaming, snapshot and
     * file-saving events and queries the host's state; most methods here dereference it, so it
     * must be set before any camera work starts.
     */
    public static interface RecordingActionListener {
        void onOpenCamera();
        void onError(int errorCode, boolean isFatal, Exception e);
        void onPreviewSuccess();
        void onStart();
        void onStop();
        void onPreStart();
        void onPreStop();
        void onCameraClosed();
        void onSaveFileComplete();
        void onSaveVideoFileComplete(MovieData movieData);
        void onSaveFileStarted();
        void onNoSpaceNotice();
        void onNoSpaceError();
        void onCheckingBandwidth();
        void onClosedCheckBandwidth();
        void onOrientationLockChanged(boolean isLock);
        void surfaceCreated(SurfaceHolder holder);
        void surfaceChanged(SurfaceHolder holder, int format, int w, int h);
        void surfaceDestroyed(SurfaceHolder holder);
        void onCameraError(int error);
        void onStartLive(boolean isStartedRecording);
        void onStopLive();
        void onStopLiveOnly(boolean isRemove);
        void onPrepareLive();
        void requestLiveAuth();
        void onChangeZoomSetting();
        boolean isCallMode();
        boolean isWindowShown();
        boolean isProUser();
        boolean isBackgroundMode();
        void setForceStartMode(boolean isForceMode);
        boolean isProcessDied();
        DialogWindow getDialogWindow();
        boolean isDialogShown();
        void savePhotoData(byte[] data, int format, int width, int height, boolean isJpeg);
        void onSnapshotFailed();
        void onSnapshotSuccess();
        void onSnapshotNotSupported();
        void stopService();
        int getCurrentMovieType();
        long getRecordingTime();
        void onChangeOrientationSetting();
        void onStopComplete(boolean isRestartRecording, boolean isRemoveFile);
    }



    public void setRecordingActionListener(RecordingActionListener recordingActionListener) {
        this.recordingActionListener = recordingActionListener;
    }

    /**
     * Builds the view in code with both listeners ready; initialisation loads sounds and helpers
     * and registers the surface callback, but the camera opens only when the surface is created or
     * a preview or recording is requested.
     */
    public JSurfaceView(Context context, RecordingActionListener recordingActionListener, LiveStreaming.LiveEventListener liveEventListener) {
        super(context);
        this.recordingActionListener = recordingActionListener;
		initailize(context, liveEventListener);
	}

	/**
	 * Shared setup for both constructors: camera ids from CameraHolder, the sound pool, database
	 * helper, error manager and config manager, then the surface callback registration.
	 */
	private void initailize(Context context, LiveStreaming.LiveEventListener liveEventListener) {
        liveStreaming = new LiveStreaming(context, liveEventListener);

		mNumberOfCameras = CameraHolder.instance().getNumberOfCameras();
		mBackCameraId = CameraHolder.instance().getBackCameraId();
		mFrontCameraId = CameraHolder.instance().getFrontCameraId();

        logger.e("mNumberOfCameras-->" + mNumberOfCameras);
        logger.e("mFrontCameraId-->" + mFrontCameraId);
        logger.e("mBackCameraId-->" + mBackCameraId);

		
		// A SoundPool with one stream on the system channel plays the start and stop cues; the ids
		// returned by load are what playSound takes later.
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
		cameraStartSound = soundPool.load(context, R.raw.cam_start, 0);
		cameraStopSound = soundPool.load(context, R.raw.cam_stop, 0);
		dbHelper = new DBHelper(context);
		
		mRecorderErrorManager = new RecorderErrorManager(context);
		
		configManager = new CameraConfigurationManager(context, this);

		// The view does not keep the screen on itself; the push-buffer surface type is set for
		// older platforms that need it for camera preview.
		getHolder().setKeepScreenOn(false);
		getHolder().addCallback(this);
	    getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        isRecording = false;
	}

	/**
	 * Layout inflation path: no live event listener is given and recordingActionListener stays
	 * null until setRecordingActionListener is called, which must happen before the surface is
	 * created because surfaceCreated calls the listener.
	 */
	public JSurfaceView(Context context, AttributeSet attr) {
		super(context, attr);
		initailize(context, null);
	}
	
	/**
	 * Created lazily on first use and kept for the view's lifetime.
	 */
	private NotificationCenter getNotificationCenter() {
		if (mNotificationCenter == null)  {
			mNotificationCenter = new NotificationCenter(getContext(), 3001);
		}
		return mNotificationCenter;
	}

    /**
     * Opens and configures the camera only when none is held, then reports onOpenCamera; open
     * failures, including the NullPointerException openDriver throws when no camera came back, are
     * reported as non-fatal ERROR_OPEN_CAMERA.
     */
    public synchronized void initCamera() {
        if (recordingActionListener.isProcessDied()) return;
        if (mServiceCamera == null) {
            try {
                openDriver();
                recordingActionListener.onOpenCamera();
            } catch (NullPointerException e) {
                recordingActionListener.onError(ERROR_OPEN_CAMERA, false, e);
            } catch (Exception e) {
                recordingActionListener.onError(ERROR_OPEN_CAMERA, false, e);
            }
        }
    }

	/**
	 * Starts preview on this view's surface and returns true when a camera is held afterwards.
	 * Nothing happens while recording, while preview already runs, or once the process is marked
	 * dead. In background mode the camera is opened only when isForceStart is set, so without an
	 * already open camera the call returns false. A RuntimeException goes through
	 * checkPreviewError, which shows a retry dialog or reports the error; other failures are
	 * reported as non-fatal ERROR_PREVIEW.
	 */
	public synchronized boolean startPreview(boolean isForceStart) {
        logger.e("startPreview... isPreviewRunning " + isPreviewRunning);
		boolean success = false;
        if (recordingActionListener.isProcessDied() || isRecording || isPreviewRunning) return false;
        try {
			if (!recordingActionListener.isBackgroundMode() || isForceStart) initCamera();
			if (mServiceCamera != null) {
                // The display surface and rotation are applied before startPreview;
                // orientationChanged sets the current camera orientation hint.
                mServiceCamera.setPreviewDisplay(getHolder());
                orientationChanged();
                mServiceCamera.startPreview();
                isPreviewRunning = true;
                recordingActionListener.onPreviewSuccess();
            }
		} catch (IllegalStateException e) {
            isPreviewRunning = false;
			e.printStackTrace();
            recordingActionListener.onError(ERROR_PREVIEW, false, e);
            return false;
        } catch (RuntimeException e) {
            isPreviewRunning = false;
            e.printStackTrace();
            checkPreviewError(ERROR_PREVIEW, e, null, true);
            return false;
        }  catch (Exception e) {
            isPreviewRunning = false;
			e.printStackTrace();
            recordingActionListener.onError(ERROR_PREVIEW, false, e);
            return false;
        }
        // Also reached in background mode without an open camera, which yields false.
        if (mServiceCamera != null) success = true;
		return success;
	}

	/**
	 * Streaming needs both a stored account name and the live-enable preference.
	 */
	private boolean isEnableLiveStreaming() {
		String accountName = AutoBoyPerferernce.getAccountName(getContext());
        return (accountName != null) && AutoBoyPerferernce.isEnableYoutubeLive(getContext());
	}

	/**
	 * Locks orientation for the attempt and keeps it locked only if the start reported success, so
	 * a failed start releases the lock. A bandwidth test in progress counts as success because the
	 * real start follows when the test ends.
	 */
	public synchronized boolean startRecording() {
        boolean startRecording = false;
        if (!isRecording) {
            setOrientationLock(true);
            startRecording = startRecording(false);
            setOrientationLock(startRecording);
        }
        return startRecording;
	}

    /**
     * Dispatches on the camcorder mode preference. A streaming mode without a usable account asks
     * the host for live authorisation and returns false. Mode 1 streams only: with automatic live
     * resolution (0) and no skip flag it launches the bandwidth test and returns true at once, and
     * DownloadImage calls back here with isSkipCheckBandWidth true. Modes 0 and 2 record to a file
     * through startRecordingInner after a storage check.
     */
    private boolean startRecording(boolean isSkipCheckBandWidth) {
		boolean startRecording = false;
		if (RecordPreferences.getCamcorderModeIndex(getContext()) != 0 && !isEnableLiveStreaming()) {
			recordingActionListener.requestLiveAuth();
		} else {
            // Stored so stop and status code can read the mode the session started with.
            currentRecorderMode = RecordPreferences.getCamcorderModeIndex(getContext());
			if (currentRecorderMode != 0) {
				recordingActionListener.onPrepareLive();
			}

            if (currentRecorderMode == 1) {
                if (RecordPreferences.getLiveResolution(getContext()) == 0 && !isSkipCheckBandWidth) {
                    checkBandWidth();
                    return true;
                }
                else {
                    recordingActionListener.onPreStart();
                    if (!isPreviewRunning) startPreview(true);
                    // Streaming only needs the open camera and its saved parameters; no
                    // MediaRecorder is created, so mMediaRecorder stays null for the whole
                    // session.
                    if (liveStreaming.startLive(mServiceCamera, JSurfaceView.this, mSavedParameters)) {
                        Common.getGlobalApplicationContext(getContext()).setRecordingAlive(true);
                        startSound();
                        isRecording = true;
                        recordingActionListener.onStartLive(true);
                        startRecording = true;
                    }
                }
            } else {
                String sourcePath = Common.getMovieFolderPath(getContext());
                long currentFolderAmount = Util.getFolderSize(sourcePath);
                double currentFolderAmountMb = (currentFolderAmount / 1024.0) / 1024.0;
                // The folder size is compared in whole megabytes: 52,428,800 bytes gives 50.0 and
                // passes, while 30 MB with the availability check returning 2 shows the no-space
                // notice instead. Recording proceeds when the folder holds at least 50 MB or the
                // availability code is anything but 2.
                long criteria = 50;
                if ((long) currentFolderAmountMb < criteria && Common.isAvailableStartRecording(getContext()) == 2) {
                    recordingActionListener.onNoSpaceNotice();
                } else {
                    startRecording = startRecordingInner(false);
                }
            }
		}

		return startRecording;
	}

	/**
	 * Guards against a second start and tests storage under Constants.getRootPath before building
	 * the recorder; on failure it only shows a toast and returns false. isForceStart is passed on
	 * to force the fallback video size.
	 */
	public boolean startRecordingInner(boolean isForceStart) {
        if (isRecording) return false;
        boolean sdcardAvailable = YWMUtil.memoryTest(Constants.getRootPath());
        boolean startRecording = false;
        if (sdcardAvailable) {
            startRecording = startRecordingTypeB(isForceStart);
        } else {
            Common.toastGolbal(getContext(), AndroidUtil.getString(getContext(), R.string.error_message_no_sdcard), Toast.LENGTH_SHORT);
        }
        return startRecording;
	}

	/**
	 * Builds and starts a MediaRecorder on the held camera, following MediaRecorder's required
	 * order: listeners and orientation hint, camera unlock and attach, audio then video source,
	 * then output format, size, rates and encoders inside the profile helpers, output file and
	 * preview surface, prepare, start. On success it sets isRecording, clears any stored error for
	 * the size used and creates currentMovieData. Each caught exception releases the recorder and
	 * relocks the camera; an IOException goes through checkPreviewError, which marks the size and
	 * retries once at the fallback size.
	 */
	public boolean startRecordingTypeB(boolean isForceStart) {
        if (isRecording) return false;
		boolean success = false;
        VideoSize currentVideoSize = null;
        try {
            initCamera();
            if (mServiceCamera == null) return false;
            
            // Preview is stopped before the recorder takes the camera; when it was not running,
            // only the display orientation is refreshed.
            if (isPreviewRunning) {
                stopPreview();
            } else {
                orientationChanged();
            }
            
            if (mServiceCamera == null) return false;

            recordingActionListener.onPreStart();
            mMediaRecorder = new MediaRecorder(); 
            mMediaRecorder.setOnErrorListener(JSurfaceView.this);
            mMediaRecorder.setOnInfoListener(JSurfaceView.this);

            setAutoboySetting(mMediaRecorder);
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can use
            // it; releaseMediaRecorder locks it back.
            mServiceCamera.unlock();
            mMediaRecorder.setCamera(mServiceCamera);

            // Audio is only recorded in mode 0 (see isUseAudio). With audio quality 2 and no
            // profile the plain microphone source is used, otherwise the camcorder source.
            if (isUseAudio()) {
                int audioQuality = RecordPreferences.getAudioQuality(getContext());
                if (mProfile == null && audioQuality == 2) {
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                } else {
                    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                }
            }

            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            int videoQuality = RecordPreferences.getVideoQuality(getContext());
            // Quality 1000 selects the custom path, where size, frame rate, bitrate and codecs
            // come from individual preferences; any other value is treated as a CamcorderProfile
            // quality.
            if (videoQuality == 1000) {
                currentVideoSize = setDefaultProfile(mMediaRecorder, isForceStart);
            }
            else {
                // A forced start picks the high profile again; a profile size that failed before,
                // or any forced start, drops to the 640x480 fallback instead of the profile's own
                // size.
                if (isForceStart || (mProfile == null)) {
                    mProfile = getHighProfile();
                }
                VideoSize videoSize = new VideoSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
                if (isForceStart || mRecorderErrorManager.isExistError(videoSize)) {
                    currentVideoSize = setDefaultProfileForError(mMediaRecorder);
                } else {
                    currentVideoSize = videoSize;
                    setProfile(mMediaRecorder, mProfile);
                }
            }

            saveFilePath = Common.getVideoPath(getContext());
            mMediaRecorder.setOutputFile(saveFilePath);
            mMediaRecorder.setPreviewDisplay(getHolder().getSurface());
            // In mode 2 the stream starts alongside the file recording, before prepare; a stream
            // that fails to start does not stop the recording.
            if (RecordPreferences.getCamcorderModeIndex(getContext()) == 2) {
                if (liveStreaming.startLive(mServiceCamera, this, mSavedParameters)) {
                    recordingActionListener.onStartLive(false);
                }
            }
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            logger.d("mMediaRecorder.start();................");
            isRecording = true;
            Common.getGlobalApplicationContext(getContext()).setRecordingAlive(true);
            // A successful start at this size clears any error mark left by an earlier failure, so
            // the size is tried normally next time.
            mRecorderErrorManager.removeError(currentVideoSize);
            int orientation = 0;
            boolean isAvailableVideoRotation = AutoBoyPerferernce.isAvailableVideoRotation(getContext());
            if (isAvailableVideoRotation) orientation = mOrientationHint;
            // The start time in milliseconds becomes the record key; the size string records what
            // was requested, fallback included.
            currentMovieData = new MovieData(0L, null, System.currentTimeMillis(), 0L, 0, 0L, orientation, 0L, currentVideoSize.getString());
            recordingActionListener.onStart();
            success = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            recordingActionListener.onError(ERROR_START_RECORDING, false, e);
		} catch (IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            checkPreviewError(ERROR_START_RECORDING, e, currentVideoSize, true);
        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaRecorder();
            recordingActionListener.onError(ERROR_START_RECORDING, false, e);
        }

		return success;
	}

    /**
     * Frees the recorder and returns the camera to this process with lock(); a lock failure is
     * only logged and the camera is left as it is.
     */
    private void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            try {
                if (mServiceCamera != null) mServiceCamera.lock();
            } catch (RuntimeException e) {
                logger.w("camera lock failed");
            }
        }
    }

    /**
     * Prefers the 480p profile where hasProfile exists and reports it, otherwise the high profile;
     * the low profile is the last resort when get returned null.
     */
    private CamcorderProfile get480P() {
        CamcorderProfile profile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)) {
                profile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_480P);
            } else {
                profile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
            }
        } else {
            profile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
        }
        if (profile == null) {
            profile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_LOW);
        }
        return profile;
    }


    /**
     * Copies the profile's fields into the recorder, output format first as MediaRecorder
     * requires, and audio settings only when audio is recorded.
     */
    private void setProfile(MediaRecorder mediaRecorder, CamcorderProfile profile) {
        logger.d("setDefaultProfile starting...");
        logger.e("profile.videoFrameRate-->" + profile.videoFrameRate);
        logger.e("profile.videoBitRate-->" + profile.videoBitRate);

        mediaRecorder.setOutputFormat(profile.fileFormat);
        mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        mediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        if (isUseAudio()) {
            mediaRecorder.setAudioEncodingBitRate(profile.audioBitRate);
            mediaRecorder.setAudioChannels(profile.audioChannels);
            mediaRecorder.setAudioEncoder(profile.audioCodec);
            mediaRecorder.setAudioSamplingRate(profile.audioSampleRate);
        }
        mediaRecorder.setVideoEncoder(profile.videoCodec);
    }

    /**
     * Configures the recorder from individual preferences for quality 1000 and returns the size
     * requested. Sizes above 720x480 are capped to 720x480 on the device that AndroidUtil flags,
     * so 1280x720 becomes 720x480. When the preference does not mark sizes as supported and this
     * size failed before, the recorder gets 640x480 and the user is warned once; the returned
     * value is still the preference size, so its error mark is cleared on the next success.
     */
    private VideoSize setDefaultProfile(MediaRecorder mediaRecorder, boolean isForceStart) {
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        int frameRate = RecordPreferences.getSelectedFrameRate(getContext());
        logger.e("frameRate-->%d", frameRate);
        mediaRecorder.setVideoFrameRate(frameRate);

        int encodingBitrate = RecordPreferences.getVideoEncordingBitrateValue(getContext());
        mediaRecorder.setVideoEncodingBitRate(encodingBitrate);

        VideoSize videoSize = new VideoSize(RecordPreferences.getSelectedVideoSizeValue(getContext()));
        if (AndroidUtil.isSamsungGalaxyS2()) {
            if (videoSize.getWidth() > 720 || videoSize.getHeight() > 480) {
                videoSize.setWidth(720);
                videoSize.setHeight(480);
            }
        }

        if (RecordPreferences.isSupportedVideoSize(getContext())) {
            mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        } else {
            if (mRecorderErrorManager.isExistError(videoSize)) {
                VideoSize newVideoSize = getNewVideoSize(videoSize);
                if (newVideoSize != null) {
                    mediaRecorder.setVideoSize(newVideoSize.getWidth(), newVideoSize.getHeight());
                    showNoticeForChangeVideoSize(videoSize, newVideoSize);
                } else {
                    mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
                }
            } else {
                mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
            }
        }

        if (isUseAudio()) {
            int audioQuality = RecordPreferences.getAudioQuality(getContext());
            setSampleRate(mediaRecorder, audioQuality);
            // The AAC encoder needs API 10; older platforms fall back to AMR narrowband.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
        }

        int videoCodec = RecordPreferences.getVideoExt(getContext());
        mediaRecorder.setVideoEncoder(videoCodec);

        return videoSize;
    }

    /**
     * Same configuration as setDefaultProfile but with a fixed 640x480 request, used after a size
     * error or on a forced start; the device cap leaves 640x480 unchanged, and the returned
     * 640x480 is what a later success clears.
     */
    private VideoSize setDefaultProfileForError(MediaRecorder mediaRecorder) {
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        int frameRate = RecordPreferences.getSelectedFrameRate(getContext());
        logger.e("frameRate-->%d", frameRate);
        mediaRecorder.setVideoFrameRate(frameRate);
        int encodingBitrate = RecordPreferences.getVideoEncordingBitrateValue(getContext());
        mediaRecorder.setVideoEncodingBitRate(encodingBitrate);

        VideoSize videoSize = new VideoSize(640, 480);
        if (AndroidUtil.isSamsungGalaxyS2()) {
            if (videoSize.getWidth() > 720 || videoSize.getHeight() > 480) {
                videoSize.setWidth(720);
                videoSize.setHeight(480);
            }
        }

        if (RecordPreferences.isSupportedVideoSize(getContext())) {
            mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        } else {
             if (mRecorderErrorManager.isExistError(videoSize)) {
                 VideoSize newVideoSize = getNewVideoSize(videoSize);
                 if (newVideoSize != null) {
                     mediaRecorder.setVideoSize(newVideoSize.getWidth(), newVideoSize.getHeight());
                     showNoticeForChangeVideoSize(videoSize, newVideoSize);
                 } else {
                     mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
                 }
            } else {
                mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
            }
        }

        if (isUseAudio()) {
            int audioQuality = RecordPreferences.getAudioQuality(getContext());
            setSampleRate(mediaRecorder, audioQuality);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            } else {
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            }
        }

        int videoCodec = RecordPreferences.getVideoExt(getContext());
        mediaRecorder.setVideoEncoder(videoCodec);


        return videoSize;
    }

    /**
     * Picks the first sample rate from the resource list that AndroidUtil.validSampleRate accepts
     * and sets it with a bitrate tied to the quality. Quality 0 leaves the recorder defaults.
     * Quality 2 sorts the list ascending first, so the lowest accepted rate wins, and sets 24,000
     * bps; quality 1 keeps resource order, checks with arguments 5 and 12 and sets 320,000 bps.
     * Other values check with 1 and 16 and set no bitrate. If no rate passes, nothing is set.
     */
    private void setSampleRate(MediaRecorder mediaRecorder, int audioQuality) {
        if (audioQuality == 0) {
            return;
        }

        String[] select_audio_samplerate_value = AndroidUtil.getStringArray(getContext(), R.array.select_audio_samplerate_value);
        List<String> sampleRateList = Arrays.asList(select_audio_samplerate_value);
        if (audioQuality == 2) {
            // Arrays.asList keeps the array's fixed size but allows sorting, which reorders the
            // backing array in place.
            Collections.sort(sampleRateList, new Comparator() {
                @Override
                public int compare(Object value1, Object value2) {
                    int o1 = Integer.valueOf(String.valueOf(value1));
                    int o2 = Integer.valueOf(String.valueOf(value2));
                    return (o1 > o2) ? 1 : -1;
                }
            });
        }

        // use the first sample rate the device accepts
        for (String sampleValue : sampleRateList) {
            int sample_rate = Integer.valueOf(sampleValue);
            boolean isValidSampleRate = false;
            if (audioQuality == 1) {
                isValidSampleRate = AndroidUtil.validSampleRate(5, 12, sample_rate);
            } else {
                isValidSampleRate = AndroidUtil.validSampleRate(1, 16, sample_rate);
            }

            if (isValidSampleRate) {
                logger.i("sample_rate-->" + sample_rate);
                mediaRecorder.setAudioSamplingRate(sample_rate);
                if (audioQuality == 1) {
                    mediaRecorder.setAudioEncodingBitRate(320000);
                } else if (audioQuality == 2) {
                    mediaRecorder.setAudioEncodingBitRate(24000);
                }
                break;
            }
        }
    }

    /**
     * Ignores the failed size and always offers 640x480, so callers never see null from it.
     */
    private VideoSize getNewVideoSize(VideoSize oldVideoSize) {
        return new VideoSize(640, 480);
    }

    /**
     * Shows the resolution warning once per failed size; putNotifyOnError marks it so later
     * fallbacks for that size stay silent.
     */
    private void showNoticeForChangeVideoSize(VideoSize oldVideoSize, VideoSize newVideoSize) {
        if (!mRecorderErrorManager.isNotifyOnError(oldVideoSize)) {
            mRecorderErrorManager.putNotifyOnError(oldVideoSize);
            String message = String.format(AndroidUtil.getString(getContext(), R.string.warning_camera_resolution), oldVideoSize.getString(), newVideoSize.getString());
            Common.toastGolbal(getContext(), message, Toast.LENGTH_LONG);
        }
    }

 
    /**
     * Chooses between an automatic retry and user-facing handling. The first failure at a known
     * size marks that size and retries at once; for ERROR_START_RECORDING the retry is a forced
     * start, which records at 640x480. A repeat failure, or one without a size as from
     * startPreview, shows a retry/exit dialog when the host window is shown, otherwise reports the
     * error, fatal for every code except ERROR_PREVIEW.
     */
    private void checkPreviewError(final int errorCode, Exception e, VideoSize currentVideoSize, boolean isPreviewMode) {
        boolean isExistError = mRecorderErrorManager.isExistError(currentVideoSize);
        if (!isExistError && currentVideoSize != null) {
            mRecorderErrorManager.putVideoError(currentVideoSize);
            retryForParepareError(errorCode == ERROR_PREVIEW);
        } else {
            if (recordingActionListener.isWindowShown()) {
                showPreviewErrorDialog(isPreviewMode);
            } else {
                recordingActionListener.onError(errorCode, errorCode != ERROR_PREVIEW, e);
            }
        }
    }

    /**
     * Retry reruns the failed step through retryForParepareError; exit tears down without saving
     * and asks the host to stop its service.
     */
    private void showPreviewErrorDialog(final boolean isPreviewMode) {
        String title = AndroidUtil.getString(getContext(), R.string.app_name);
        String message = null;
        if (isPreviewMode) {
            message = AndroidUtil.getString(getContext(), R.string.error_preview_fail);
        } else {
            message = AndroidUtil.getString(getContext(), R.string.error_mediarecord_start_fail);
        }
        String button1Text = AndroidUtil.getString(getContext(), R.string.retry);
        String button2Text = AndroidUtil.getString(getContext(), R.string.text_exit);
        Runnable runnableButton1 = new Runnable() {
            @Override
            public void run() {
                retryForParepareError(isPreviewMode);
            }
        };
        Runnable runnableButton2 = new Runnable() {
            @Override
            public void run() {
                stopRecordingSafeMode();
                recordingActionListener.stopService();
            }
        };

        final DialogWindow dialogWindow = recordingActionListener.getDialogWindow();
        dialogWindow.showAlertDialog(title, message, button1Text, runnableButton1, button2Text, runnableButton2);
    }

    /**
     * Stops whatever runs without saving, then retries the preview, or a forced recording start
     * that skips the mode dispatch and folder-size check of startRecording.
     */
    private void retryForParepareError(boolean isPreviewMode) {
        stopRecordingSafeMode();
        if (isPreviewMode) startPreview(false);
        else startRecordingInner(true);
    }

    /**
     * Stops with saving and the completion callback, then starts again through the public path,
     * which reopens the camera.
     */
    public synchronized void forceRestartRecording() {
        stopRecording(false, false);
        startRecording();
    }

	/**
	 * Only stops; isRestartMode true reaches the host through onStopComplete, or onStopLiveOnly
	 * for a stream-only session, so the host can start again.
	 */
	public synchronized void restartRecording() {
        stopRecording(true, false);
	}

	public synchronized void stopRecording() {
		stopRecording(false, false);
	}

	/**
	 * Runs the file-removal task in restart mode; it acts only when the availability check is not
	 * 1, and on success calls forceRestartRecording, which stops and saves the current recording
	 * before starting anew.
	 */
	public synchronized void stopAndRemoveFile() {
		startRemoveFileThread(true);
	}

	/**
	 * Tears down without MediaRecorder.stop, so no file is finalised or saved and no completion
	 * callback fires. Stream, recorder and camera are released and the host gets onStop; on an
	 * exception the camera is still closed and the error is reported as non-fatal.
	 */
	public synchronized void stopRecordingSafeMode() {
		if (mServiceCamera != null && isRecording) {
            setOrientationLock(false);
            cancelCheckBandWidth();
			try {
                Common.getGlobalApplicationContext(getContext()).setRecordingAlive(false);
                currentRecorderMode = RecordPreferences.getCamcorderModeIndex(getContext());
                recordingActionListener.onPreStop();
                liveStreaming.stopLive();
                recordingActionListener.onStopLive();
                if (mMediaRecorder != null) {
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                } 
                closeDriver();
                isRecording = false;
                recordingActionListener.onStop();
            } catch (RuntimeException e) {
                Common.getGlobalApplicationContext(getContext()).setRecordingAlive(false);
                closeDriver();
                isRecording = false;
                recordingActionListener.onStop();
                recordingActionListener.onError(ERROR_STOP_RECORDING, false, e);
            } catch (Exception e) {
                Common.getGlobalApplicationContext(getContext()).setRecordingAlive(false);
                closeDriver();
                isRecording = false;
                recordingActionListener.onStop();
                recordingActionListener.onError(ERROR_STOP_RECORDING, false, e);
            }
		} else {
            isRecording = false;
		}
	}

	/**
	 * Stops and saves. Without a MediaRecorder the session was stream-only, so it plays the stop
	 * sound, ends the stream, closes the camera and calls onStopLiveOnly. Otherwise it ends any
	 * stream, stops and releases the recorder, closes the camera, then saves through restoreData.
	 * When MediaRecorder.stop throws a RuntimeException the recorder is still released and
	 * restoreData still runs; other exceptions skip saving.
	 */
	public synchronized void stopRecording(boolean isRestartMode, boolean isRemoveFileMode) {
        logger.e("stopRecording--> isRestartMode=" + isRestartMode + ", isRemoveFileMode=" + isRemoveFileMode);
		if (mServiceCamera != null && isRecording) {
            setOrientationLock(false);
            cancelCheckBandWidth();
            // Cleared so the next recording starts with no orientation hint carried over.
            mOrientationHint = -1;
            currentRecorderMode = RecordPreferences.getCamcorderModeIndex(getContext());
            if (mMediaRecorder == null) {
                stopSound();
                recordingActionListener.onPreStop();
                liveStreaming.stopLive();
                recordingActionListener.onStopLive();
                closeDriver();
                isRecording = false;
                recordingActionListener.onStopLiveOnly(isRestartMode);
                Common.getGlobalApplicationContext(getContext()).setRecordingAlive(false);
            } else {
                // Read from the host before teardown and passed to restoreData once the recorder
                // is released.
                int movieType = recordingActionListener.getCurrentMovieType();
                long recordingTime = recordingActionListener.getRecordingTime();
                try {
                    if (isLiveStreaming()) {
                        liveStreaming.stopLive();
                        recordingActionListener.onStopLive();
                    }
                    recordingActionListener.onPreStop();
                    mMediaRecorder.stop();
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    closeDriver(); 
                    isRecording = false;
                    Common.getGlobalApplicationContext(getContext()).setRecordingAlive(false);
                    recordingActionListener.onStop();
                    restoreData(movieType, recordingTime, isRemoveFileMode);
                    // In remove-file mode the host gets no onStopComplete.
                    if (!isRemoveFileMode) recordingActionListener.onStopComplete(isRestartMode, isRemoveFileMode);
                } catch (RuntimeException e) {
                    Common.getGlobalApplicationContext(getContext()).setRecordingAlive(false);
                    releaseMediaRecorder();
                    closeDriver();
                    isRecording = false;
                    recordingActionListener.onStop();
                    restoreData(movieType, recordingTime, false);
                    recordingActionListener.onError(ERROR_STOP_RECORDING, false, e);
                } catch (Exception e) {
                    Common.getGlobalApplicationContext(getContext()).setRecordingAlive(false);
                    closeDriver();
                    isRecording = false;
                    recordingActionListener.onStop();
                    recordingActionListener.onError(ERROR_STOP_RECORDING, false, e);
                }
            }
		}
        else {
            isRecording = false;
        }
	}

    /**
     * Frees the streaming session when the view leaves the window; onDestory does the same, so
     * both may run for one view.
     */
    @Override
    protected void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        if (liveStreaming != null) liveStreaming.onDestory();
    }

    /**
     * Final cleanup: cancels a running bandwidth test, frees the stream and the sound pool, stops
     * file removal and clears the stored size errors. The camera itself is released through
     * destoryCamera.
     */
    public void onDestory() {
        cancelCheckBandWidth();
        if (liveStreaming != null) liveStreaming.onDestory();
        if (soundPool != null) soundPool.release();
        stopRemoveFileThread();
        mRecorderErrorManager.clear();
    }

	/**
	 * Stops any recording with saving, then releases the camera; when recording, stopRecording
	 * already closes it, so closeDriver then only matters for the preview-only case.
	 */
	public synchronized void destoryCamera() {
		if (mServiceCamera != null) {
			stopRecording();
			closeDriver();
		}
	}

	/**
	 * A type already set during recording (non-zero) is kept; otherwise the host's current type
	 * applies. Then the save task starts.
	 */
	public void restoreData(int movieType, long recordingTime, boolean isRemoveFileMode) {
        if (currentMovieData != null) {
            if (currentMovieData.getType() == 0) {
                currentMovieData.setType(movieType);
            }

            currentMovieData.setRecordingTime(recordingTime);
            startSaveFileThread(isRemoveFileMode);
        }
	}


	public boolean isPreviewRunning() {
		return isPreviewRunning;
	}

	public void setPreviewRunning(boolean isPreviewRunning) {
		this.isPreviewRunning = isPreviewRunning;
	}


	public boolean isRecording() {
		return isRecording;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}

	public String getSaveFilePath() {
		return saveFilePath;
	}

	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}


	/**
	 * The recording's start time, or 0 when no recording data exists yet.
	 */
	public long getRecordKey() {
        return currentMovieData != null ? currentMovieData.getStarttime() : 0;
    }
	public void setVideoType(int movieType) {
		if (currentMovieData != null) {
			currentMovieData.setType(movieType);
		}
	}

	public void setArchiveMovie() {
		if (currentMovieData != null) {
			currentMovieData.setIsSave(1);
		}
	}


	/**
	 * Only the first address received during a recording is kept.
	 */
	public void setAddress(GpsData gpsData) {
		if (gpsData != null && currentMovieData != null) {
            if (currentMovieData.getAddress() == null) {
                currentMovieData.setAddress(gpsData.getAddress());
                logger.e("gpsData.getAddress()-->"+gpsData.getAddress());
            }
		}
	}

	/**
	 * A new surface needs the preview started again, so the running flag is cleared first; in
	 * background mode the camera is left for explicit starts.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!recordingActionListener.isBackgroundMode()) {
            isPreviewRunning = false;
            startPreview(false);
		}
        recordingActionListener.surfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        logger.e(String.format("width=%d, height=%d", w, h));
        recordingActionListener.surfaceChanged(holder, format, w, h);
	}

	/**
	 * The camera cannot keep drawing to a destroyed surface, so any recording is stopped with
	 * saving and the camera released here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        recordingActionListener.surfaceDestroyed(holder);
		destoryCamera();
	}

    /**
     * Opens the camera if needed and configures it. Parameters are flattened to a string first; if
     * setDesiredCameraParameters throws, they are restored from that string and configuration
     * retries in safe mode, and if that fails too the camera keeps its restored settings while
     * mSavedParameters may stay null. A non-zero currentBandWidth marks an auto-resolution live
     * session, so the preview size comes from getLivePreviewSize. Zoom support is probed once,
     * guarded by a stored flag.
     */
    public synchronized void openDriver() throws Exception {
        String vs = null;

        if (mServiceCamera == null) {
            newOpenCamera();
        }

        // newOpenCamera returns once all open attempts end, so a null camera here means every
        // retry failed.
        if (mServiceCamera == null) throw new NullPointerException(AndroidUtil.getString(getContext(), R.string.error_open_camera_fail_message));
        mServiceCamera.setErrorCallback(this);

        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(mServiceCamera);
        }

        Camera.Parameters parameters = mServiceCamera.getParameters();
        if (parameters != null) {
            vs = parameters.flatten();
        }

        Camera.Size previewSize = null;
        if (currentBandWidth > 0) previewSize = getLivePreviewSize(mServiceCamera);

        try {
            // Quality 1000 means custom settings with no profile; the front camera uses a profile
            // search that steps down to the best supported quality.
            if (RecordPreferences.getVideoQuality(getContext()) == 1000) {
                mProfile = null;
            }
            else {
                if (isFrontCamera()) {
                    mProfile = getFrontProfileQuality();
                } else {
                    mProfile = getProfile();
                }
            }

            configManager.setDesiredCameraParameters(mServiceCamera, mProfile, mCameraId, false, previewSize);
            mSavedParameters = mServiceCamera.getParameters();
        } catch (RuntimeException re) {
            if (vs != null) {
                parameters = mServiceCamera.getParameters();
                parameters.unflatten(vs);
                try {
                    mServiceCamera.setParameters(parameters);
                    configManager.setDesiredCameraParameters(mServiceCamera, mProfile, mCameraId, true, previewSize);
                    mSavedParameters = mServiceCamera.getParameters();
                } catch (RuntimeException re2) {
                    logger.w("Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }

        // The zoom probe result is stored in preferences and the host is told to refresh its zoom
        // setting.
        if (mSavedParameters != null && !AutoBoyPerferernce.isTestedZoom(getContext())) {
            AutoBoyPerferernce.setTestedZoom(getContext(), true);
            RecordPreferences.setUseZoom(getContext(), mSavedParameters.isZoomSupported());
            if (recordingActionListener != null) {
                recordingActionListener.onChangeZoomSetting();
            }
        }

    }
	
	
	/**
	 * Runs on the camera thread. Opens the camera facing chosen in preferences, records its id,
	 * fills the stored size, frame-rate, snapshot and stabilisation preferences, and only then
	 * publishes it in mServiceCamera. A null camera throws IOException so the caller retries.
	 */
	private void oldOpenCamera () throws Exception {
        if (mServiceCamera == null) {
            int cameraFacingBack = RecordPreferences.getCameraFrontFacing(getContext());
            Camera theCamera = com.rentatix.live.camera.Util.openCamera(getContext(), cameraFacingBack);

            if (theCamera == null) {
                mCameraId = 0;
                throw new IOException();
            }

			mCameraId = CameraHolder.instance().getCameraId();
            setVideoSizeValues(theCamera);
            setFrameRateValues(theCamera);
            setSnapshotValues(theCamera);
            setVideoStabilization(theCamera);

			mServiceCamera = theCamera;
			logger.e("cameraId-->"+mCameraId);
        }	
	}
	
	/**
	 * Blocks the caller until the camera thread signals; the caller holds the thread's monitor
	 * from here into openCamera's wait(), so the handler's notify cannot run before the wait and
	 * be missed.
	 */
	private void newOpenCamera() {
		if (mThread == null) {
			mThread = new CameraHandlerThread();
		}
		
		synchronized (mThread) {
			mThread.openCamera();
		}
	}

	public synchronized boolean isOpen() {
		return mServiceCamera != null;
	}

	/**
	 * Releases the camera and its cached parameters and tells CameraHolder and the host; the
	 * recording-alive flag is cleared even when no camera is held.
	 */
	public synchronized void closeDriver() {
         Common.getGlobalApplicationContext(getContext()).setRecordingAlive(false);
		if (mServiceCamera != null) {
			if (isPreviewRunning) {
				stopPreview();
			}

			mServiceCamera.release();
			mServiceCamera = null;
            mSavedParameters = null;

            CameraHolder.instance().releaseCamera();
            recordingActionListener.onCameraClosed();
		}
	}

	public CameraConfigurationManager getConfigManager() {
		return configManager;
	}

	public Camera getCamera() {
		return mServiceCamera;
	}

    /**
     * Raises main.videoBitRate to a ladder step scaled from its current value, but only when the
     * result exceeds the low-quality profile's bitrate; a zero result, as for a current rate under
     * 1 Mbps, leaves it unchanged.
     */
    private void changeBitrate(CamcorderProfile main, float multipleOfExistingBitRate) throws Exception {
        CamcorderProfile normal = getProfileQuality(CamcorderProfile.QUALITY_LOW);
        if (normal != null) {
            int calculatedBitrate = getVideoEncordingBitrateValue(main.videoBitRate, multipleOfExistingBitRate);
            if (calculatedBitrate > 0 && calculatedBitrate > normal.videoBitRate) {
                logger.e("changed bitrate -- > " + calculatedBitrate);
                main.videoBitRate = calculatedBitrate;
            }
        }
    }

    /**
     * Front camera: high profile, else low. Back camera: the quality from preferences, except that
     * high, 1080p and 720p become 480p on the device AndroidUtil flags. If getting the profile
     * throws, getHighProfile is used, and if that throws, the default camera's high profile.
     */
    private CamcorderProfile getProfile() {
        CamcorderProfile profile = null;
        try {
            try {
                if (isFrontCamera()) {
                    profile = getProfileQuality(CamcorderProfile.QUALITY_HIGH);
                    if (profile == null) {
                        profile = getProfileQuality(CamcorderProfile.QUALITY_LOW);
                    }
                } else {
                    int quality = RecordPreferences.getVideoQuality(getContext());
                    if (AndroidUtil.isSamsungGalaxyS2() && (quality == CamcorderProfile.QUALITY_HIGH || quality == CamcorderProfile.QUALITY_1080P || quality == CamcorderProfile.QUALITY_720P)) {
                        profile = getProfileQuality(DEFAULT_VIDEO_QUALITY);
                    }
                    else {
                        profile = getProfileQuality(quality);
                    }
                }
            } catch (Exception e) {
                profile = getHighProfile();
            }
        } catch (Exception e) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
        }
        return profile;
    }

    /**
     * From API 9 the lookup is per camera id and the flagged device gets 480p instead of high;
     * older platforms only have the default-camera lookup.
     */
    private CamcorderProfile getHighProfile() throws Exception {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? (AndroidUtil.isSamsungGalaxyS2() ? CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_480P) : CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH)) : CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
    }

    private CamcorderProfile getLowProfile() throws Exception {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_LOW) : CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
    }

    /**
     * Uses the preferred quality when the front camera has it, otherwise steps down through
     * getMinmumProfileQuality; a preferred quality of 480p or higher with nothing found falls back
     * to high, and low is the final fallback.
     */
    private CamcorderProfile getFrontProfileQuality() throws Exception {
        CamcorderProfile profile = null;
        int cameraQuality = RecordPreferences.getVideoQuality(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (CamcorderProfile.hasProfile(mCameraId, cameraQuality)) {
                profile = CamcorderProfile.get(mCameraId, cameraQuality);
            } else {
                profile = getMinmumProfileQuality(cameraQuality);
            }

            if (profile == null) {
                if (cameraQuality >= CamcorderProfile.QUALITY_480P) {
                    profile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
                }
            }
        } else {
            profile = CamcorderProfile.get(mCameraId, cameraQuality);
        }
        if (profile == null) {
            profile = CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_LOW);
        }
        return profile;
    }

    /**
     * Counts down from the requested quality constant to QUALITY_QCIF and returns the first
     * profile the camera has; with the platform values QCIF 2, CIF 3, 480P 4, 720P 5 and 1080P 6,
     * a missing 1080P request tries 720P, 480P, CIF, then QCIF. Returns null when nothing matches
     * or below API 11.
     */
    private CamcorderProfile getMinmumProfileQuality(int cameraQuality) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (int i=cameraQuality; i >= CamcorderProfile.QUALITY_QCIF; i--){
                if (CamcorderProfile.hasProfile(mCameraId, i)) return CamcorderProfile.get(mCameraId, i);
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            for (int i=cameraQuality; i >= CamcorderProfile.QUALITY_QVGA; i--){
                if (CamcorderProfile.hasProfile(mCameraId, i)) return CamcorderProfile.get(mCameraId, i);
            }
        }
        return null;
    }

    /**
     * From API 9 the profile is looked up for the current camera id; earlier platforms only know
     * the default camera.
     */
    private CamcorderProfile getProfileQuality(int quality) throws Exception {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? CamcorderProfile.get(mCameraId, quality) : CamcorderProfile.get(quality);
    }

    /**
     * Finds the highest ladder step not above filesizeBitrate; offset then equals that step's
     * index i, and the result is the step at round(i × multiple). Example: 6,500,000 bps with
     * multiple 1.5 matches 6,000,000 at index 5, round(7.5) is 8, giving 13,000,000. Below
     * 1,000,000 the result stays 0. The caller's multiple must keep round(i × multiple) within 0
     * to 11.
     */
    private int getVideoEncordingBitrateValue(int filesizeBitrate, float multipleOfExistingBitRate) {
        int result = 0;
        int index = 0;
        for (int i=arrayBitrate.length-1; i>=0; i--) {
            index++;
            if (filesizeBitrate >= arrayBitrate[i]) {
                int offset = arrayBitrate.length-index;
                result = arrayBitrate[Math.round(offset * multipleOfExistingBitRate)];
                break;
            }
        }
        return result;
    }

	/**
	 * Quality used instead of high, 1080p or 720p on the device that AndroidUtil flags.
	 */
	private static final int DEFAULT_VIDEO_QUALITY = CamcorderProfile.QUALITY_480P;
	
	/**
	 * Resets to a clean state: frees any recorder, stops and closes the camera, then clears
	 * effects, flash, focus, exposure, scene and white balance through the config manager and
	 * resets the stored zoom and autofocus preferences.
	 */
	public void initRecorder() {
     	if (mMediaRecorder != null) {
     		mMediaRecorder.release();
     		mMediaRecorder = null;
     	}
        destoryCamera();
		setEffects(null);
		setFlash(null);
		setFocusMode(null);
		setExposure(0);
		setScene(null);
		setWhiteBalance(null);
        RecordPreferences.setZoomValue(getContext(), 0);
        RecordPreferences.setUseAutoFocus(getContext(), false);
	}

	/**
	 * Lazily reads and caches the camera's parameters; null when no camera is held and nothing is
	 * cached.
	 */
	public Camera.Parameters getCameraParameters() {
		if (mServiceCamera != null && mSavedParameters == null){
			mSavedParameters = mServiceCamera.getParameters();
		}
		return mSavedParameters;
	}

	/**
	 * Like the other setters below, returns false and shows the setting-failed toast, only while
	 * recording, when the config manager throws.
	 */
	public boolean setFlash(String flashMode) {
		boolean result = false;
		try {
			configManager.setFlash(mServiceCamera, flashMode);
			result = true;
		} catch (Exception e) {
			showRecorderSettingFailMessage();
		}
		return result;
	}

    public List<String> getFocusMode() {
        Camera.Parameters parameter = getCameraParameters();
        return parameter != null ? parameter.getSupportedFocusModes() : null;
    }

	public List<String> getFlashModes() {
		Camera.Parameters parameter = getCameraParameters();
		return parameter != null ? parameter.getSupportedFlashModes() : null;
	}

	public String getFlashValue() {
		return configManager.getFlashValue(null);
	}

	public boolean setFocusMode(String focusMode) {
		boolean result = false;
		try {
			configManager.setFocusMode(mServiceCamera, focusMode);
			result = true;
		} catch (Exception e) {
			showRecorderSettingFailMessage();
		}
		return result;
	}

    /**
     * Background looper that runs camera open attempts and signals the thread waiting in
     * openCamera when they finish. The retry count is reset for each request.
     */
    private class CameraHandlerThread extends HandlerThread {
        private Handler mHandler = null;
        private int retryOpenCameraCount = 0;
        private final int MAX_RETRY_COUNT = 3;
        private final int MAX_WATE_TIME_MILLS = 300;

        /**
         * start() must run before getLooper(), which blocks until the looper exists.
         */
        CameraHandlerThread() {
            super("CameraHandlerThread");
            start();
            mHandler = new Handler(getLooper());
        }

        /**
         * notify needs this thread's monitor, hence synchronized; it wakes the caller blocked in
         * openCamera.
         */
        synchronized void notifyCameraOpened() {
            notify();
        }

        /**
         * Posts the open attempt and waits on this thread's monitor, which the caller already
         * holds, until success or the final retry notifies. An interrupt also notifies and returns
         * at once.
         */
        void openCamera() {
            retryOpenCameraCount = 0;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mServiceCamera == null) {
                        try {
                            oldOpenCamera();
                            notifyCameraOpened();
                        } catch (RuntimeException e) {
                            logger.w("failed to open camera111\n"+e.getMessage());
                            retryOpenCamera(this, e); 
                        } catch (IOException e) {
                            logger.w("failed to open camera222\n"+e.getMessage());
                            retryOpenCamera(this, e);
                        } catch (Exception e) {
                            logger.w("failed to open camera333\n"+e.getMessage());
                            retryOpenCamera(this, e);
                        }
                    }
                }
            });

            try {
                wait();
            } catch (InterruptedException e) {
                logger.w("wait was interrupted");
                notifyCameraOpened();
            }
        }
        
        /**
         * Sleeps 300 ms and reruns the same attempt on the handler thread while the count is at
         * most 3, so one request gets five attempts: the first plus four retries, about 1.2 s of
         * waiting. After the fifth failure it notifies with no camera.
         */
        private void retryOpenCamera(Runnable runnable, Exception e) {
        	if (retryOpenCameraCount <= MAX_RETRY_COUNT) {
	            try {
					Thread.sleep(MAX_WATE_TIME_MILLS);
	            	retryOpenCameraCount++;
	            	runnable.run();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}	
        	}
        	else {
                notifyCameraOpened();           		
        	}
        }
    }


    /**
     * Returns 0 when no camera parameters are available.
     */
    public float getExposurePointStep() {
		Camera.Parameters parameter = getCameraParameters();
		if (parameter != null) {
			return parameter.getExposureCompensationStep();
		}
		return 0.0f;
	}

	/**
	 * Packs the exposure compensation range into a Point with x as the minimum and y as the
	 * maximum; null without parameters.
	 */
	public Point getExposurePoint() {
		Camera.Parameters parameter = getCameraParameters();
		return parameter != null ? new Point(parameter.getMinExposureCompensation(), parameter.getMaxExposureCompensation()) : null;
	}

	public int getExposurePointValue() {
		return configManager.getExposurePointValue();
	}

	public String getFocusModeValue() {
		Camera.Parameters parameter = getCameraParameters();
		return configManager.getFocusModeValue(parameter);
	}

	public List<String> getScene() {
		Camera.Parameters parameter = getCameraParameters();
		return parameter != null ? parameter.getSupportedSceneModes() : null;
	}

	public boolean setExposure(int ev) {
		boolean result = false;
		try {
			configManager.setExposure(mServiceCamera, ev);
			result = true;
		} catch (Exception e) {
			showRecorderSettingFailMessage();
		}
		return result;
	}

	public boolean setScene(String scene) {
		boolean result = false;
		try {
			configManager.setScene(mServiceCamera, scene);
			result = true;
		} catch (Exception e) {
			showRecorderSettingFailMessage();
		}
		return result;
	}

	public String getSceneValue() {
		return configManager.getSceneValue();
	}

	public List<String> getWhiteBalanceList() {
		Camera.Parameters parameter = getCameraParameters();
		return parameter != null ? parameter.getSupportedWhiteBalance() : null;
	}

	public boolean setWhiteBalance(String whiteblance) {
		boolean result = false;
		try {
			configManager.setWhiteBalance(mServiceCamera, whiteblance);
			result = true;
		} catch (Exception e) {
			showRecorderSettingFailMessage();
		}
		return result;
	}

	public String getWhiteBalanceValue() {
		return configManager.getWhiteBalanceValue();
	}

	public List<String> getEffectsList() {
		Camera.Parameters parameter = getCameraParameters();
		return parameter != null ? parameter.getSupportedColorEffects() : null;
	}
	
	public boolean setEffects(String effect) {
		boolean result = false;
		try {
			configManager.setEffects(mServiceCamera, effect);
			result = true;
		} catch (Exception e) {
			showRecorderSettingFailMessage();
		}
		return result;
	}

	public String getEffectValue() {
		return configManager.getEffectValue();
	}
	
	/**
	 * Failed settings are only surfaced while recording; otherwise the failure shows only in the
	 * setter's return value.
	 */
	private void showRecorderSettingFailMessage() {
		if (isRecording) {
			Common.toastGolbal(getContext(), AndroidUtil.getString(getContext(), R.string.message_recorder_setting_failed), Toast.LENGTH_SHORT);
		}
	}



    private int mOrientationHint = -1;
    /**
     * Sets the recorder's orientation hint from the current video orientation when rotation is
     * allowed and the API is 9 or higher; it must run before prepare. Failures are swallowed and
     * only reflected in the return value.
     */
    private boolean setAutoboySetting(MediaRecorder mMediaRecorder) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            boolean isAvailableVideoRotation = AutoBoyPerferernce.isAvailableVideoRotation(getContext());
            if (isAvailableVideoRotation) {
                try {
                    int rotation = Common.getVideoOrientationHint(getContext());
                    logger.e("rotation-->" + rotation);
                    mMediaRecorder.setOrientationHint(rotation);
                    result = true;
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Display rotation in degrees last applied to the camera, -1 before any; rotateCameraDisplay
     * compares against it.
     */
    private int currentOrientation = -1;	
	/**
	 * Applies the camera orientation hint as display rotation and remembers it; a camera that
	 * rejects setDisplayOrientation is only logged and the call returns false.
	 */
	public synchronized boolean orientationChanged() {
		boolean result = false;
		int rotation = Common.getCameraOrientationHint(getContext());
        logger.e("setDisplayOrientation-->" + rotation);
        if (mServiceCamera != null) {
            try {
                mServiceCamera.setDisplayOrientation(rotation);
                currentOrientation = rotation;
                result = true;
            } catch (RuntimeException re) {
                logger.w("not supported setDisplayOrientation");
            } catch (Exception e) {
                if (e != null) logger.w("Exception-->" + e.getMessage());
            }
        }
        return result;
    }

    public int getCurrentOrientationHint() {
        return mOrientationHint;
    }

	/**
	 * Requests a still image. While streaming, the last preview frame from LiveStreaming is used
	 * directly. Otherwise snapshot mode 1 on a camera that supports video snapshots takes a JPEG
	 * through takePicture, and any other case grabs one raw preview frame. Results reach the host
	 * through onSnapshotSuccess or onSnapshotFailed and then savePhotoData.
	 */
	public boolean takePicture() {
		boolean result = false;
		try {
			if (mServiceCamera != null) {
                if (isLiveStreaming()) {
                    byte[] data = this.liveStreaming.getPreviewFrameData();
                    if (data != null) {
                        recordingActionListener.onSnapshotSuccess();
                        takePicture(data, false);
                    } else {
                        recordingActionListener.onSnapshotFailed();
                    }
                } else {
                    boolean isSnapshotSupported = isVideoSnapshotSupported();
                    logger.e("isSnapshotSupported-->" + isSnapshotSupported);
                    int snapshotMode = RecordPreferences.getSnapshotMode(getContext());
                    if (snapshotMode == 1 && isSnapshotSupported) {
                        mServiceCamera.takePicture(null, null, new Camera.PictureCallback() {
                            @Override
                            public void onPictureTaken(byte[] data, Camera camera) {
                                try {
                                    // Camera.takePicture stops the preview, so it is restarted
                                    // when not recording.
                                    if (!isRecording) {
                                        isPreviewRunning = false;
                                        startPreview(false);
                                    }
                                    recordingActionListener.onSnapshotSuccess();
                                    takePicture(data, true);
                                } catch (Exception e) {
                                    recordingActionListener.onSnapshotFailed();
                                    logger.e("Error accessing file: " + e.getMessage());
                                }
                            }
                        });
                    } else {
                        mServiceCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                            @Override
                            public void onPreviewFrame(final byte[] data, Camera camera) {
                                try {
                                    recordingActionListener.onSnapshotSuccess();
                                    takePicture(data, false);
                                } catch (Exception e) {
                                    recordingActionListener.onSnapshotFailed();
                                    logger.e("Error accessing file: " + e.getMessage());
                                }
                            }
                        });
                    }
                }
			}
			// True means the request was issued, or nothing was done because no camera is held;
			// the actual outcome arrives through the snapshot callbacks.
			result = true;
		} catch (RuntimeException e) {
            e.printStackTrace();
            recordingActionListener.onSnapshotFailed();
        }  catch (Exception e) {
            e.printStackTrace();
            recordingActionListener.onSnapshotFailed();
		}
		return result;
	}

    /**
     * Passes the frame on with the saved preview format and size; bytes are forwarded only when
     * that format is NV21, YUY2 or NV16, otherwise null with the same metadata.
     */
    private void takePicture(final byte[] data, final boolean isJpeg) {
        if (mServiceCamera != null && mSavedParameters != null) {
            Camera.Size size = mSavedParameters.getPreviewSize();
            if (size != null) {
                int frameFormat = mSavedParameters.getPreviewFormat();
                int width = mSavedParameters.getPreviewSize().width;
                int height = mSavedParameters.getPreviewSize().height;
                if (frameFormat == ImageFormat.NV21 || frameFormat == ImageFormat.YUY2 || frameFormat == ImageFormat.NV16) {
                    recordingActionListener.savePhotoData(data, frameFormat, width, height, isJpeg);
                } else {
                    recordingActionListener.savePhotoData(null, frameFormat, width, height, isJpeg);
                }
            }
        }
    }

    /**
     * A new preview size needs a camera reopen, which is skipped while recording.
     */
    public void onCameraPreviewSizeChanged() {
		if (!this.isRecording) {
			destoryCamera();
			startPreview(false);
		}
    }

	/**
	 * Stops any running file removal and save tasks before a new save starts.
	 */
	public void stopSaveFileThread() {
		stopRemoveFileThread();
		if (mSaveFileTask != null) mSaveFileTask.stop();
	}
	
	/**
	 * Starts SaveFileTask for the last recording with the cloneRecordingFile result, after
	 * stopping earlier tasks. Callbacks pass results to the host and show errors as toasts. Any
	 * exception while starting, such as missing recording data, is swallowed and yields false.
	 */
	public boolean startSaveFileThread(final boolean isRemoveFileMode) {
		boolean result = false;
		try {
            stopSaveFileThread();
            MovieData clonedData = currentMovieData.cloneRecordingFile();
            mSaveFileTask = new SaveFileTask(getContext(), dbHelper, saveFilePath, clonedData, new SaveFileTask.SaveFileCallback() {

				@Override
				public void onSuccess(MovieData movieData) {
					if (movieData != null){
						// Subtitles are only created for saved data with a positive index and when
						// the auto-subtitle preference is on.
						if(movieData.getIdx() > 0) {
                            boolean isAutoCreateSubtitle = RecordPreferences.isAutoCreateSubtitle(getContext());
                            if (isAutoCreateSubtitle) {
								new CreateSrtFileTask(getContext(), dbHelper, movieData).execute();
							}
						}
						recordingActionListener.onSaveVideoFileComplete(movieData);
					}
					
				}

				@Override
				public void onSaveFileStarted() {
					recordingActionListener.onSaveFileStarted();
				}

				@Override
				public void onFail(String error) {
					if (error != null) Common.toastGolbal(getContext(), error, Toast.LENGTH_SHORT);
				}

				@Override
				public void onError(String error) {
					if (error != null) Common.toastGolbal(getContext(), error, Toast.LENGTH_SHORT);
				}

				@Override
				public void onSaveFileComplete() {
					recordingActionListener.onSaveFileComplete();
				}
			});

			mSaveFileTask.execute();
			result = true;
		} catch (Exception e) {
			
		}

		return result;
	}

	public void stopRemoveFileThread() {
		if (mRemoveFileTask != null) mRemoveFileTask.stop();
	}

	private static final int CMD_START_RECORDING = 1;

	/**
	 * Runs RemoveFileTask unless the availability check returns 1. In restart mode success
	 * restarts recording and failure raises the no-space error; otherwise failure only shows the
	 * no-space notice.
	 */
	public void startRemoveFileThread(final boolean isRestartMode) {
		if (Common.isAvailableRecording(getContext()) != 1) {
			try {
				stopRemoveFileThread();
				mRemoveFileTask = new RemoveFileTask(getContext(), new RemoveFileTask.RemoveFileCallback() {
					
					@Override
					public void onSuccess() {
						if (isRestartMode) forceRestartRecording();
					}

                    @Override
                    public void onRemoveFileStarted() {
                    }

                    @Override
                    public void onRemoveFileComplete() {
                    }

                    @Override
					public void onFail() {
                        if (recordingActionListener != null) {
                            if (isRestartMode) {
                                recordingActionListener.onNoSpaceError();
                            } else {
                                recordingActionListener.onNoSpaceNotice();
                            }
                        }
					}
				});

				mRemoveFileTask.execute();
			} catch (Exception e) {
				logger.e("Error-->startRemoveFileThreadSecond");
			}
		}
	}
	
	
	/**
	 * Posts a delayed message to handler with the command in what and the restart flag in obj.
	 */
	private void sendRemoveFileMessage(final int cmd, final int delayMillis, final boolean isRestartMode) {
		Message msg = new Message();
		msg.obj = isRestartMode;
		msg.what = cmd;
		handler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Main-thread handler; CMD_START_RECORDING starts a recording only when none runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CMD_START_RECORDING:
				if (!isRecording) startRecording();
				break;
			}
		}
	};
	
	
	
	/**
	 * isVideoSnapshotSupported is an API 14 method; NoSuchMethodError is caught for platforms that
	 * lack it despite the version check.
	 */
	public boolean isVideoSnapshotSupported() {
		boolean result = false;
		Camera.Parameters param = getCameraParameters();
		
		if (param != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				result = param.isVideoSnapshotSupported();
			} catch (NoSuchMethodError e) {
				result = false;
			}
		}
		return result;
	}
	
	
	public void restartPreview() {
		if (!isRecording) {
			destoryCamera();
			startPreview(false);
		}
	}

	/**
	 * Writes the zoom through the cached parameters and stores it in preferences. Also returns
	 * true when zoom is unsupported, since nothing is attempted.
	 */
	public boolean setZoom(int value) {
        boolean result = false;
        try {
            if (mSavedParameters != null && mSavedParameters.isZoomSupported()) {
                mSavedParameters.setZoom(value);
                mServiceCamera.setParameters(mSavedParameters);
                RecordPreferences.setZoomValue(getContext(), value);
            }
            result = true;
        } catch (Exception e) {
            logger.e("error--> " + e.getMessage());
            showRecorderSettingFailMessage();
        }
        return result;
	}

	/**
	 * 0 when no parameters are available or zoom is unsupported.
	 */
	public int getMaxZoom() {
		Camera.Parameters parameters = getCameraParameters();
        int maxZoom = 0;
		if (parameters != null && parameters.isZoomSupported()) {
			maxZoom = parameters.getMaxZoom();
		}
		return maxZoom;
	}

    /**
     * Camera driver errors go straight to the host with the platform error code.
     */
    @Override
    public void onError(int error, Camera camera) {
        logger.e("Camera onError--> "+error);
        recordingActionListener.onCameraError(error);
    }

    /**
     * Only MEDIA_RECORDER_ERROR_UNKNOWN is forwarded, as ERROR_MEDIARECORDER_UNKNOWN; other codes
     * are only logged.
     */
    @Override
    public void onError(MediaRecorder mediaRecorder, int error, int extra) {
        logger.e("MediaRecorder onError--> "+error);
        if (error == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            recordingActionListener.onCameraError(ERROR_MEDIARECORDER_UNKNOWN);
        }
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int error, int extra) {
    }

    private void startSound() {
        playSound(cameraStartSound);
    }

    private void stopSound() {
        playSound(cameraStopSound);
    }

    /**
     * Sets the system stream to two thirds of its maximum, truncated, before playing: a maximum of
     * 7 gives 4.67, so volume 4.
     */
    private void playSound(int soundId) {
        int maxStreamValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        float convertedMaxValue = maxStreamValue / 1.5f;
        int maxVolumn = (int) Math.abs(convertedMaxValue);

        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, maxVolumn, 0);
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Captures the current system volume in arg1 with what 1, the form mHandler reads to restore
     * it.
     */
    private Message getPreSoundMessage() {
        Message msg = new Message();
        int oldaudioManager = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        msg.what = 1;
        msg.arg1 = oldaudioManager;
        return msg;
    }

    // restores the system stream volume passed in arg1
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, msg.arg1, 0);
                break;
            }    
        }
    };    

	/**
	 * Cycles the facing preference through the available cameras modulo their count, so with two
	 * cameras 0 becomes 1 and 1 becomes 0. A recording is stopped for a restart; otherwise the
	 * camera is reopened for preview.
	 */
	public void switchCamera() {
        int cameraId = RecordPreferences.getCameraFrontFacing(getContext());
		RecordPreferences.setCameraFrontFacing(getContext(), (cameraId + 1) % mNumberOfCameras);
		if (isRecording()) {
			restartRecording();
		} else {
			destoryCamera();
			startPreview(false);
		}
	}
	
	/**
	 * Looks up CameraHolder's info for the current camera id, so it reflects the camera last
	 * opened.
	 */
	public boolean isFrontCamera() {
		int cameraId = mCameraId;
		Camera.CameraInfo info = CameraHolder.instance().getCameraInfo()[cameraId];
		boolean result = false;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = true;
		}
		
		return result;
	}

	/**
	 * Only enabling goes to the config manager; false is a no-op that returns true.
	 */
	public boolean setVideoStabilization(boolean useVS) {
		boolean result = false;
	    if (useVS) {
	        try {
                configManager.setVideoStabilization(mServiceCamera, useVS);
                result = true;
	        } catch (Exception e) {
                showRecorderSettingFailMessage();
	        }
	    } else {
            result = true;
        }
		return result;
	}


    /**
     * True during the bandwidth test too, since that is the first step of a live start.
     */
    public boolean isLiveStreaming() {
        return isCheckBandWidthMode() || liveStreaming.getLiveStatus() != 0 ? true : false;
    }

    /**
     * A stream-only session ends the recording state entirely; with a MediaRecorder only the
     * stream stops and file recording continues.
     */
    public void stopLiveEventOnly() {
        if (isRecording) {
            if (mMediaRecorder == null) {
                liveStreaming.stopLive();
                isRecording = false;
                recordingActionListener.onStopLiveOnly(false);
            } else {
                liveStreaming.stopLive();
                recordingActionListener.onStopLive();
            }
        }
    }
    
    public LiveEventData getLiveEventData() {
    	return this.liveStreaming.getCurrentEventData();
    }

	/**
	 * A stream-only session counts as idle because no file is being written.
	 */
	public boolean isIdle() {
		if (!isRecording || mMediaRecorder == null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isLiveStreamingOnly() {
		if (isRecording && mMediaRecorder == null && isLiveStreaming()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMediaRecorderRunning() {
		return mMediaRecorder != null;
	}

	/**
	 * Audio is only recorded in mode 0; streaming modes never add an audio track to the recorder.
	 */
	private boolean isUseAudio() {
		return RecordPreferences.isUseAudio(getContext()) && RecordPreferences.getCamcorderModeIndex(getContext()) == 0;
	}

    /**
     * Mode read at the last start or stop; 0 file, 1 stream only, 2 both.
     */
    private int currentRecorderMode;

    public int getCurrentRecorderMode() {
        return currentRecorderMode;
    }

    public void setCurrentRecorderMode(int currentRecorderMode) {
        this.currentRecorderMode = currentRecorderMode;
    }

    public void setWatchUrl(String url) {
        if (currentMovieData != null) currentMovieData.setWatchUrl(url);
    }

    /**
     * Formats resolution and speed, e.g. resolution 720p and speed 2500 give "720p | 2500 Kbps".
     * Returns null while streaming with a speed of 0.
     */
    public String getLiveInfo() {
        String result = null;
        long liveSpeed = this.liveStreaming.getLiveSpeed();
        if (!isLiveStreaming() || liveSpeed != 0) {
            LiveOptions liveOptions =this.liveStreaming.getLiveOptions();
            if (liveOptions != null) {
                result = String.format("%s | %s Kbps", liveOptions.getResolution(), liveSpeed);
            } else {
                result = String.format("%s Kbps", liveSpeed);
            }
        }
        return result;
    }

	public String getVideoFormat() {
        return configManager.getVideoFormat(mSavedParameters);
	}

	/**
	 * Result of the upload test: 0 when none applies, 1 when the test failed, otherwise the
	 * measured value; openDriver, getLivePreviewSize and getBitRate branch on it.
	 */
	private int currentBandWidth = 0;

    /**
     * Resetting to 0 makes the next openDriver stop using the live preview size.
     */
    private void cancelCheckBandWidth() {
        currentBandWidth = 0;
        if (mDownloadImage != null && mDownloadImage.getStatus() == AsyncTask.Status.RUNNING) {
            mDownloadImage.stop();
        }
    }

    /**
     * Cancels any running test and clears the measured value, then starts a new DownloadImage
     * unless the old one still reports RUNNING.
     */
    public void checkBandWidth() {
        cancelCheckBandWidth();
        if (mDownloadImage == null || mDownloadImage.getStatus() != AsyncTask.Status.RUNNING) {
            mDownloadImage = new DownloadImage();
            mDownloadImage.execute();
        }
    }

    public boolean isCheckBandWidthMode() {
        return isCheckBandWidthMode;
    }

	public boolean isOrientationLock() {
		return isOrientationLock;
	}

    private void setOrientationLock(boolean isOrientationLock) {
        this.isOrientationLock = isOrientationLock;
        recordingActionListener.onOrientationLockChanged(isOrientationLock);
    }

    /**
     * Runs the upload test off the main thread, then resumes the live start with the result.
     */
    private class DownloadImage extends TokAsyncTask {
        @Override
        protected void onPreExecute() {
            isCheckBandWidthMode = true;
            recordingActionListener.onCheckingBandwidth();
        }

        @Override
        protected AsyncTaskResult<Object> doInBackground(Object... urls) {
            AsyncTaskResult<Object> result = null;
            try {
                long bandWidth = runUploadChecker();
                logger.e("calc kbps --> " + bandWidth);
                result = new AsyncTaskResult<Object>(bandWidth);
            } catch (IOException e) {
                logger.e("Error while downloading image.");
                result = new AsyncTaskResult<Object>(e);
            } catch (Exception e) {
                logger.e("Error while downloading image.");
                result = new AsyncTaskResult<Object>(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<Object> result) {
            // 1 is the failed-test marker that getLivePreviewSize and getBitRate handle
            // separately.
            if (result == null || result.existError()) {
                currentBandWidth = 1;
            } else {
                currentBandWidth = UaTools.getValue(result.getResult(), 1);
            }
            logger.e("currentBandWidth: " + currentBandWidth);
            boolean isEqual = false;
            // When the camera already runs at the live size recording starts on it; otherwise the
            // camera is closed so openDriver reopens it with the preview size that
            // currentBandWidth now selects.
            if (mServiceCamera != null) {
                Camera.Size size = getLivePreviewSize(mServiceCamera);
                Camera.Size currentSize = mServiceCamera.getParameters().getPreviewSize();
                if (currentSize != null && currentSize.width == size.width && currentSize.height == size.height) {
                    isEqual = true;
                    startRecording(true);
                }
            }

            if (!isEqual) {
                closeDriver();
                startRecording(true);
            }
            recordingActionListener.onClosedCheckBandwidth();
            isCheckBandWidthMode = false;
        }

        /**
         * Cancellation clears the measurement and leaves the bandwidth mode, without starting
         * anything.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            currentBandWidth = 0;
            recordingActionListener.onClosedCheckBandwidth();
            isCheckBandWidthMode = false;
        }
    }


    /**
     * Measures upload speed by posting a random form payload and timing the request; the elapsed
     * milliseconds and the byte delta go to AndroidUtil.internetSpeed, whose result is returned.
     * Network errors propagate to DownloadImage as IOException.
     */
    public long runUploadChecker() throws IOException {
        float MB = 0;
        if(Build.VERSION.SDK_INT >= 11) {
            MB = Float.valueOf(1) * Float.valueOf(1024) * Float.valueOf(1024);
        } else {
            MB = Float.valueOf(0.5f) * Float.valueOf(1024) * Float.valueOf(1024);
        }

        HttpPost httppost = new HttpPost("http://google.app.engine.address.com");
        HttpClient httpclient = new DefaultHttpClient();

        String chars = "abcdefghijklmnopqrstuvwxyz1234567890";
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();


        // Payload length is 1,048,576 characters on API 11 and up and 524,288 below, drawn from a
        // 36-character alphabet.
        for (int i=0; i < MB; i++) {
            sb.append(chars.charAt(rand.nextInt(chars.length())));
        }

        // 업스트림 시작전 TX, RX 사용량 받아옴
        long txBefore = TrafficStats.getTotalTxBytes();
        long rxBefore = TrafficStats.getTotalRxBytes();

        //업스트림 시작전 시간 저장
        double uploadStartTime = System.currentTimeMillis();

        String UL_Packet = sb.toString();
        List<NameValuePair> nameValuepairs = new ArrayList<NameValuePair>(2);
        nameValuepairs.add(new BasicNameValuePair("content", UL_Packet));
        nameValuepairs.add(new BasicNameValuePair("guestbookName", "default"));


        httppost.setEntity(new UrlEncodedFormEntity(nameValuepairs));
        httpclient.execute(httppost);


        //업스트림 종료후 Delay값 계산
        double uploadDelay = System.currentTimeMillis() - uploadStartTime;

        //업스트림 종료 후 TX, RX 사용량 받아옴
        long txAfter = TrafficStats.getTotalTxBytes();
        long rxAfter = TrafficStats.getTotalRxBytes();

        // TrafficStats totals are device-wide; sent and received bytes are both counted, including
        // the server's reply.
        double total = (txAfter - txBefore) + (rxAfter - rxBefore);

        double totalTransData = Math.round(total);

        //전송속도 계산
        long kbps = AndroidUtil.internetSpeed(uploadDelay, totalTransData);

        return kbps;
    }

    /**
     * Clears the running flag in every case but calls the camera's stopPreview only below API 14.
     */
    private void stopPreview() {
        try {
            isPreviewRunning = false;
            if (mServiceCamera != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mServiceCamera.stopPreview();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies a new display rotation while previewing. Without isForceRotation it needs rotation
     * allowed, no orientation lock, an open camera, a running preview and no recording. It only
     * acts when the new rotation has the same quarter-turn parity as the current one: from 90 a
     * request for 270 gives 3 % 2 = 1 against 1, so it applies, while 180 gives 0 and is ignored
     * unless forced. Below API 14 preview is stopped around the change. The result is false on
     * every path.
     */
    public synchronized boolean rotateCameraDisplay(int currentDisplayRotation, boolean isForceRotation) {
        if (isForceRotation || AutoBoyPerferernce.isAvailableVideoRotation(getContext()) && !isOrientationLock
                && mServiceCamera != null && isPreviewRunning && !isRecording) {
            int orientation = currentDisplayRotation % 360;
            int screenOrientationValue = orientation / 90;
            int currentOrientationValue = currentOrientation / 90;
            int emptyScreenOrientation = screenOrientationValue % 2;
            int emptyCurrentScreenOrientation = currentOrientationValue % 2;
            if (emptyScreenOrientation == emptyCurrentScreenOrientation || isForceRotation) {
                try {
                    if (currentOrientation != orientation) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            mServiceCamera.setDisplayOrientation(orientation);
                        } else {
                            mServiceCamera.stopPreview();
                            mServiceCamera.setDisplayOrientation(orientation);
                            mServiceCamera.startPreview();
                        }
                        RecordPreferences.setScreenOrientation(getContext(), screenOrientationValue);
                    }
                    currentOrientation = orientation;
                } catch (RuntimeException re) {
                    re.printStackTrace();
                    logger.w("not supported setDisplayOrientation");
                } catch (Exception e) {
                    if (e != null) logger.w("Exception-->" + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Only for stream-only mode with automatic resolution. A failed test (1) picks 480p on a fast
     * connection, else 240p. Otherwise the measured value divided by 1.78 selects the tier: 5000
     * gives 2809, which is at least 2000, so 720p. The tier's size comes from the getSize chain,
     * which steps down when the camera lacks it.
     */
    private Camera.Size getLivePreviewSize(Camera camera) {
        Camera.Size size = null;
        if (RecordPreferences.getCamcorderModeIndex(getContext()) == 1
                && RecordPreferences.getLiveResolution(getContext()) == 0) {
            String videoQuaility;
            if (currentBandWidth == 1) {
                if (Connectivity.isConnectedFast(getContext())) {
                    videoQuaility = "480p";
                } else {
                    videoQuaility = "240p";
                }
            } else {
                int bandWidth = Math.round(Float.valueOf(currentBandWidth).floatValue() / Float.valueOf(1.78f).floatValue());
                if (bandWidth >= 4000) {
                    videoQuaility = "1080p";
                } else if (bandWidth >= 2000) {
                    videoQuaility = "720p";
                } else if (bandWidth >= 1000) {
                    videoQuaility = "480p";
                } else if (bandWidth >= 700) {
                    videoQuaility = "360p";
                } else {
                    videoQuaility = "240p";
                }
            }

            if ("1080p".equals(videoQuaility)) {
                size = getSize_1080P(camera);
            } else if ("720p".equals(videoQuaility)) {
                size = getSize_720P(camera);
            } else if ("480p".equals(videoQuaility)) {
                size = getSize_480P(camera);
            } else if ("360p".equals(videoQuaility)) {
                size = getSize_360P(camera);
            } else {
                size = camera.new Size(320, 240);
            }
            logger.e(String.format("%d-->%d, %d", currentBandWidth, size.width, size.height));
        }
        return size;
    }

    /**
     * Derives the live video bitrate for a tier. With a measured value above 1 it is divided by
     * 1.78 and, when outside the tier's band, set to a value inside it, then multiplied by 1000:
     * 5000 gives 2809 and, for 720p, 2,809,000 bps; 12000 gives 6742, which for 1080p becomes 5500
     * and 5,500,000 bps. Without a measurement fixed rates per tier apply, and an unknown tier
     * gives 0.
     */
    @Override
    public int getBitRate(String quality) {
        int bitrate = 0;
        if (currentBandWidth > 1) {
            int bandWidth = Math.round(Float.valueOf(currentBandWidth).floatValue() / Float.valueOf(1.78f).floatValue());
            if ("1080p".equals(quality)) {
                if (bandWidth > 6000) {
                    bandWidth = 5500;
                } else if (bandWidth < 3000) {
                    bandWidth = 3500;
                }
            } else if ("720p".equals(quality)) {
                if (bandWidth > 4000) {
                    bandWidth = 3500;
                } else if (bandWidth < 1500) {
                    bandWidth = 2000;
                }
            } else if ("480p".equals(quality)) {
                if (bandWidth > 2000) {
                    bandWidth = 1500;
                } else if (bandWidth < 500) {
                    bandWidth = 750;
                }
            } else if ("360p".equals(quality)) {
                if (bandWidth > 1000) {
                    bandWidth = 900;
                } else if (bandWidth < 400) {
                    bandWidth = 500;
                }
            } else if ("240p".equals(quality)) {
                if (bandWidth > 700) {
                    bandWidth = 650;
                } else if (bandWidth < 300) {
                    bandWidth = 350;
                }
            }
            bitrate = bandWidth * 1000;
        } else if ("1080p".equals(quality)) {
            bitrate = 4500000;
        } else if ("720p".equals(quality)) {
            bitrate = 2500000;
        } else if ("480p".equals(quality)) {
            bitrate = 1000000;
        } else if ("360p".equals(quality)) {
            bitrate = 750000;
        } else if ("240p".equals(quality)) {
            bitrate = 400000;
        }
        return bitrate;
    }

    /**
     * Takes the frame rate of the matching camcorder profile when the camera has one. Otherwise it
     * sorts the preview frame rates descending: 1080p takes the last, lowest entry, and each lower
     * tier moves one fifth of the list toward the front. With 11 rates, 720p takes index 8 and
     * 240p index 2; with fewer than 6 every tier takes the last entry. Without a rate list a fixed
     * table applies, and without any parameters -1 is returned.
     */
    @Override
    public int getFrameRate(Camera.Parameters parameters, String quality) {
        int frameRate = -1;
        if (frameRate < 0) {
            CamcorderProfile camcorderProfile = getProfile(quality);
            if (camcorderProfile != null) {
                frameRate = camcorderProfile.videoFrameRate;
            }
        }
        if (frameRate < 0) {
            if (parameters == null) {
                parameters = mSavedParameters;
            }
            if (parameters == null) {
                return -1;
            }
            List<Integer> list = parameters.getSupportedPreviewFrameRates();
            if (list != null) {
                Collections.sort(list, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer a, Integer b) {
                        return a.intValue() > b.intValue() ? -1 : a.intValue() < b.intValue() ? 1 : 0;
                    }
                });
                int totalCount = list.size() - 1;
                int idx = totalCount;
                int percent = totalCount / 5;
                if ("1080p".equals(quality)) {
                    idx = totalCount;
                } else if ("720p".equals(quality)) {
                    idx = totalCount - percent * 1;
                } else if ("480p".equals(quality)) {
                    idx = totalCount - percent * 2;
                } else if ("360p".equals(quality)) {
                    idx = totalCount - percent * 3;
                } else if ("240p".equals(quality)) {
                    idx = totalCount - percent * 4;
                }
                frameRate = list.get(idx).intValue();
            }
        }
        if (frameRate < 0) {
            if ("1080p".equals(quality)) {
                frameRate = 30;
            } else if ("720p".equals(quality)) {
                frameRate = 20;
            } else if ("480p".equals(quality)) {
                frameRate = 15;
            } else if ("360p".equals(quality)) {
                frameRate = 15;
            } else if ("240p".equals(quality)) {
                frameRate = 10;
            }
        }
        return frameRate;
    }

    /**
     * Matches by width and height, since Camera.Size instances are not shared between lists.
     */
    private boolean isContainSize(List<Camera.Size> sizes, Camera.Size s2) {
        if (sizes != null && s2 != null) {
            for (Camera.Size s1 : sizes) {
                if (s1.width == s2.width && s1.height == s2.height) return true;
            }
        }
        return false;
    }

    /**
     * Sorts the given list in place by pixel count, largest first, and returns the first size with
     * the requested height, i.e. the widest at that height; null when none matches.
     */
    private Camera.Size getLiveSize(List<Camera.Size> sizes, int height) {
        if (sizes != null) {
            // largest sizes first
            Collections.sort(sizes, new Comparator<Camera.Size>() {
                @Override
                public int compare(Camera.Size a, Camera.Size b) {
                    int aPixels = a.height * a.width;
                    int bPixels = b.height * b.width;
                    return bPixels < aPixels ? -1 : bPixels > aPixels ? 1 : 0;
                }
            });
            for (Camera.Size size : sizes) {
                logger.e(String.format("%d, %d", size.width, size.height));
                if (size.height == height) return size;
            }
        }
        return null;
    }

    /**
     * Each getSize method tries its exact size, then any size with that height, then the next
     * lower tier, so 1080p can end at 240p.
     */
    private Camera.Size getSize_1080P(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        Camera.Size tempSize = camera.new Size(1920, 1080);
        Camera.Size size;
        if (isContainSize(rawSupportedSizes, tempSize)) {
            size = tempSize;
        } else {
            size = getLiveSize(rawSupportedSizes, 1080);
            if (size == null) size = getSize_720P(camera);
        }
        return size;
    }

    private Camera.Size getSize_720P(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        Camera.Size tempSize = camera.new Size(1280, 720);
        Camera.Size size;
        if (isContainSize(rawSupportedSizes, tempSize)) {
            size = tempSize;
        } else {
            size = getLiveSize(rawSupportedSizes, 720);
            if (size == null) size = getSize_480P(camera);
        }
        return size;
    }

    private Camera.Size getSize_480P(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        Camera.Size tempSize = camera.new Size(854, 480);
        Camera.Size size;
        if (isContainSize(rawSupportedSizes, tempSize)) {
            size = tempSize;
        } else {
            size = getLiveSize(rawSupportedSizes, 480);
            if (size == null) size = getSize_360P(camera);
        }
        return size;
    }

    /**
     * The exact size tried here is 480x320; the height search still looks for 360.
     */
    private Camera.Size getSize_360P(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        Camera.Size tempSize = camera.new Size(480, 320);
        Camera.Size size;
        if (isContainSize(rawSupportedSizes, tempSize)) {
            size = tempSize;
        } else {
            size = getLiveSize(rawSupportedSizes, 360);
            if (size == null) size = getSize_240P(camera);
        }
        return size;
    }

    /**
     * Last tier: unlike the others it has no further fallback and can return null.
     */
    private Camera.Size getSize_240P(Camera camera) {
        Camera.Size size = null;
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> rawSupportedSizes = parameters.getSupportedPreviewSizes();
        Camera.Size tempSize = camera.new Size(320, 240);
        if (isContainSize(rawSupportedSizes, tempSize)) {
            size = tempSize;
        } else {
            size = getLiveSize(rawSupportedSizes, 240);
        }
        return size;
    }

    /**
     * Maps a tier name to a profile quality, 360p using the 480P profile and unknown names QVGA;
     * null below API 11 or when the camera lacks that profile.
     */
    private CamcorderProfile getProfile(String quality) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            int videoQuality;
            if ("1080p".equals(quality)) {
                videoQuality = CamcorderProfile.QUALITY_1080P;
            } else if ("720p".equals(quality)) {
                videoQuality = CamcorderProfile.QUALITY_720P;
            } else if ("480p".equals(quality)) {
                videoQuality = CamcorderProfile.QUALITY_480P;
            } else if ("360p".equals(quality)) {
                videoQuality = CamcorderProfile.QUALITY_480P;
            } else {
                videoQuality = CamcorderProfile.QUALITY_QVGA;
            }
            if (CamcorderProfile.hasProfile(mCameraId, videoQuality)) {
                return CamcorderProfile.get(mCameraId, videoQuality);
            }
        }
        return null;
    }


    /**
     * One-time probe of video snapshot support, stored in preferences; the flag is set only when
     * the probe completes, so a failure is retried on the next open.
     */
    private void setSnapshotValues(Camera camera) {
		if (camera != null) {
			boolean isReplaceVideoSnapshot = AutoBoyPerferernce.getBoolean(getContext(), "PREF_IS_REPLACE_VIDEO_SNAPShOT", false);
			if (!isReplaceVideoSnapshot) {
				try {
					boolean isVideoSnapshotSupported = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						Camera.Parameters parameters = camera.getParameters();
						if (parameters != null) {
							isVideoSnapshotSupported = parameters.isVideoSnapshotSupported();
						}	
					}
					AutoBoyPerferernce.setVideoSnapshotAvailable(getContext(), isVideoSnapshotSupported);
					AutoBoyPerferernce.putBoolean(getContext(), "PREF_IS_REPLACE_VIDEO_SNAPShOT", true);
		        } catch (RuntimeException re) {
		        	logger.w("failed to open camera\n"+re.getMessage());
		        } catch (Exception e) {
		        	logger.w("failed to open camera\n"+e.getMessage());
		        }
			}
		}
	}

	/**
	 * One-time probe of video stabilisation support (API 15 and up), stored like the snapshot
	 * probe.
	 */
	private void setVideoStabilization(Camera camera) {
		if (camera != null) {
			boolean isReplace = AutoBoyPerferernce.getBoolean(getContext(), "PREF_IS_REPLACE_VIDEO_STABILIZATION", false);
			if (!isReplace) {
				try {
					boolean isVideoStabilizationSupported = false;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						Camera.Parameters parameters = camera.getParameters();
						if (parameters != null) {
							isVideoStabilizationSupported = parameters.isVideoStabilizationSupported();
						}
					}
					AutoBoyPerferernce.setVideoStabilizationAvailable(getContext(), isVideoStabilizationSupported);
					AutoBoyPerferernce.putBoolean(getContext(), "PREF_IS_REPLACE_VIDEO_STABILIZATION", true);
		        } catch (RuntimeException re) {
		        	logger.w("failed to open camera\n"+re.getMessage());
		        } catch (Exception e) {
		        	logger.w("failed to open camera\n"+e.getMessage());
		        }
			}
		}
	}


    /**
     * Builds the stored video size list once; later opens skip it while stored values exist. Sizes
     * come from the camera, ascending by pixel count, or defaults when the camera reports none or
     * the API is below 11.
     */
    private void setVideoSizeValues(Camera camera) {
        boolean result = AutoBoyPerferernce.getBoolean(getContext(), "PREF_IS_REPLACE_VIDEO_SIZE", false);
        if (result) {
            String value = RecordPreferences.getVideoSizeValues(getContext());
            if (value != null) return;
        } else {
            AutoBoyPerferernce.putBoolean(getContext(), "PREF_IS_REPLACE_VIDEO_SIZE", true);
        }

        try {
            VideoSizeUtils videoSizeUtils = new VideoSizeUtils(getContext());
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                List<Camera.Size> cameraList = parameters.getSupportedVideoSizes();
                List<String> list = cameraSize2VideoSize(cameraList);
                if (list != null && list.size() > 0) {
                    String[] cameraSizeValues = list.toArray(new String[list.size()]);
                    videoSizeUtils.createVideoSizeValue(cameraSizeValues);
                }
                else {
                    videoSizeUtils.createDefaultVideoSizeValue();
                }
            }
            else {
                videoSizeUtils.createDefaultVideoSizeValue();
            }
        } catch (RuntimeException re) {
            logger.w("failed to open camera\n"+re.getMessage());
        } catch (Exception e) {
            logger.w("failed to open camera\n"+e.getMessage());
        }
    }

    /**
     * Builds the stored frame-rate list once, like setVideoSizeValues, using the preview frame
     * rates in reverse of the order the camera reports them.
     */
    private void setFrameRateValues(Camera camera) {
        boolean result = AutoBoyPerferernce.getBoolean(getContext(), "PREF_IS_REPLACE_FRAMERATE", false);
        if (result) {
            String value = RecordPreferences.getSelectedFrameRateValue(getContext());
            if (value != null) return;
        } else {
            AutoBoyPerferernce.putBoolean(getContext(), "PREF_IS_REPLACE_FRAMERATE", true);
        }

        try {
            Camera.Parameters parameters = camera.getParameters();
            VideoSizeUtils videoSizeUtils = new VideoSizeUtils(getContext());
            List<Integer> list = parameters.getSupportedPreviewFrameRates();
            List<String> frameRateList = new ArrayList<String>();
            for (int i=list.size()-1; i >= 0; i--) frameRateList.add(Integer.toString(list.get(i)));
            if (frameRateList != null && frameRateList.size() > 0) {
                String[] cameraFrameRateValues = frameRateList.toArray(new String[frameRateList.size()]);
                videoSizeUtils.createFrameRateValue(cameraFrameRateValues);
            } else {
                videoSizeUtils.createDefaultFrameRateValue();
            }
        } catch (RuntimeException re) {
            logger.w("failed to open camera\n"+re.getMessage());
        } catch (Exception e) {
            logger.w("failed to open camera\n"+e.getMessage());
        }
    }

    /**
     * Sorts the given list in place, smallest first, and converts each size to its VideoSize
     * string; null for a null list.
     */
    private List<String> cameraSize2VideoSize(List<Camera.Size> list) {
        List<String> temp = null;
        if (list != null) {
        	Collections.sort(list, new Comparator<Camera.Size>() {
                public int compare(Camera.Size e1, Camera.Size e2) {
                    return compareSize(e1, e2);
                }
            });

            temp = new ArrayList<String>();
            for (Camera.Size size : list) {
                VideoSize vSize = new VideoSize(size);
                temp.add(vSize.getString());
            }

        }
        return temp;
    }
    
    /**
     * Orders sizes by pixel count, ascending.
     */
    private static int compareSize(Camera.Size size1, Camera.Size size2) {
		int pixels1 = size1.height * size1.width;
		int pixels2 = size2.height * size2.width;

		if (pixels2 > pixels1) {
			return -1;
		} else if (pixels2 < pixels1) {
			return 1;
		} else {
			return 0;
		}
	}
}
