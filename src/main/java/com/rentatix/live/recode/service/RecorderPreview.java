/*
 * Runs the camera preview window as a floating overlay service and drives video recording, timed
 * photo snapshots and live broadcasts from it. The window lives in one of three modes (full
 * screen, hidden 1x1 placeholder, or a scaled floating box), chosen from whether the main activity
 * is in front and whether the camera is busy. A one-second scheduled timer measures recording
 * length, refreshes the UI and notifications through mainHandler, and asks for a restart when the
 * configured interval is reached. Callbacks from JSurfaceView, the live streaming layer and the
 * memory, snapshot and address tasks feed back into this class. Most UI work is posted to
 * mainHandler, so state read by the timer thread is also changed on the main thread. Subclasses
 * supply process shutdown, camera-open recovery and the hooks for recording start, recording stop
 * and orientation lock.
 */
package com.rentatix.live.recode.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rentatix.live.GlobalApplication;
import com.rentatix.live.Main;
import com.rentatix.live.R;
import com.rentatix.live.adv.AdEverFullScreen;
import com.rentatix.live.camera.Util;
import com.rentatix.live.camera.ui.DialogWindow;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.StorageOptions;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.db.DBHelper;
import com.rentatix.live.notification.NotificationCenter;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.JSurfaceView;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.recode.VideoSize;
import com.rentatix.live.recode.widget.AutoboyWidgetService;
import com.rentatix.live.task.FileChecker;
import com.rentatix.live.task.LoadAddressTask;
import com.rentatix.live.task.MemoryStatusTask;
import com.rentatix.live.task.SnapShotTask;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.util.GpsUtil;
import com.rentatix.live.video.CreateLiveChannelActivity;
import com.rentatix.live.video.YoutubeSettingActivity;
import com.rentatix.live.video.youtube.streaming.LiveRestartManager;
import com.rentatix.live.video.youtube.streaming.LiveStreaming;
import com.rentatix.live.vo.GpsData;
import com.rentatix.live.vo.LiveEventData;
import com.rentatix.live.vo.LiveLogVo;
import com.rentatix.live.vo.MemoryVo;
import com.rentatix.live.vo.MovieData;
import com.rentatix.live.vo.PackageVo;
import com.rentatix.live.vo.PhotoData;
import com.rentatix.live.vo.RecorderStatus;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

/**
 * Base for the recording service; subclasses implement the abstract hooks, and
 * previewActionListener must be set before any callback that calls isFinishing runs, because that
 * method dereferences it without a null check.
 */
public abstract class RecorderPreview extends StandOutWindow implements
		View.OnClickListener {
	private final YWMLog logger = new YWMLog(RecorderPreview.class);
	/**
	 * Identifier of the single StandOut window this service manages; every getWindow, show and
	 * close call uses it or the literal 0.
	 */
	public static final int PREVIEW_WINDOW_ID = 0;

	/**
	 * Window mode values kept in mWindowMode and pushed to MainWindow: full screen while the
	 * activity is in front, hidden as a 1x1 placeholder, or floating over other apps.
	 */
	public static final int WINDOW_FULL_SCREEN = 1;
	public static final int WINDOW_HIDE_SCREEN = 2;
	public static final int WINDOW_FLOATING_SCREEN = 3;

	/**
	 * Floating window scale steps stored under PREF_FLOATING_VIEW_SCALE; geNextScale cycles 1, 2,
	 * 3, 4, 5 and back to 1, and getSizeByScale maps 2, 3 and 4 to multipliers of 1.4, 1.8 and
	 * 2.2.
	 */
	public static final int SIZE_REGULAR = 2;
	public static final int SIZE_MIDEUM = 3;
	public static final int SIZE_LARGE = 4;
	public static final int SIZE_SMALL = 1;
	public static final int SIZE_MAXIMIZE = 5;

	protected boolean isPaidBackgroundRecording = false;

	/**
	 * What codes for mainHandler; each must stay distinct because the handler switches on them and
	 * removeHandler clears pending messages by code.
	 */
	private final int UPDATE_RECORDING_TIME = 803;
	private final int RESTART_RECORDING = 805;
	private final int SHOW_WINDOW = 807;
	private final int RESTART_ONERROR = 809;
	private final int ORIENTATION_CHANGED = 811;
	private final int RETRY_AFTER_ONERROR = 812;
	private final int SHOW_OVERLAY = 813;
	private final int CHECK_PRO_VERSION = 819;
	private final int PHOTO_CAPTURE_FAILED = 820;
	private final int DISPLAY_LOADING_MESSAGE = 821;
	private final int SHOW_RATING_DIALOG = 822;
	private final int START_BACKGROUND_MULTITASK_APP = 823;
	private final int SHOW_AD_FULLSCREEN = 824;
	private final int CAMERA_OPEN_ERROR = 825;

	private boolean isTabletUI;

	/**
	 * Mode value held for subclasses; 1 is its starting value.
	 */
	protected int currentMode = 1;

	private LoadAddressTask loadAddressTask;
	private GpsData lastGpsData;
	private DBHelper dbHelper;

	private JSurfaceView mSurfaceView;
	/**
	 * Whole seconds since the recording timer started, rewritten on every timer tick and reset to
	 * 0 by stopRecordingTimer.
	 */
	private int currentRecordingTime;
	private Runnable recordingTimeRunner;
	private Runnable photoTimeRunner;
	/**
	 * Wall clock time in milliseconds when the recording timer started; 0 means no timer is
	 * running, and getDriveTime then reports 0.
	 */
	private long startDriveTime;
	private PreviewActionListener previewActionListener;
	/**
	 * Two threads shared by the recording-time runner and the photo runner, so both schedules can
	 * run at once; it is shut down only in onDestroy.
	 */
	private ScheduledExecutorService recordingTimeScheduler = Executors.newScheduledThreadPool(2);
	private ScheduledFuture<?> photoTimeScheduleHandle;
	private ScheduledFuture<?> recordingTimeScheduleHandle;
	private MemoryStatusTask mMemoryStatusTask;

	/**
	 * Package name of the app already launched by startBackgroundMultitaskApp; it blocks a second
	 * launch until onResumeActivity clears it.
	 */
	private String runcherAnotherAppName;

	private List<LiveLogVo> liveLogHistoryItems;

	/**
	 * Count of RETRY_AFTER_ONERROR attempts, capped by MAX_RETRY_COUNT_AFTER_ONERROR and reset to
	 * 0 every time recording starts.
	 */
	private int retryCountAfterOnError = 0;
	private int MAX_RETRY_COUNT_AFTER_ONERROR = 3;
	/**
	 * Result of the last memory check; isAvailableCheckMemory uses it to shorten the check period
	 * when space is low or the last check failed.
	 */
	private MemoryVo mSavedMemoryVo;

	/**
	 * Number of recordings stopped in this service lifetime; launchAdActivity shows nothing while
	 * it is still 0.
	 */
	protected int recordingCount = 0;

	protected Intent lastBatteryLevel = null;

	/**
	 * True while the main activity is stopped; isForeground is its inverse, so the service treats
	 * itself as being in the background until onResumeActivity(true) runs.
	 */
	protected boolean isActivityStop = true;

	private int mWindowMode = WINDOW_FULL_SCREEN;
	private boolean isMainAnimationInitialized = false;

	protected NotificationCenter notificationCenter;

	private NotificationCenter liveNotificationCenter;

	/**
	 * Recording and snapshot state to replay once the surface exists; surfaceCreated consumes it
	 * and sets it back to null so it runs only once.
	 */
	private RecorderStatus requestRecorderStatus;

	protected MainWindow mMainWindow;

	private FrameLayout rootFrameLayout;

	/**
	 * Lets the timer runner act only between recording start and the point where the interval is
	 * reached.
	 */
	private boolean isEnableTimer;

	protected boolean isOpenCameraErrorMode;

	protected DialogWindow mDialogWindow;

	private DialogWindow mEditDialogWindow;

	protected boolean isExitMode;

	/**
	 * Last rounded device orientation in degrees, fed back into Util.roundOrientation so that
	 * rounding takes the previous value into account.
	 */
	private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

	/**
	 * Device orientation plus windowDisplayRotation; currentScreenOrientation turns it into an
	 * ActivityInfo orientation by whole quarter turns.
	 */
	private int mOrientationCompensation = 0;

	private int windowDisplayRotation = 0;

	/**
	 * Shared retry counter for recording errors: live mode allows up to 10 delayed restarts and
	 * error code 3 allows 2 immediate ones; a successful start resets it.
	 */
	private int recordingRetryCount = 0;

	protected LiveEventData lastEventData;

	private LiveRestartManager mLiveRestartManager;

	private boolean isFinishMode = false;

	/**
	 * Last orientation written by setOrientation, so the preference and window are updated only
	 * when the value changes.
	 */
	private int oldScreenOrientation = -1;

	public RecorderPreview() {
		// Runs once a second on the scheduler thread. When elapsed seconds reach the preference
		// interval it turns the timer off, cancels its own schedule and posts RESTART_RECORDING
		// with arg1 0, so the restart runs on the main thread; otherwise runTimer handles the
		// tick. Exceptions are logged so one failed tick does not stop later ones.
		recordingTimeRunner = new Runnable() {

			@Override
			public void run() {
				if (isRecording() && isEnableTimer) {
					try {
						int record_interval = RecordPreferences
								.getRecordInterval(getApplicationContext());
						currentRecordingTime = getRecordingTime();

						if (currentRecordingTime >= record_interval) {
							isEnableTimer = false;
							recordingTimeScheduleHandle.cancel(true);
							restartRecordingForSchedule(0);
						} else
							runTimer(record_interval);
					} catch (Exception e) {
						logger.e("recordingTimeRunner-->" + (e.getMessage() == null ? ""
								: e.getMessage()));
					}
				}
			}
		};

		// Photo runner invoked by the snapshot schedule; each run asks the surface for one
		// picture, and a failure is logged instead of stopping the schedule.
		photoTimeRunner = new Runnable() {

			@Override
			public void run() {
				try {
					mSurfaceView.takePicture();
				} catch (Exception e) {
					logger.e("recordingTimeRunner-->" + (e.getMessage() == null ? ""
							: e.getMessage()));
				}
			}
		};
	}

	@Override
	public void onCreate() {
		// Tablets use no extra display rotation, phones 90 degrees; both start the compensation at
		// 360, which currentScreenOrientation reads as 0, so the first reading means landscape
		// until a sensor event arrives.
		super.onCreate();
		isTabletUI = Util.isTabletUI();
		if (isTabletUI) {
			mOrientationCompensation = 360;
			windowDisplayRotation = 0;
		} else {
			mOrientationCompensation = 360;
			windowDisplayRotation = 90;
		}
		notificationCenter = new NotificationCenter(getApplicationContext(),
				3001);
		notificationCenter.setService(this);
		dbHelper = new DBHelper(getApplicationContext());

		mDialogWindow = new DialogWindow(getApplicationContext(),
				R.layout.rotate_dialog);

		mEditDialogWindow = new DialogWindow(getApplicationContext(),
				R.layout.rotate_edit_dialog);

		// Live broadcast notifications use their own notification id, separate from the recording
		// one; any left over from an earlier run are cleared here.
		liveNotificationCenter = new NotificationCenter(getApplicationContext(),
				5001);
		liveNotificationCenter.removeAll();

		mLiveRestartManager = new LiveRestartManager(getApplicationContext(),
				liveRestartListener);
		// Only registers when video rotation is allowed in preferences; onDestroy deregisters
		// under the same check, so changing that preference while running leaves the two calls
		// unmatched.
		registerOrientationChangeListener();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Both flags are raised before anything is stopped, so isFinishing is true for every
		// callback triggered during teardown and onStopComplete turns into stopSelf rather than a
		// restart.
		isExitMode = true;
		isFinishMode = true;
		super.onDestroy();
		deregisterOrientationChangeListener();
		if (mLiveRestartManager != null)
			mLiveRestartManager.onDestory();
		// Drops queued handler work first, so no delayed restart, dialog or window change runs
		// against a surface that is being torn down below.
		removeHandler();
		mainHandler.removeCallbacks(stopMainActivityRunnable);

		stopPhotoTimer();
		stopRecordingTimer();
		stopMemoryStatusTask();

		if (recordingTimeScheduler != null)
			recordingTimeScheduler.shutdown();

		// Stops the file-removal thread and recording before onDestory releases the surface and
		// camera; closePreview then stores the floating position and closes the window.
		if (mSurfaceView != null) {
			mSurfaceView.stopRemoveFileThread();

			mSurfaceView.stopRecording();

			mSurfaceView.onDestory();
		}
		closePreview();

		if (notificationCenter != null)
			notificationCenter.removeAll();
		if (liveNotificationCenter != null)
			liveNotificationCenter.removeAll();

		mDialogWindow.destoryWindow();
		mEditDialogWindow.destoryWindow();
		Common.removeGlobalToast(getApplicationContext());
		stopForeground(true);
	}

	@Override
	public String getAppName() {
		return "SimpleWindow";
	}

	@Override
	public int getAppIcon() {
		return android.R.drawable.ic_menu_more;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		createMainWindow(frame);
	}

	@Override
	public int getFlags(int id) {
		// Returns the flag set that lets the window body be dragged, keeps it from taking focus
		// and holds it inside the screen edges.
		if (RecordPreferences.isPowerMode(getApplicationContext()))
			return super.getFlags(id) | StandOutFlags.FLAG_BODY_MOVE_ENABLE
					| StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE
					| StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
		else
			return super.getFlags(id) | StandOutFlags.FLAG_BODY_MOVE_ENABLE
					| StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE
					| StandOutFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE;
	}

	@Override
	public String getPersistentNotificationMessage(int id) {
		return null;
	}

	@Override
	public Intent getPersistentNotificationIntent(int id) {
		return null;
	}

	@Override
	public void visible(int id) {
		showWindow(false);
		showNotification(0, null);
	}

	@Override
	public void hideWindow(int id) {
		hideWindow();
		showNotification(0, null);
	}

	@Override
	public void onStandbyWindow(int id) {

	}

	@Override
	public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
		return getWindowParams(id);
	}

	/**
	 * Free rotation applies only when the preference allows it, the surface has not locked
	 * orientation and the window is not the hidden placeholder.
	 */
	private boolean isAvailableRotation() {
		return AutoBoyPerferernce.isAvailableVideoRotation(getApplicationContext())
				&& !isLockOrientation() && mWindowMode != WINDOW_HIDE_SCREEN;
	}

	/**
	 * Chooses the window orientation: full sensor when requested and allowed for the current mode,
	 * otherwise the orientation stored in preferences. The hidden mode always goes through
	 * setHideScreenOrientaion so it follows foreground state instead. Does nothing until window 0
	 * exists.
	 */
	private void setWindowOrientation(boolean isFullSensor) {
		Window window = getWindow(0);
		if (window != null) {
			int orientation = Common
					.getScreenOrientationValue(getApplicationContext());
			if (AutoBoyPerferernce.isAvailableVideoRotation(getApplicationContext())) {
				if (isFullSensor) {
					switch (mWindowMode) {
					case WINDOW_FULL_SCREEN:
						window.edit().setOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR).commit();
						break;
					case WINDOW_HIDE_SCREEN:
						setHideScreenOrientaion(window);
						break;
					case WINDOW_FLOATING_SCREEN:
						if (isAvailableRotation())
							window.edit().setOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR).commit();
						else
							window.edit().setOrientation(orientation).commit();
						break;
					default:
						break;
					}
				} else {
					if (mWindowMode == WINDOW_HIDE_SCREEN) {
						setHideScreenOrientaion(window);
					} else {
						window.edit().setOrientation(orientation).commit();
					}

				}
			} else {
				if (mWindowMode == WINDOW_HIDE_SCREEN) {
					setHideScreenOrientaion(window);
				} else {
					window.edit().setOrientation(orientation).commit();
				}

			}

		}
	}

	/**
	 * Records the mode and, once MainWindow exists, applies it: orientation first, and for
	 * floating mode the preview is restarted and the display resized for portrait or landscape.
	 * Before MainWindow exists only the field changes; createMainWindow later passes mWindowMode
	 * on.
	 */
	private void setWindowMode(int mode) {
		mWindowMode = mode;

		if (mMainWindow != null) {
			mMainWindow.setWindowMode(mode);
			Window window = getWindow(0);
			if (window != null) {
				int orientation = Common
						.getScreenOrientationValue(getApplicationContext());
				switch (mode) {
				case WINDOW_FULL_SCREEN:
					if (isAvailableRotation())
						setWindowOrientation(true);
					else
						window.edit().setOrientation(orientation).commit();
					break;
				case WINDOW_HIDE_SCREEN:
					setHideScreenOrientaion(window);
					break;
				case WINDOW_FLOATING_SCREEN:
					if (isAvailableRotation())
						setWindowOrientation(true);
					else
						window.edit().setOrientation(orientation).commit();
					startPreview();
					window.resetDisplaySize(isPortraitMode());
					break;
				default:
					break;
				}

			}
		}
	}

	/**
	 * The hidden placeholder follows the sensor while the app is in front; otherwise it takes the
	 * background orientation chosen in preferences.
	 */
	private void setHideScreenOrientaion(Window window) {
		if (isAppForeground())
			window.edit()
					.setOrientation(
							ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
					.commit();
		else {
			int screenOrientationInBackgroundMode = RecordPreferences
					.getScreenOrientationInBackgroundModeValue(getApplicationContext());
			window.edit()
					.setOrientation(screenOrientationInBackgroundMode)
					.commit();
		}
	}

	private void showMainWindow(Window window) {
		if (window != null) {
			StandOutWindow.StandOutLayoutParams standOutLayoutParams = getWindowParams(0);

			window.setLayoutParams(standOutLayoutParams);
			window.setFlags(getFlags(0));
			window.edit().commit();
			if (mMainWindow != null)
				mMainWindow.onWindowShown();
			startPreview();
		}
	}

	/**
	 * Picks the window layout from current state: full window when the activity is in front
	 * (switching to full screen mode only when creating the window), a scaled box at the saved
	 * position when floating is allowed, otherwise the 1x1 hidden layout.
	 */
	private void setSizeByScale(Window window, boolean isResetOrientaion,
			boolean isCreateWindowMode) {

		if (isForeground()) {
			showMainWindow(window);
			if (isCreateWindowMode)
				setWindowMode(WINDOW_FULL_SCREEN);
		} else {
			if (isAvailableFloatingShown()) {
				VideoSize videoSize = getSizeByScale();
				int saved_x = AutoBoyPerferernce.getInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_X", 0);
				int saved_y = AutoBoyPerferernce.getInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_Y", 0);

				AutoBoyPerferernce
						.getInt(getApplicationContext(),
								"PREF_FLOATING_VIEW_SCALE",
								SIZE_SMALL);
				StandOutWindow.StandOutLayoutParams standOutLayoutParams = getWindowParams(0);
				window.setLayoutParams(standOutLayoutParams);
				window.setFlags(getFlags(0));
				// Size comes from the current scale, e.g. scale 3 on a frame of 200 x 150 px gives
				// 360 x 270; the position is the last one saved by savePreviewPosition.
				window.edit()
						.setSize(videoSize.getWidth(), videoSize.getHeight())
						.setPosition(saved_x, saved_y).commit();

				setWindowMode(WINDOW_FLOATING_SCREEN);

			} else {
				StandOutWindow.StandOutLayoutParams standOutLayoutParams = getWindowParams(0);
				window.setLayoutParams(standOutLayoutParams);
				window.setFlags(getFlags(0));
				window.edit().commit();
				setWindowMode(WINDOW_HIDE_SCREEN);
			}

		}
	}

	/**
	 * Floating is shown only when the preference is on, the app is not in front and the camera is
	 * recording, taking snapshots or locked in orientation.
	 */
	private boolean isAvailableFloatingShown() {
		return RecordPreferences.isShowFloatingView(getApplicationContext())
				&& !isAppForeground() && isCameraBusy();
	}

	private void registerBackgroundMode(boolean isBackgroundRecording) {
		((GlobalApplication) getApplicationContext())
				.setBackgroundRecording(isBackgroundRecording);
	}

	/**
	 * Builds layout params for window 0 and, as a side effect, tells GlobalApplication whether
	 * recording is running with no visible window: true only for the 1x1 hidden case.
	 */
	private StandOutWindow.StandOutLayoutParams getWindowParams(int id) {
		StandOutWindow.StandOutLayoutParams standOutLayoutParams;
		if (isForeground()) {
			standOutLayoutParams = new StandOutWindow.StandOutLayoutParams(0,
					StandOutWindow.StandOutLayoutParams.MATCH_PARENT,
					StandOutWindow.StandOutLayoutParams.MATCH_PARENT, 0, 0,
					StandOutWindow.StandOutLayoutParams.MATCH_PARENT,
					StandOutWindow.StandOutLayoutParams.MATCH_PARENT);
			registerBackgroundMode(false);
		} else {
			if (isAvailableFloatingShown()) {
				VideoSize videoSize = getFrameSize();

				int saved_x = AutoBoyPerferernce.getInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_X", 0);
				int saved_y = AutoBoyPerferernce.getInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_Y", 0);
				VideoSize scaleSize = getSizeByScale();
				standOutLayoutParams = new StandOutWindow.StandOutLayoutParams(0,
						scaleSize.getWidth(), scaleSize.getHeight(), saved_x,
						saved_y, videoSize.getWidth(), videoSize.getHeight());
				registerBackgroundMode(false);
			} else {
				// A 1x1 window at the origin keeps the camera surface alive while nothing visible
				// is shown.
				standOutLayoutParams = new StandOutWindow.StandOutLayoutParams(0, 1, 1, 0, 0, 1,
						1);
				registerBackgroundMode(true);
			}

		}

		return standOutLayoutParams;
	}

	/**
	 * Next step in the scale cycle; an unknown stored value restarts the cycle at SIZE_REGULAR.
	 */
	private int geNextScale() {
		int scale = AutoBoyPerferernce.getInt(getApplicationContext(),
				"PREF_FLOATING_VIEW_SCALE", SIZE_SMALL);
		if (scale == SIZE_MAXIMIZE)
			return SIZE_SMALL;
		else if (scale == SIZE_SMALL)
			return SIZE_REGULAR;
		else if (scale == SIZE_REGULAR)
			return SIZE_MIDEUM;
		else if (scale == SIZE_MIDEUM)
			return SIZE_LARGE;
		else if (scale == SIZE_LARGE)
			return SIZE_MAXIMIZE;
		else
			return SIZE_REGULAR;
	}

	/**
	 * Advances the floating window to the next size. Reaching SIZE_MAXIMIZE stores SIZE_SMALL for
	 * next time and returns to the activity via goHome instead of resizing. Other steps resize at
	 * the saved position and swap the resize icon to hint at the next step.
	 */
	@Override
	public void onScaleUp() {
		Window window = getDefaultWindow();
		if (window != null) {
			int scale = geNextScale();
			if (scale == SIZE_MAXIMIZE) {
				AutoBoyPerferernce.putInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_SCALE", SIZE_SMALL);
				goHome();
			} else {
				window.getLayoutParams();
				AutoBoyPerferernce.putInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_SCALE", scale);
				VideoSize videoSize = getSizeByScale();
				int posX = AutoBoyPerferernce.getInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_X", 0);
				int posY = AutoBoyPerferernce.getInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_Y", 0);

				window.edit()
						.setSize(videoSize.getWidth(), videoSize.getHeight())
						.setPosition(posX, posY).commit();

				if (scale == SIZE_REGULAR) {
					mMainWindow.getFloatingView().setResizeIcon(
							R.drawable.icon_window_half_screen);
				} else if (scale == SIZE_MIDEUM) {
					mMainWindow.getFloatingView().setResizeIcon(
							R.drawable.icon_window_half_screen);
				} else if (scale == SIZE_LARGE) {
					mMainWindow.getFloatingView().setResizeIcon(
							R.drawable.icon_window_full_screen);
				} else {
					mMainWindow.getFloatingView().setResizeIcon(
							R.drawable.icon_window_small_screen);
				}
			}
		}
	}

	/**
	 * Multiplies the base frame size by the stored scale; SIZE_SMALL, SIZE_MAXIMIZE and unknown
	 * values all give 1.0. Example: SIZE_LARGE with a 200 x 150 frame gives (int) 440 x (int) 330.
	 */
	private VideoSize getSizeByScale() {
		float scale = (float) AutoBoyPerferernce.getInt(
				getApplicationContext(),
				"PREF_FLOATING_VIEW_SCALE", SIZE_SMALL);

		if (scale == SIZE_REGULAR) {
			scale = 1.4f;
		} else if (scale == SIZE_MIDEUM) {
			scale = 1.8f;
		} else if (scale == SIZE_LARGE) {
			scale = 2.2f;
		} else {
			scale = 1.0f;
		}
		VideoSize videoSize = getFrameSize();
		videoSize.setWidth((int) (videoSize.getWidth() * scale));
		videoSize.setHeight((int) (videoSize.getHeight() * scale));
		return videoSize;
	}

	/**
	 * Base floating frame from dimension resources; portrait mode swaps them so the short side is
	 * the width.
	 */
	private VideoSize getFrameSize() {
		VideoSize videoSize;
		if (isPortraitMode()) {
			videoSize = new VideoSize(getResources().getDimensionPixelSize(
					R.dimen.surface_height_normal), getResources()
					.getDimensionPixelSize(R.dimen.surface_width_normal));
		} else {
			videoSize = new VideoSize(getResources().getDimensionPixelSize(
					R.dimen.surface_width_normal), getResources()
					.getDimensionPixelSize(R.dimen.surface_height_normal));
		}
		return videoSize;
	}

	/**
	 * Applies a change to the floating preference at once; the notification is refreshed here only
	 * when it is not already being refreshed each second with the recording time.
	 */
	public void onFloatingChanged() {
		if (isAvailableFloatingShown())
			showWindow(false);
		else
			hideWindow();
		if (!RecordPreferences.isShowRecordingTimeInStatusbar(getApplicationContext()))
			showNotification(0, null);
	}

	public void showNotification(int currentRecordingTime, String recTimeStr) {
		showNotification(currentRecordingTime, recTimeStr, 0);
	}

	/**
	 * Message priority: an explicit msgId wins; otherwise ongoing or background text while the
	 * camera is busy, depending on whether the activity is in front, and the idle text when it is
	 * not. Nothing is shown once the service is finishing.
	 */
	public void showNotification(int currentRecordingTime, String recTimeStr,
			int msgId) {
		if (!isFinishing()) {
			int resId;
			if (msgId != 0) {
				resId = msgId;
			} else if (isForeground()) {
				if (isCameraBusy())
					resId = R.string.ongoing_msg;
				else
					resId = R.string.stay_msg;
			} else {
				if (isCameraBusy())
					resId = R.string.background_msg;
				else
					resId = R.string.stay_msg;
			}

			String currentModeText = getRecBtnText();
			notificationCenter.showRecordingNotification(
					getNotificationIntent(), true, isRecording(),
					isCapturePhotoStarted(), resId, recTimeStr,
					currentRecordingTime, currentModeText);
		}
	}

	/**
	 * Label for the current mode: during recording the surface's active mode is used, otherwise
	 * the mode saved in preferences; 0 means video, anything else live.
	 */
	private String getRecBtnText() {
		int recorderMode;
		if (isRecording()) {
			recorderMode = mSurfaceView.getCurrentRecorderMode();
		} else {
			recorderMode = RecordPreferences.getCamcorderModeIndex(getApplicationContext());
		}

		return recorderMode == 0 ? AndroidUtil.getString(getApplicationContext(), R.string.text_video)
				: AndroidUtil.getString(getApplicationContext(), R.string.live);
	}

	/**
	 * Lays the window out again only when forced or when it is currently hidden, so an already
	 * visible floating window keeps its size; the display size is reset in either case.
	 */
	public void showWindow(boolean isForce) {
		if (!isFinishing()) {
			Window window = getDefaultWindow();
			if (window != null) {
				boolean isShow = isForce || isHideWindow();
				if (isShow) {
					setSizeByScale(window, true, false);
				}
			}
			resetDisplaySize();
		}
	}

	/**
	 * Reads the current position before shrinking the window to 1x1 and passes it to
	 * savePreviewPosition, which stores it only when the window is more than 1 px wide; the
	 * pending floating-view runnable is cancelled first.
	 */
	public void hideWindow() {
		if (!isHideWindow()) {
			mainHandler.removeCallbacks(stopMainActivityRunnable);
			Window window = getDefaultWindow();
			if (window != null) {
				int saved_x = window.getLayoutParams().x;
				int saved_y = window.getLayoutParams().y;
				StandOutWindow.StandOutLayoutParams standOutLayoutParams = new StandOutWindow.StandOutLayoutParams(0,
						1, 1, 0, 0, 1, 1);
				window.setLayoutParams(standOutLayoutParams);
				window.setFlags(getFlags(0));
				window.edit().setSize(1, 1).setPosition(0, 0).commit();
				savePreviewPosition(saved_x, saved_y);

				setWindowMode(WINDOW_HIDE_SCREEN);
			}
		}
	}

	@Override
	public boolean isHideWindow() {
		Window window = getDefaultWindow();
		return window != null ? window.isHideWindow() : false;
	}

	@Override
	public boolean isFloatingWindow() {
		return mWindowMode == WINDOW_FLOATING_SCREEN;
	}

	@Override
	public Animation getShowAnimation(int id) {
		return isExistingId(id) ? AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left) : super.getShowAnimation(id);
	}

	@Override
	public Animation getHideAnimation(int id) {
		return AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
	}

	@Override
	public synchronized void toggleRecordingAction(int id) {
		if (isRecording())
			stopRecording();
		else
			startRecording();
	}

	@Override
	public void togglePhotoAction(int id) {
		if (isCapturePhotoStarted())
			stopPhotoTimer();
		else
			startPhotoTimer(true);
	}

	/**
	 * True once window 0 has been created by show.
	 */
	protected boolean isExistWindow() {
		Window window = getDefaultWindow();
		return window != null ? true : false;
	}

	protected Window getDefaultWindow() {
		return getWindow(0);
	}

	/*
	 * create window block
	 */
	protected void createScreen() {
		try {
			Window window = getDefaultWindow();
			if (window == null)
				window = show(PREVIEW_WINDOW_ID);

			window.setVisibility(View.VISIBLE);
			setSizeByScale(window, true, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only starts the screen when there is something to resume; the status is kept so
	 * surfaceCreated can restart recording or snapshots.
	 */
	protected void createScreen(RecorderStatus recorderStatus) {
		if (recorderStatus.isCaptureStarted()
				|| recorderStatus.isRecordingStarted()) {
			requestRecorderStatus = recorderStatus;
			createScreen();
		}
	}

	/**
	 * Stops recording, releases the surface and hides the window but keeps it open, unlike
	 * closePreview which closes it.
	 */
	protected void destroyPreview() {

		if (mSurfaceView != null) {
			mSurfaceView.stopRecording();
			mSurfaceView.onDestory();
		}

		if (mMainWindow != null) {
			mMainWindow.removeSurfaceView();
		}

		Window window = getDefaultWindow();
		if (window != null) {
			window.setVisibility(View.GONE);
		}
	}

	protected boolean isInitlized() {
		return mMainWindow != null ? mMainWindow.isInitlized() : false;
	}

	/**
	 * MainWindow is torn down first, then the last position is saved and window 0 is closed;
	 * exceptions are printed and swallowed so onDestroy carries on.
	 */
	protected void closePreview() {
		try {
			if (mMainWindow != null)
				mMainWindow.onDestory();
			Window window = getDefaultWindow();
			if (window != null) {
				int saved_x = window.getLayoutParams().x;
				int saved_y = window.getLayoutParams().y;
				savePreviewPosition(saved_x, saved_y);
			}
			close(PREVIEW_WINDOW_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the floating position only while the window is wider than 1 px, so the 1x1 hidden
	 * placeholder never overwrites a real position.
	 */
	private void savePreviewPosition(int saved_x, int saved_y) {
		Window window = getDefaultWindow();
		if (window != null) {
			StandOutWindow.StandOutLayoutParams standOutLayoutParams = window.getLayoutParams();
			if (standOutLayoutParams.width > 1) {
				AutoBoyPerferernce.putInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_X", saved_x);
				AutoBoyPerferernce.putInt(getApplicationContext(),
						"PREF_FLOATING_VIEW_Y", saved_y);
			}
		}
	}

	/**
	 * Builds a new camera surface wired to this class's recording and live listeners and replaces
	 * the field; it is skipped while MainWindow is null.
	 */
	private void addSurfaceView() {
		if (mMainWindow != null) {

			mSurfaceView = new JSurfaceView(this, recordingCallbackListener, liveEventListener);
			mSurfaceView.setId(R.id.camera_surface_preview);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			mSurfaceView.setLayoutParams(layoutParams);

			mMainWindow.addSurfaceView(mSurfaceView);
		}
	}

	/**
	 * Ignored while finishing, without a surface or when already recording; otherwise recording
	 * and the snapshot schedule are started as requested.
	 */
	public synchronized void postStartRecording(boolean isRecording,
			boolean isCaptureStarted) {
		if (mSurfaceView != null && !isFinishing() && !isRecording()) {
			if (isRecording)
				startRecording();
			if (isCaptureStarted)
				startPhotoTimer(false);
		}
	}

	public void startRecording() {
		if (mSurfaceView != null)
			mSurfaceView.startRecording();
	}

	public void stopRecording() {
		if (mSurfaceView != null)
			mSurfaceView.stopRecording();
	}

	public void stopRecordingSafeMode() {
		if (mSurfaceView != null)
			mSurfaceView.stopRecordingSafeMode();
	}

	public void stopAndDestory() {
		if (mSurfaceView != null) {
			stopPhotoTimer();
			mSurfaceView.destoryCamera();
		}
	}

	public void startPreview() {
		if (mSurfaceView != null)
			mSurfaceView.startPreview(false);
	}

	public boolean isRecording() {
		return mSurfaceView == null ? false : mSurfaceView.isRecording();
	}

	/**
	 * With a surface, a running recording is restarted and a stopped one started. Without one, the
	 * window or surface is created and requestRecorderStatus asks surfaceCreated to start
	 * recording once the surface exists.
	 */
	public void restartRecording() {

		if (mSurfaceView != null) {
			if (isRecording())
				mSurfaceView.restartRecording();
			else
				startRecording();
		} else {
			Window window = getDefaultWindow();
			if (window == null) {
				createScreen();
			} else {
				addSurfaceView();
			}
			requestRecorderStatus = new RecorderStatus(true, false);
		}

	}

	public void forceRestartRecording() {
		if (mSurfaceView != null)
			mSurfaceView.forceRestartRecording();
	}

	/**
	 * Posted work that shows the floating view; onDestroy and hideWindow remove it so it cannot
	 * reopen a window being hidden or destroyed.
	 */
	private Runnable stopMainActivityRunnable = new Runnable() {

		@Override
		public void run() {
			showFloatingView();
		}
	};

	/**
	 * First tick after 1 second, then 1 second after each tick ends; elapsed time comes from
	 * startDriveTime, so a slow tick does not shift the reported seconds.
	 */
	private void startRecordingTimer() {
		currentRecordingTime = 0;
		startDriveTime = System.currentTimeMillis();
		recordingTimeScheduleHandle = recordingTimeScheduler
				.scheduleWithFixedDelay(recordingTimeRunner, 1, 1,
						TimeUnit.SECONDS);

	}

	private boolean isBackground() {
		return !isForeground();
	}

	/**
	 * arg1 0 makes the handler restart recording; any other value makes it stop and show the
	 * background limit dialog.
	 */
	private void restartRecordingForSchedule(int args) {
		Message msg = new Message();
		msg.what = RESTART_RECORDING;
		msg.arg1 = args;
		mainHandler.sendMessage(msg);
	}

	/**
	 * Stops recording, then offers a dialog whose confirm button opens the paid app's market page.
	 */
	private void timeoutForRestartRecording() {
		stopRecording();
		mDialogWindow.showAlertDialog(
				AndroidUtil.getString(getApplicationContext(),
						R.string.free_app_title), String.format(AndroidUtil.getString(
								getApplicationContext(),
								R.string.message_background_limit),
								AndroidUtil.getString(getApplicationContext(),
										R.string.free_app_message)),
				AndroidUtil.getString(getApplicationContext(), R.string.confirm),
				new Runnable() {

					@Override
					public void run() {
						IntentHandler.startPendingIntent(getApplicationContext(),
								IntentHandler.getProMarketIntent(getApplicationContext()));
					}
				}, AndroidUtil.getString(getApplicationContext(), R.string.cancel), null);
	}

	/**
	 * Does nothing once the user has rated. When the screen is on and the count says it is time,
	 * either re-posts itself after 2 seconds through the handler or shows the dialog and resets
	 * the count; otherwise it adds one to the count. Example: onPreStop calls it with true, and
	 * the handler later calls it with false to show the dialog.
	 */
	private void showRatingDialog(boolean isUseHandler) {
		boolean isScreenOn = AndroidUtil.isScreenOn(getApplicationContext());

		if (!AutoBoyPerferernce.isRating(getApplicationContext())) {
			boolean isExpireRatingCount = AutoBoyPerferernce
					.isExpireRatingCount(getApplicationContext());
			if (isScreenOn && isExpireRatingCount) {
				if (isUseHandler)
					mainHandler.sendEmptyMessageDelayed(SHOW_RATING_DIALOG,
							2000L);
				else {
					AutoBoyPerferernce.setRecordingCountForRating(
							getApplicationContext(), 0);
					mDialogWindow.showAlertDialog(
							AndroidUtil.getString(getApplicationContext(),
									R.string.app_name), AndroidUtil.getString(
									getApplicationContext(),
									R.string.message_please_rating),
							AndroidUtil.getString(getApplicationContext(),
									R.string.rate_it_now), new Runnable() {

								@Override
								public void run() {
									IntentHandler.startPendingIntent(getApplicationContext(),
											IntentHandler.getFreeMarketIntent(getApplicationContext()));
									AutoBoyPerferernce.setRating(getApplicationContext(),
											true);
								}
							}, AndroidUtil.getString(getApplicationContext(),
									R.string.remind_me_later), null);

				}
			} else {
				AutoBoyPerferernce.plusRecordingCountForRating(getApplicationContext());
			}
		}
	}

	/**
	 * Truncates to whole seconds; 2999 ms counts as 2.
	 */
	private int getRecordingTime() {
		return (int) (getDriveTime() / 1000L);
	}

	private long getDriveTime() {
		return startDriveTime > 0 ? (System.currentTimeMillis() - startDriveTime)
				: 0;
	}

	/**
	 * Runs on the scheduler thread for every tick before the interval. With the screen on it
	 * updates the window time, the notification and the home screen widget. With the screen off it
	 * shows the notification on second 1 and blinks the LED every third second if enabled. Memory
	 * is checked on the schedule from isAvailableCheckMemory, and at second 5 the address is
	 * attached to the current recording.
	 */
	private void runTimer(int record_interval) throws Exception {

		boolean isScreenOn = AndroidUtil.isScreenOn(getApplicationContext());
		String recTimeStr = com.rentatix.live.util.Util.calTime(currentRecordingTime);
		if (isScreenOn) {
			updateRecordingTime(recTimeStr);
			if (RecordPreferences.isShowRecordingTimeInStatusbar(getApplicationContext())) {
				// In hidden mode the notification carries the time every second; in other modes it
				// is refreshed only on second 1.
				if (mWindowMode == WINDOW_HIDE_SCREEN)
					showNotification(currentRecordingTime, recTimeStr);
				else if (currentRecordingTime == 1) {
					showNotification(1, null);
				}
			} else {
				if (currentRecordingTime == 1) {
					showNotification(1, null);
				}
			}

			if (AndroidUtil.isAppWidgetInstalled(getApplicationContext())) {
				boolean isLive = RecordPreferences.getCamcorderModeIndex(getApplicationContext()) != 0;
				sendToWidgetSrevice(isRecording(), isLive, recTimeStr,
						currentRecordingTime);
			}
		} else if (currentRecordingTime == 1) {
			showNotification(1, null);
		} else {
			if (currentRecordingTime % 3 == 0) {
				boolean isUseLedLight = RecordPreferences.isUseLedLight(getApplicationContext());
				if (isUseLedLight) {
					notificationCenter
							.playNotificationLed(2000);
				}
			}
		}

		if (mSurfaceView.isMediaRecorderRunning()
				&& isAvailableCheckMemory(record_interval, currentRecordingTime))
			startMemoryStatusTask();

		if (currentRecordingTime == 5) {
			loadAddressToVideo(mSurfaceView.getRecordKey());
		}
	}

	/**
	 * While full screen and live streaming, the live information replaces the memory status text.
	 */
	private void displayLiveStatus() {
		if (mWindowMode == WINDOW_FULL_SCREEN && mSurfaceView != null
				&& mSurfaceView.isLiveStreaming()) {
			String liveInfo = mSurfaceView.getLiveInfo();

			if (liveInfo != null && mMainWindow != null) {
				mMainWindow.setMemoryStatus(liveInfo, true);
			}
		}
	}

	/**
	 * Checks every checkLimit seconds, skipping the first period and the last one before the
	 * interval ends. The period is 30 s by default, 10 s if the last check failed or showed under
	 * 0.3, 15 s under 0.5. Example: interval 300, no result yet: checks at 60, 90, up to 240, but
	 * not 270 because 300 - 270 is not over 30.
	 */
	private boolean isAvailableCheckMemory(int record_interval,
			int currentRecordingTime) {
		int checkLimit = 30;
		if (mSavedMemoryVo != null) {
			if (!mSavedMemoryVo.isExistError()) {
				if (mSavedMemoryVo.getAvailableMemory() < 0.3)
					checkLimit = 10;
				else if (mSavedMemoryVo.getAvailableMemory() < 0.5)
					checkLimit = 15;

			} else
				checkLimit = 10;
		}

		return ((record_interval - currentRecordingTime) > checkLimit)
				&& currentRecordingTime > checkLimit
				&& ((currentRecordingTime % checkLimit) == 0);
	}

	/**
	 * Posted to the main thread because it is called from the timer thread; skipped while the
	 * window is the hidden placeholder.
	 */
	private void updateRecordingTime(String recTimeStr) {
		if (!isHideWindow()) {
			Message msg = new Message();
			msg.what = UPDATE_RECORDING_TIME;
			msg.obj = recTimeStr;
			mainHandler.sendMessage(msg);
		}
	}

	/**
	 * Cancels the tick schedule, clears the loading message, resets the counters so getDriveTime
	 * reports 0, shows the zero time and stops the LED.
	 */
	public void stopRecordingTimer() {
		if (recordingTimeScheduleHandle != null)
			recordingTimeScheduleHandle.cancel(true);

		setLoadingMessage(null);
		currentRecordingTime = 0;
		startDriveTime = 0;
		String recTimeStr = com.rentatix.live.util.Util.calTime(currentRecordingTime);
		updateRecordingTime(recTimeStr);

		notificationCenter.stopNotificationLed();

	}

	/**
	 * Clears the stored snapshot flag, notification, schedule and UI; the flag is stored in
	 * preferences, so it is cleared even when no schedule is held in this instance.
	 */
	public void stopPhotoTimer() {
		if (isCapturePhotoStarted()) {

			setCapturePhotoStarted(false);
			showNotification(0, null);
		}

		if (photoTimeScheduleHandle != null) {
			photoTimeScheduleHandle.cancel(true);
			photoTimeScheduleHandle = null;
		}

		if (mMainWindow != null) {
			mMainWindow.onStopPhotoCapture();
		}

	}

	/**
	 * Cancels any earlier schedule first so only one snapshot loop runs; the first photo is taken
	 * after 1 second, then every interval seconds from preferences.
	 */
	private void startPhotoTimer(boolean isUserAction) {
		stopPhotoTimer();

		int interval = RecordPreferences.getSnapshotIntervalValue(getApplicationContext());
		photoTimeScheduleHandle = recordingTimeScheduler
				.scheduleWithFixedDelay(photoTimeRunner, 1, interval,
						TimeUnit.SECONDS);
		setCapturePhotoStarted(true);
		showNotification(0, null);
		if (mMainWindow != null) {
			mMainWindow.onStartPhotoCapture();
		}
	}

	/**
	 * Snapshot state is kept in preferences rather than a field, so it outlives this service
	 * instance and is read back when the screen is recreated.
	 */
	protected boolean isCapturePhotoStarted() {
		return AutoBoyPerferernce.isPhotoCaptureStarted(getApplicationContext());
	}

	private void setCapturePhotoStarted(boolean isCaptureStarted) {

		AutoBoyPerferernce.setPhotoCaptureStarted(getApplicationContext(), isCaptureStarted);
		if (mMainWindow != null) {
			mMainWindow.setVisiblePhotoStatusIcon(isCaptureStarted ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Brings back the floating window only when the screen is on, the window is currently hidden
	 * and floating is allowed.
	 */
	private void showBackgroundFloatingView() {
		boolean isScreenOn = AndroidUtil.isScreenOn(getApplicationContext());
		if (isScreenOn && isHideWindow()&& isAvailableFloatingShown()) {
			Window window = getDefaultWindow();
			if (window != null) {
				setSizeByScale(window, true, false);
			}
		}
	}

	/**
	 * Called when recording or live-only broadcast starts: resets the error retry count, lets the
	 * timer tick and schedules the multitask app check 5 seconds later.
	 */
	private void onChangedStatusStarted() {
		retryCountAfterOnError = 0;
		if (!isFinishing()) {
			isEnableTimer = true;
			startRecordingTimer();
			mainHandler.sendEmptyMessageDelayed(START_BACKGROUND_MULTITASK_APP,
					5000L);
		}
	}

	/**
	 * Handler created in a field initializer, so it uses the looper of the thread that constructs
	 * the service, normally the main thread; all UI work from timer and worker threads goes
	 * through it.
	 */
	private Handler mainHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_RECORDING_TIME:
				if (mMainWindow != null) {
					String recTimeStr = String.valueOf(msg.obj);
					if (recTimeStr != null) {
						mMainWindow.setRecordingTime(String.valueOf(msg.obj));
					}
					displayLiveStatus();
				}
				break;

			case RESTART_RECORDING:
				// startRecordingDelay sends this code with sendEmptyMessageDelayed, which leaves
				// arg1 at 0, so delayed restarts take the restartRecording branch.
				if (msg.arg1 == 0)
					restartRecording();
				else
					timeoutForRestartRecording();
				break;

			case SHOW_WINDOW:
				// arg1 1000 forces the window to be laid out again even if it is visible.
				if (msg.arg1 == 1000)
					showWindow(true);
				else
					showWindow(false);
				break;

			case RESTART_ONERROR: {
				// Snapshot state is read here because stopPhotoTimer below clears it; each such
				// camera error while snapshots run adds one to the stored snapshot error count.
				boolean isSnapShotEnabled = isCapturePhotoStarted();
				boolean isRecordingStarted = isRecording();
				mSurfaceView.stopRecordingSafeMode();
				if (isSnapShotEnabled) {
					int snapshotErrorCount = AutoBoyPerferernce
							.getSnapshotErrorCount(getApplicationContext());
					snapshotErrorCount++;
					AutoBoyPerferernce.setSnapshotErrorCount(
							getApplicationContext(), snapshotErrorCount);

					stopPhotoTimer();
				}

				// The recording state is read before stopRecordingSafeMode. Recording is resumed
				// only if it was running before the stop; otherwise only the preview is
				// brought back.
				if (isRecordingStarted) {
					startRecording();
				} else {
					startPreview();
				}
				if (mSurfaceView.isPreviewRunning()) {
					((GlobalApplication) getApplicationContext())
							.showToast(
									AndroidUtil.getString(
											getApplicationContext(),
											R.string.message_camera_error_after_reload),
									Toast.LENGTH_SHORT);
				}
			}
				break;

			// Loops back into sendOrientationChangedMessage, which re-posts this code every second
			// until the floating window reports a compact size.
			case ORIENTATION_CHANGED: {
				sendOrientationChangedMessage(true);
			}
				break;
			case SHOW_OVERLAY:
				if (mMainWindow != null)
					mMainWindow.showOverlay();
				break;

			case RETRY_AFTER_ONERROR: {
				// Up to 3 safe stop-and-start cycles, and only while recording is still reported
				// as running.
				if (retryCountAfterOnError < MAX_RETRY_COUNT_AFTER_ONERROR) {
					if (isRecording()) {
						retryCountAfterOnError++;
						mSurfaceView.stopRecordingSafeMode();
						startRecording();
					}
				}

			}
				break;
			// Five seconds after recording starts; stops everything when isOldProVersion reports
			// an outdated companion app, which also shows its own dialog.
			case CHECK_PRO_VERSION:
				if (isOldProVersion()) {
					stopPhotoTimer();
					stopRecording();
				}
				break;

			case PHOTO_CAPTURE_FAILED:
				onSnapShotFailed();
				break;

			case DISPLAY_LOADING_MESSAGE:
				if (mMainWindow != null) {
					// A null obj clears the live loading message.
					String loadingMessage = msg.obj == null ? null : String.valueOf(msg.obj);
					mMainWindow.setLiveLoadingMessage(loadingMessage);
				}
				break;

			case SHOW_RATING_DIALOG:
				showRatingDialog(false);
				break;

			case START_BACKGROUND_MULTITASK_APP:
				startBackgroundMultitaskApp();
				break;

			case SHOW_AD_FULLSCREEN:
				launchAdActivity(false);
				break;

			case CAMERA_OPEN_ERROR:
				// Confirming the dialog sets camera error mode, stops safely and hands recovery to
				// the subclass.
				final String errorMessage = String.valueOf(msg.obj);
				mDialogWindow.showAlertDialog(AndroidUtil.getString(getApplicationContext(), R.string.camera_error_title),
						errorMessage,
						AndroidUtil.getString(getApplicationContext(), R.string.confirm), new Runnable() {
							@Override
							public void run() {
								isOpenCameraErrorMode = true;
								mSurfaceView.stopRecordingSafeMode();
								onCameraOpenError();
							}
						}, null, null);
				break;
			default:
				break;
			}
		};

	};

	/**
	 * Saves snapshot state before stopping so Retry can restore it; Retry restarts recording and
	 * the snapshot schedule, Exit stops safely and ends the service through killAutoboy.
	 */
	private void showStartRecordingErrorDialog(final int errorCode,
			String message) {
		final boolean isSnapShotEnabled = isCapturePhotoStarted();
		stopPhotoTimer();
		mSurfaceView.stopRecordingSafeMode();

		String title = AndroidUtil.getString(getApplicationContext(), R.string.app_name);
		String button1Text = AndroidUtil.getString(getApplicationContext(), R.string.retry);
		String button2Text = AndroidUtil.getString(getApplicationContext(), R.string.text_exit);

		Runnable r1 = new Runnable() {
			@Override
			public void run() {
				startRecording();
				if (isSnapShotEnabled)
					startPhotoTimer(false);
			}
		};

		Runnable r2 = new Runnable() {
			@Override
			public void run() {
				mSurfaceView.stopRecordingSafeMode();
				killAutoboy();
			}
		};
		mDialogWindow.showAlertDialog(title, message, button1Text, r1,
				button2Text, r2);
	}

	/**
	 * Retry stops safely and restarts only the preview; Exit ends the service.
	 */
	private void showPreviewErrorDialog(int errorCode, String message) {
		final String title = AndroidUtil.getString(getApplicationContext(), R.string.app_name);
		final String button1Text = AndroidUtil.getString(getApplicationContext(), R.string.retry);
		final String button2Text = AndroidUtil.getString(getApplicationContext(), R.string.text_exit);

		Runnable r1 = new Runnable() {
			@Override
			public void run() {
				mSurfaceView.stopRecordingSafeMode();
				startPreview();
			}
		};

		Runnable r2 = new Runnable() {
			@Override
			public void run() {
				mSurfaceView.stopRecordingSafeMode();
				killAutoboy();
			}
		};
		mDialogWindow.showAlertDialog(title, message, button1Text, r1,
				button2Text, r2);
	}

	private void showCameraErrorDialog(int errorCode, String message) {
		String title = AndroidUtil.getString(getApplicationContext(), R.string.app_name);
		String button1Text = AndroidUtil.getString(getApplicationContext(), R.string.retry);
		String button2Text = AndroidUtil.getString(getApplicationContext(), R.string.text_exit);

		Runnable r1 = new Runnable() {
			@Override
			public void run() {
				mSurfaceView.stopRecordingSafeMode();
				startPreview();
			}
		};

		Runnable r2 = new Runnable() {
			@Override
			public void run() {
				mSurfaceView.stopRecordingSafeMode();
				killAutoboy();
			}
		};
		mDialogWindow.showAlertDialog(title, message, button1Text, r1,
				button2Text, r2);
	}

	/**
	 * Both buttons set camera error mode and call the subclass hook; Retry also sends a
	 * package-local broadcast to the restart manager action so recovery can begin.
	 */
	private void openCameraErrorDialog(int errorCode, String message) {
		mDialogWindow.showAlertDialog(
				AndroidUtil.getString(getApplicationContext(), R.string.camera_error_title),
				message, AndroidUtil.getString(getApplicationContext(), R.string.retry),
				new Runnable() {
					@Override
					public void run() {
						isOpenCameraErrorMode = true;
						mSurfaceView.stopRecordingSafeMode();
						onCameraOpenError();
						sendBroadcast(new Intent("com.rentatix.live.recode.restart.manager").setPackage(getPackageName()));
					}
				}, AndroidUtil.getString(getApplicationContext(),
						R.string.text_exit), new Runnable() {
					@Override
					public void run() {
						isOpenCameraErrorMode = true;
						mSurfaceView.stopRecordingSafeMode();
						onCameraOpenError();
					}
				});
	}

	/**
	 * Receives every lifecycle and error event from JSurfaceView and routes it to window, timer,
	 * notification and dialog handling in this class.
	 */
	private JSurfaceView.RecordingActionListener recordingCallbackListener = new JSurfaceView.RecordingActionListener() {

		@Override
		public void onPreStart() {

		}

		// On a successful start: clears the error count, fixes the window orientation while
		// recording, may show the floating view, starts the timer and lets the subclass react; the
		// version check runs 5 seconds later.
		@Override
		public void onStart() {
			recordingRetryCount = 0;
			setWindowOrientation(false);
			showFloatingView();
			mMainWindow.onRecordingStarted();
			onChangedStatusStarted();
			onRecordingStarted();
			mainHandler.sendEmptyMessageDelayed(CHECK_PRO_VERSION,
					5000L);

			showBackgroundFloatingView();
		}

		// Runs before the recorder stops: counts the recording for ads, stops the timer, tells the
		// widget recording has ended and may queue the rating dialog.
		@Override
		public void onPreStop() {
			recordingCount++;
			stopRecordingTimer();

			boolean isLiveMode = RecordPreferences.getCamcorderModeIndex(getApplicationContext())
					!= 0;
			sendToWidgetSrevice(false, isLiveMode, null, 0);

			showRatingDialog(true);
		}

		// After the stop the window may follow the sensor again.
		@Override
		public void onStop() {
			mMainWindow.onRecordingStoped();
			onRecordingStoped();
			setWindowOrientation(true);
		}

		@Override
		public void onError(int errorCode, boolean isMediaServer, Exception e) {

			if (!isFinishing()) {
				// Live mode (recorder mode 1) gets up to 10 stop-and-restart attempts 3 seconds
				// apart before falling through to the error code handling below.
				if (recordingRetryCount < 10 && mSurfaceView.getCurrentRecorderMode() == 1) {
					recordingRetryCount++;
					stopRecording();
					startRecordingDelay(3000L);
				} else {
					// Error code 3 retries twice in place, keeping the snapshot schedule, and
					// shows a toast if recording still is not running; the third failure shows the
					// retry or exit dialog.
					if (errorCode == 3) {
						if (recordingRetryCount < 2) {
							boolean isSnapShotEnabled = isCapturePhotoStarted();
							recordingRetryCount++;
							mSurfaceView.stopRecordingSafeMode();
							stopPhotoTimer();
							startRecording();

							if (isSnapShotEnabled)
								startPhotoTimer(false);

							if (!isRecording())
								((GlobalApplication) getApplicationContext())
										.showToast(
												AndroidUtil.getString(
														getApplicationContext(),
														R.string.error_mediarecord_start_fail),
												Toast.LENGTH_LONG);
						} else {
							showStartRecordingErrorDialog(
									errorCode,
									AndroidUtil.getString(getApplicationContext(),
											R.string.error_mediarecord_start_fail));
						}
					} else if (errorCode == 2) {
						showPreviewErrorDialog(
								errorCode,
								AndroidUtil.getString(getApplicationContext(),
										R.string.error_preview_fail));
					} else if (errorCode == 0) {
						openCameraErrorDialog(errorCode,
								AndroidUtil.getString(getApplicationContext(),
										R.string.error_open_camera_fail_message));
					} else if (errorCode == 4) {
						((GlobalApplication) getApplicationContext())
								.showToast(
										AndroidUtil.getString(
												getApplicationContext(),
												R.string.error_exit_camera_fail_message),
										Toast.LENGTH_LONG);
					} else if (errorCode == 8) {
						// Error code 8 restarts after 5 seconds through the same delayed path as
						// the live retries.
						stopRecording();
						startRecordingDelay(5000L);
					}
				}
			}
		}

		@Override
		public void onStopComplete(boolean isRestart, boolean isForce) {
			if (isExitMode) {
				stopSelf();
			} else {
				showNotification(0, null);
				if (isRestart) {
					startRecording();
				} else {
					if (isFloatingWindow())
						hideWindow();
					if (!isFinishMode && !isHideWindow()
							&& mSurfaceView != null
							&& !mSurfaceView.isPreviewRunning())
						startPreview();

				}
			}

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (!isFinishing()) {
				// The 100 ms delay lets the surface settle before recording starts; the field is
				// checked again inside the runnable because transformWindow or restartRecording
				// may replace it meanwhile.
				if (requestRecorderStatus != null) {

					showNotification(0, null);

					mSurfaceView.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (requestRecorderStatus != null) {
								if (requestRecorderStatus.isRecordingStarted())
									startRecording();
								if (requestRecorderStatus.isCaptureStarted())
									startPhotoTimer(false);

								requestRecorderStatus = null;
							}
						}
					}, 100);
				}

				previewActionListener.onSurfaceCreated();
			}

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Skipped while a pending start is queued, since surfaceCreated already refreshed the
			// notification.
			if (requestRecorderStatus == null) {

				showNotification(0, null);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		@Override
		public void onPreviewSuccess() {
			if (mMainWindow != null)
				mMainWindow.onPreivewStarted();

			previewActionListener.onPreviewSuccess();
		}

		// Falls back to type 1 when no listener is set.
		@Override
		public int getCurrentMovieType() {
			return previewActionListener != null
					? previewActionListener.getCurrentMode() : 1;
		}

		@Override
		public long getRecordingTime() {
			return currentRecordingTime;
		}

		@Override
		public boolean isCallMode() {
			return false;
		}

		@Override
		public void setForceStartMode(boolean isForceStart) {

		}

		// Sets up zoom only when the camera reports a positive maximum, and looks up an address
		// once if none is cached.
		@Override
		public void onOpenCamera() {
			if (mMainWindow != null) {
				int maxZoom = mSurfaceView.getMaxZoom();
				if (maxZoom > 0)
					mMainWindow.initializeZoom(maxZoom);
			}
			previewActionListener.onCameraOpened();

			if (lastGpsData == null)
				loadAddressToVideo(0);
		}

		@Override
		public void onCameraClosed() {
			previewActionListener.onCameraClosed();
		}

		@Override
		public void savePhotoData(byte[] data, int orientation, int width,
				int heigth, boolean isReboot) {
			if (data != null && data.length > 0) {
				long recordKey = 0;
				if (isRecording())
					recordKey = mSurfaceView.getRecordKey();
				Location location = getLastKnownLocation();
				GpsData gpsData = null;
				if (location != null) {
					gpsData = GpsUtil.location2GpsData(location);
				}
				new SnapShotTask(getApplicationContext(), data, orientation,
						width, heigth, recordKey, snapshotPreviewCallback,
						isReboot).execute(gpsData);
			} else {
				if (!isFinishing())
					mainHandler.sendEmptyMessage(PHOTO_CAPTURE_FAILED);
			}
		}

		@Override
		public void onSnapshotFailed() {
			if (!isFinishing())
				mainHandler.sendEmptyMessage(PHOTO_CAPTURE_FAILED);
		}

		@Override
		public void onNoSpaceError() {
			onNoSpaceNotice();
		}

		// Shown through the handler because the callback may arrive off the main thread.
		@Override
		public void onNoSpaceNotice() {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					showLowMemoryAlert();
				}
			});
		}

		@Override
		public void onSaveFileStarted() {

		}

		@Override
		public void onSaveFileComplete() {

		}

		@Override
		public void onChangeZoomSetting() {
		}

		@Override
		public void onCameraError(int errorCode) {
			if (!isFinishing() && mSurfaceView != null) {
				// Only codes 100 and 0 trigger recovery: a safe stop and restart one second later
				// through RESTART_ONERROR.
				if (errorCode == 100 || errorCode == 0) {
					mainHandler.sendEmptyMessageDelayed(RESTART_ONERROR,
							1000L);
				}
			}
		}

		@Override
		public boolean isProcessDied() {
			return isFinishing();
		}

		@Override
		public void onSnapshotNotSupported() {
			stopPhotoTimer();
			((GlobalApplication) getApplicationContext()).showToast(AndroidUtil.getString(
					getBaseContext(), R.string.message_snapshot_not_support), Toast.LENGTH_LONG);
		}

		// Uses MainWindow's mode, not mWindowMode, so it reports false before MainWindow exists.
		@Override
		public boolean isBackgroundMode() {
			return mMainWindow != null
					&& mMainWindow.getWindowMode() == WINDOW_HIDE_SCREEN;
		}

		@Override
		public void onChangeOrientationSetting() {
			AutoBoyPerferernce.isAvailableVideoRotation(getApplicationContext());
		}

		@Override
		public DialogWindow getDialogWindow() {
			return mDialogWindow;
		}

		@Override
		public void stopService() {
			killAutoboy();
		}

		@Override
		public boolean isWindowShown() {
			return !isHideWindow();
		}

		@Override
		public void onSaveVideoFileComplete(MovieData movieData) {
			if (mMainWindow != null)
				mMainWindow.onVideoFileAdded(movieData);
		}

		@Override
		public boolean isDialogShown() {
			return mDialogWindow != null ? mDialogWindow.isDialogShown()
					: false;
		}

		@Override
		public boolean isProUser() {
			return isProVersion();
		}

		@Override
		public void onSnapshotSuccess() {
			if (mMainWindow != null) {
				mMainWindow.onTakePicture(1);
			}
		}

		@Override
		public void onStartLive(boolean isLiveOnly) {
			if (isLiveOnly) {
				setWindowOrientation(false);
				mMainWindow.onRecordingStarted();
				onChangedStatusStarted();
				onRecordingStarted();
				mainHandler.sendEmptyMessageDelayed(CHECK_PRO_VERSION,
						5000L);
				showBackgroundFloatingView();
			}

		}

		@Override
		public void onStopLive() {

		}

		@Override
		public void onStopLiveOnly(boolean isRestart) {
			mMainWindow.onRecordingStoped();
			onRecordingStoped();
			if (isExitMode) {
				stopSelf();
			} else {
				if (isRestart) {
					startRecordingDelay(2000L);
				} else {
					if (isFloatingWindow())
						hideWindow();
					startPreview();
					showNotification(0, null);
				}
			}
			setWindowOrientation(true);
		}

		@Override
		public void onCheckingBandwidth() {

		}

		@Override
		public void onClosedCheckBandwidth() {

		}

		@Override
		public void requestLiveAuth() {
			// With no saved account the user is sent to account login; with an account but live
			// mode chosen and live not enabled, to channel setup; otherwise nothing is shown.
			String accountName = AutoBoyPerferernce.getAccountName(getApplicationContext());
			if (accountName == null) {
				mDialogWindow
						.showAlertDialog(AndroidUtil.getString(getApplicationContext(),
								R.string.youtube_live_event), AndroidUtil
								.getString(getApplicationContext(),
										R.string.pref_summary_google_account),
								AndroidUtil.getString(getApplicationContext(),
										R.string.confirm), new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent(
												getApplicationContext(),
												YoutubeSettingActivity.class);
										intent.setAction("ACTION_AUTH_LOGIN");
										intent.putExtra(
												"isAuthRequeset",
												true);
										IntentHandler.startPendingIntent(getApplicationContext(), intent);
									}
								}, AndroidUtil.getString(getApplicationContext(),
										R.string.cancel), null);
			} else if (RecordPreferences.getCamcorderModeIndex(getApplicationContext()) != 0
					&& !AutoBoyPerferernce.isEnableYoutubeLive(getApplicationContext())) {
				mDialogWindow
						.showAlertDialog(AndroidUtil.getString(getApplicationContext(),
								R.string.youtube_live_event), AndroidUtil
								.getString(getApplicationContext(),
										R.string.live_msg_event_not_set),
								AndroidUtil.getString(getApplicationContext(),
										R.string.confirm), new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent(
												getApplicationContext(),
												CreateLiveChannelActivity.class);
										intent.putExtra("EXTRA_AUTH_REQUEST", true);
										IntentHandler.startPendingIntent(getApplicationContext(), intent);
									}
								}, AndroidUtil.getString(getApplicationContext(),
										R.string.cancel), null);
			}

		}

		@Override
		public void onOrientationLockChanged(boolean isLock) {
			setWindowOrientation(!isLock);
			onScreenOrientationLockChanged(isLock);
		}

		@Override
		public void onPrepareLive() {
			mLiveRestartManager.onDestory();
			setLoadingMessage(AndroidUtil.getString(getApplicationContext(),
					R.string.preparing_live_broadcast));
		}

	};
	/**
	 * Codes cleared by removeHandler during onDestroy.
	 */
	private int[] handlerList = { SHOW_OVERLAY, UPDATE_RECORDING_TIME,
			CHECK_PRO_VERSION, ORIENTATION_CHANGED, SHOW_WINDOW,
			RETRY_AFTER_ONERROR, RESTART_RECORDING, PHOTO_CAPTURE_FAILED,
			DISPLAY_LOADING_MESSAGE, SHOW_RATING_DIALOG,
			START_BACKGROUND_MULTITASK_APP, SHOW_AD_FULLSCREEN,
			CAMERA_OPEN_ERROR};

	public PreviewActionListener getPreviewActionListener() {
		return previewActionListener;
	}

	public void setPreviewActionListener(
			PreviewActionListener previewActionListener) {
		this.previewActionListener = previewActionListener;
	}

	/**
	 * Removes every pending message whose code is in handlerList.
	 */
	private void removeHandler() {
		for (int cmd : handlerList) {
			if (mainHandler.hasMessages(cmd))
				mainHandler.removeMessages(cmd);
		}
	}

	/**
	 * 3 is the failure state passed to MainWindow's picture feedback.
	 */
	private void onSnapShotFailed() {
		if (mMainWindow != null)
			mMainWindow.onTakePicture(3);
	}

	private MemoryStatusTask.MemoryStatusCallback memoryStatusCallback = new MemoryStatusTask.MemoryStatusCallback() {

		// A reading under 0.1 stops recording and warns; under 0.5 asks the surface to free space
		// by removing files; readings with an error are only logged. The result is stored in every
		// case, including null, which resets isAvailableCheckMemory to its 30 second period.
		@Override
		public void onSuccess(MemoryVo memoryVo) {
			if (memoryVo != null) {
				if (memoryVo.isExistError()) {
					logger.e("check memory status error...");
				} else {
					if (mMainWindow != null)
						mMainWindow.refreshMemoryStatus(memoryVo);
					if (isRecording()) {
						if (memoryVo.getAvailableMemory() < 0.1) {
							logger.e("check memory status fail...memoryVo.getAvailableMemory() < Constants.LIMIT_ALERT_MIN_MEMORY");
							stopRecording();
							showLowMemoryAlert();
						} else if (memoryVo.getAvailableMemory() < 0.5) {
							mSurfaceView.stopAndRemoveFile();
							logger.e("check memory status fail...memoryVo.getAvailableMemory() < Constants.LIMIT_MEMORY");
						} else {
							logger.e("check memory status ok...");
						}
					}
				}
			}

			mSavedMemoryVo = memoryVo;
		}

		@Override
		public void onFail() {
			logger.e("check memory status failed...");
		}
	};

	private void stopMemoryStatusTask() {
		if (mMemoryStatusTask != null)
			mMemoryStatusTask.stop();
	}

	/**
	 * Any running check is stopped first so at most one memory task runs.
	 */
	private void startMemoryStatusTask() {
		stopMemoryStatusTask();

		mMemoryStatusTask = new MemoryStatusTask(this, memoryStatusCallback);
		mMemoryStatusTask.execute();
	}

	/**
	 * Actions from the window's buttons and menus, routed to this service's recording, snapshot,
	 * window and dialog methods.
	 */
	private MainWindow.MainWindowCallbackListener mainWindowCallbackListener = new MainWindow.MainWindowCallbackListener() {

		@Override
		public DialogWindow getEditDialogWindow() {
			return mEditDialogWindow;
		}

		@Override
		public void loadAddressData() {
			loadAddressToVideo(0);
		}

		@Override
		public void changeScale() {
			onScaleUp();
		}

		@Override
		public boolean isWindowShown() {
			return !isHideWindow();
		}

		@Override
		public void switchCamera() {
			if (mSurfaceView != null)
				mSurfaceView.switchCamera();
		}

		@Override
		public void takePicture() {
			// A single picture is refused while the snapshot schedule is running.
			if (mMainWindow != null && !isCapturePhotoStarted())
				mSurfaceView.takePicture();
		}

		@Override
		public void toggleSnapshot() {
			togglePhotoAction(0);
		}

		@Override
		public void toggleRecording() {
			// Stopping by hand also ends the snapshot schedule, unlike toggleRecordingAction.
			if (isRecording()) {
				stopPhotoTimer();
				stopRecording();
			} else {
				startRecording();
			}
		}

		@Override
		public boolean isVideoRecording() {
			return isRecording();
		}

		@Override
		public boolean isLiveStreaming() {
			return mSurfaceView != null ? mSurfaceView.isLiveStreaming() : false;
		}

		@Override
		public boolean isPhotoRecording() {
			return isCapturePhotoStarted();
		}

		@Override
		public DialogWindow getDialogWindow() {
			return mDialogWindow;
		}

		@Override
		public int getCurrentRecordingTime() {
			return currentRecordingTime;
		}

		@Override
		public boolean isPaidBackgroundRecording() {
			return isPaidBackgroundRecording;
		}

		@Override
		public void stopVideoRecording() {
			stopRecording();
		}

		@Override
		public boolean isAppForegroundStatus() {
			return isAppForeground();
		}

		@Override
		public NotificationCenter getNotificationCenter() {
			return notificationCenter;
		}

		@Override
		public Intent getLastBatteryLevel() {
			return lastBatteryLevel;
		}

		@Override
		public void reloadDisplay() {
			addSurfaceView();
		}

		@Override
		public void forceHideWindow() {
			hideWindow();
		}

		@Override
		public void startRefreshMemoryStatus() {
			startMemoryStatusTask();
		}

		@Override
		public MemoryVo getMemoryStatusInfo() {
			return mSavedMemoryVo;
		}

		@Override
		public void stopPhotoRecording() {
			stopPhotoTimer();
		}

		@Override
		public void logoutComplete() {

		}

		@Override
		public void checkLogin(boolean isCheckLogin) {
			previewActionListener.requestLogin(isCheckLogin);
		}

		@Override
		public boolean isMainAnimationInitialized() {
			return isMainAnimationInitialized;
		}

		@Override
		public void setMainAnimationInitialized(boolean isInitialized) {
			isMainAnimationInitialized = isInitialized;
		}

		@Override
		public void startBackgroundRecording() {
			forceBackgroundRecording();
		}

		@Override
		public List<LiveLogVo> getLiveLogs() {
			return liveLogHistoryItems;
		}

		@Override
		public void setLiveLogs(List<LiveLogVo> items) {
			liveLogHistoryItems = items;
		}

		// Both settings take effect by forcing a fresh recording segment.
		@Override
		public void setArchiveMovie() {
			if (mSurfaceView != null) {
				mSurfaceView.setArchiveMovie();
				forceRestartRecording();
			}
		}

		@Override
		public void setVideoType(int movieType) {
			if (mSurfaceView != null) {
				mSurfaceView.setVideoType(movieType);
				forceRestartRecording();
			}
		}

		@Override
		public void destoryWindow() {
			killAutoboy();
		}

		@Override
		public void launchRecorderActivity() {
			goHome();
		}

		@Override
		public void hideFloatingView() {
			hideWindow(0);
		}

		@Override
		public boolean isLiveStreamingOnAir() {
			return mSurfaceView != null
					&& (mSurfaceView.isOrientationLock() || mSurfaceView
							.isLiveStreaming());
		}

		@Override
		public void showProFeatureDialog() {
			showProFeatureAlert();
		}

	};

	public JSurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	public View getContainer() {
		return mMainWindow != null ? mMainWindow.getContainer() : null;
	}

	/**
	 * Notification tap target: back to the activity while it is in front. In the background with
	 * floating on: show the window if it is hidden and the camera busy, go home if hidden and
	 * idle, hide it if it is visible. With floating off, the ICE_CREAM_SANDWICH and later branch
	 * goes home, older versions use getRecorderIntent.
	 */
	private Intent getNotificationIntent() {
		Intent intent;
		if (isForeground()) {
			intent = StandOutWindow.getGoHomeIntent(this,
					RecorderService.class, 0);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				if (RecordPreferences.isShowFloatingView(getApplicationContext())) {
					if (isHideWindow()) {
						if (isCameraBusy())
							intent = StandOutWindow.getVisibleIntent(this,
									RecorderService.class, 0);
						else
							intent = StandOutWindow.getGoHomeIntent(this,
									RecorderService.class, 0);
					} else {
						intent = StandOutWindow.getHideIntent(this,
								RecorderService.class, 0);
					}
				} else {
					intent = StandOutWindow.getGoHomeIntent(this,
							RecorderService.class, 0);
				}
			else {
				if (RecordPreferences.isShowFloatingView(getApplicationContext())) {
					if (isHideWindow()) {
						if (isCameraBusy())
							intent = StandOutWindow.getVisibleIntent(this,
									RecorderService.class, 0);
						else
							intent = StandOutWindow.getGoHomeIntent(this,
									RecorderService.class, 0);
					} else {
						intent = StandOutWindow.getHideIntent(this,
								RecorderService.class, 0);
					}
				} else {
					intent = getRecorderIntent();
				}
			}
		}

		return intent;
	}

	/**
	 * Opens the recorder activity when the client is alive; otherwise a paid background session
	 * gets the kill intent, and others restart Main with extras telling it to resume recording and
	 * snapshots.
	 */
	private Intent getRecorderIntent() {
		Intent intent;
		if (previewActionListener.isClientAlive()) {
			intent = new Intent(this, Recorder.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			if (isPaidBackgroundRecording) {
				intent = StandOutWindow.getKillAutoboyIntent(this,
						RecorderService.class);
			} else {
				intent = new Intent(this, Main.class);
				intent.setAction("ACTION_RECORD_NORMAL");
				intent.putExtra("forceStartRecording", isRecording());
				intent.putExtra("isCapturePhotoStarted",
						isCapturePhotoStarted());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		return intent;
	}

	/**
	 * Clearing the launched app name lets the multitask app start again after the next stop; the
	 * main activity restores full screen, other activities hide the window.
	 */
	public void onResumeActivity(boolean isMain) {
		runcherAnotherAppName = null;
		if (isMain) {
			isActivityStop = false;
			setWindowMode(WINDOW_FULL_SCREEN);
			Window window = getDefaultWindow();
			showMainWindow(window);
		} else {
			hideWindow();
		}
	}

	/**
	 * When the main activity stops it marks the service as in the background and checks the
	 * multitask app after 3 seconds. A finishing client always hides the window; otherwise
	 * floating is shown if allowed, and for other activities only when the whole app has left the
	 * front.
	 */
	public void onStopActivity(boolean isMain) {
		if (!isFinishing()) {
			logger.e("isMain-->" + isMain);
			if (isMain) {
				isActivityStop = true;
				mainHandler.sendEmptyMessageDelayed(START_BACKGROUND_MULTITASK_APP,
						3000L);
			}

			// ===== apply both app
			if (previewActionListener != null
					&& previewActionListener.isClientFinishing()) {
				hideWindow();

			} else {
				// ===== apply recorder
				if (isMain) {
					if (isAvailableFloatingShown())
						showWindow(true);
					else
						hideWindow();
				} else {
					// ===== apply only mainActivity

					if (!isAppForeground()) {
						if (isAvailableFloatingShown())
							showWindow(true);
						else
							hideWindow();
					}

				}
			}
		}
	}

	private void showFloatingView() {
		if (isCameraBusy() && RecordPreferences.isShowFloatingView(getApplicationContext())
				&& !isAppForeground()) {
			showWindow(true);
		}
	}

	private boolean isAppForeground() {
		return Common.isFourground(getApplicationContext());
	}

	public void onHomeButtonPressed() {

	}

	/**
	 * Sends the recording state to the widget service; a null time string is sent when recording
	 * stops.
	 */
	private void sendToWidgetSrevice(boolean isRecording, boolean isLive,
			String recordingTime, int recordingTimeInt) {
		Intent intent = new Intent(getApplicationContext(),
				AutoboyWidgetService.class);
		intent.putExtra("isRecording", isRecording);
		intent.putExtra("isLive", isLive);
		intent.putExtra("recordingTime", recordingTime);
		intent.putExtra("recordingTimeInt", recordingTimeInt);
		startService(intent);
	}

	/**
	 * Finishing covers this service's finish and exit flags and the client's own finishing state.
	 */
	protected boolean isFinishing() {
		return isFinishMode || isExitMode
				|| previewActionListener.isClientFinishing();
	}

	/**
	 * With no storage path at all, recording stops. An unmounted card switches the storage path
	 * and, if recording, restarts after 1 second so new files go to the new location.
	 */
	protected void onMountChanged(String action) {
		StorageOptions storageOptions = new StorageOptions(getApplicationContext());
		storageOptions.determineStorageOptions();
		String[] paths = storageOptions.getPaths();
		if (paths == null || paths.length == 0) {
			((GlobalApplication) getApplicationContext()).showToast(AndroidUtil.getString(
					getBaseContext(),
					R.string.error_message_no_sdcard_and_finish), Toast.LENGTH_SHORT);
			stopRecording();
		} else {
			if (action.equals("ACTION_SDCARD_MOUNTED")) {
				((GlobalApplication) getApplicationContext())
						.setSDCardPath(true);
			} else if (action.equals("ACTION_SDCARD_UNMOUNTED")) {
				((GlobalApplication) getApplicationContext())
						.setSDCardPath(null, true);
				if (isRecording()) {
					stopRecording();
					startRecordingDelay(1000L);
				}
			}
		}

	}

	protected boolean isProVersion() {
		return ((GlobalApplication) getApplicationContext()).isProVersion();
	}

	/**
	 * Dismisses the main dialog if one is open, otherwise tries the edit dialog; true means
	 * something was closed.
	 */
	public boolean closeDialog() {
		return mDialogWindow.dismissDialog() ? true : mEditDialogWindow
				.dismissDialog();
	}

	/**
	 * Turns the compensation into quarter turns: 0 landscape, 1 portrait, 2 reverse landscape, 3
	 * reverse portrait. Example: a phone held at a rounded 0 degrees gives 0 + 90 = 90, so
	 * portrait. Negative quotients reach the default, which uses the device type.
	 */
	public int currentScreenOrientation() {
		int screenOrientation;
		int orientation = (mOrientationCompensation % 360);
		int colculate = orientation / 90;

		switch (colculate) {
		case 0:
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case 1:
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case 2:
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			break;
		case 3:
			screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			break;
		default:
			if (Util.isTabletUI())
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			else
				screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		}
		return screenOrientation;
	}

	/**
	 * Writes a new orientation to preferences and relays out the window only when it differs from
	 * the last one seen, and tells the camera display to rotate with a forced update.
	 */
	private synchronized void setOrientation() {
		if (AutoBoyPerferernce.isAvailableVideoRotation(getApplicationContext())) {
			int screenOrientation = checkOrientation();
			if (oldScreenOrientation != screenOrientation) {
				oldScreenOrientation = screenOrientation;
				RecordPreferences.setScreenOrientation(getApplicationContext(), screenOrientation);
				Window window = getDefaultWindow();
				if (window != null) {
					setSizeByScale(window, false, false);
					onCameraDisplayOrientationChanged(mOrientationCompensation,
							true);
				}

			}
		}

	}

	private int checkOrientation() {
		int screenOrientation = currentScreenOrientation();
		int orientation = Common.getScreenOrientationValue(
				getApplicationContext(), screenOrientation);
		return orientation;
	}

	public abstract void onScreenOrientationLockChanged(boolean isOrientationLock);

	protected abstract void onCameraOpenError();

	public abstract void onRecordingStarted();

	public abstract void onRecordingStoped();

	/**
	 * For a floating window: when the display reports a compact size the window is relaid at once;
	 * otherwise ORIENTATION_CHANGED is posted to try again in one second.
	 */
	private void sendOrientationChangedMessage(boolean isResize) {
		if (RecordPreferences.isShowFloatingView(getApplicationContext()) && isFloatingWindow()) {
			Window window = getDefaultWindow();
			if (window != null) {
				if (isResize) {
					boolean isSizeCompact = resetDisplaySize();
					if (!isSizeCompact) {
						mainHandler.sendEmptyMessageDelayed(ORIENTATION_CHANGED,
								1000L);
					} else
						setSizeByScale(window, false, false);
				} else {
					mainHandler.sendEmptyMessageDelayed(ORIENTATION_CHANGED,
							1000L);
				}

			}
		}
	}

	private boolean resetDisplaySize() {
		boolean isSizeCompact = false;
		Window window = getDefaultWindow();
		if (window != null)
			isSizeCompact = window.resetDisplaySize(isPortraitMode());
		return isSizeCompact;
	}

	/**
	 * Busy covers the orientation lock, recording and the snapshot schedule; it decides floating
	 * visibility and notification text.
	 */
	public boolean isCameraBusy() {
		return isLockOrientation() || isRecording()
				|| isCapturePhotoStarted();
	}

	/**
	 * Only for the free version, only after at least one recording, and only when forced or the
	 * preference says it is time; launch errors are logged and ignored.
	 */
	public void launchAdActivity(boolean isForce) {
		if (!isProVersion()) {
			if (recordingCount > 0
					&& (isForce || AutoBoyPerferernce
							.isShowTimeFullScreenAD(getApplicationContext()))) {
				Intent intent = new Intent(getApplicationContext(), AdEverFullScreen.class);
				if (intent != null) {
					try {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
								intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
						try {
							pi.send();
						} catch (PendingIntent.CanceledException e) {
							logger.e("ErrorMsg : " + e.getMessage());
						}
					} catch (Exception e) {
						logger.e("ErrorMsg : " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Retargets the given intent at Main and launches it through a PendingIntent from the service
	 * context; errors are logged only.
	 */
	public void launchRecordingActivity(Intent intent) {
		intent.setClass(getApplicationContext(), Main.class);
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			try {
				pi.send();
			} catch (PendingIntent.CanceledException e) {
				logger.e("ErrorMsg : " + e.getMessage());
			}
		} catch (Exception e) {
			logger.e("ErrorMsg : " + e.getMessage());
		}
	}

	/**
	 * Confirm just closes; the second button runs FileChecker to clean files and, on success while
	 * the app is in front, checks memory again.
	 */
	private void showLowMemoryAlert() {
		mDialogWindow.showAlertDialog(AndroidUtil.getString(getApplicationContext(),
				R.string.app_name), AndroidUtil.getString(getApplicationContext(),
				R.string.spaceIsLow_content), AndroidUtil.getString(getApplicationContext(),
				R.string.confirm), null,
				AndroidUtil.getString(getApplicationContext(), R.string.clean_file), new Runnable() {

			@Override
			public void run() {
				FileChecker fileChecker = new FileChecker(
						getApplicationContext(),
						new FileChecker.FileCheckerCallbackListener() {

							@Override
							public void onSuccess() {
								if (!isFinishing()) {
									Common.toastGolbal(
											getApplicationContext(),
											AndroidUtil.getString(
													getApplicationContext(),
													R.string.clean_file_success),
											android.widget.Toast.LENGTH_SHORT);
									if (isAppForeground())
										startMemoryStatusTask();
								}
							}

							@Override
							public void onFail() {
								if (!isFinishing())

									Common.toastGolbal(
											getApplicationContext(),
											AndroidUtil.getString(
													getApplicationContext(),
													R.string.clean_file_fail),
											android.widget.Toast.LENGTH_SHORT);

							}
						});
				fileChecker.execute();
			}
		});
	}

	@Override
	public boolean isPortraitMode() {
		return RecordPreferences.isPortraitMode(getApplicationContext());
	}

	@Override
	public void startBackground(int id) {
		RecorderStatus recorderRecorderStatus = new RecorderStatus(true, false);
		createScreen(recorderRecorderStatus);
	}

	/**
	 * Only hides the floating view; a VISIBLE request is ignored.
	 */
	private void setFloatingViewVisibility(int visibility) {
		if (visibility != View.VISIBLE
				&& mMainWindow != null)
			mMainWindow.setFloatingViewVisibility(visibility);
	}

	@Override
	public void onWindowPositionChanged(int x, int y) {
		savePreviewPosition(x, y);
	}

	@Override
	public void goHome() {
		if (previewActionListener != null) {
			hideWindow(0);
			previewActionListener.showRecorderActivity(isRecording(),
					isCapturePhotoStarted());
		}
	}

	@Override
	public void killAutoboy() {
		isExitMode = true;
		if (previewActionListener != null && previewActionListener.isClientAlive()) {
			exitRecording();
			killProcess();
		} else {
			stopSelf();
		}
	}

	protected abstract void killProcess();

	/**
	 * Order matters: the window is hidden, snapshots and recording are stopped, then the surface
	 * is released.
	 */
	protected void exitRecording() {
		hideWindow();
		stopPhotoTimer();
		stopRecording();
		destroyPreview();
	}

	public void onChangeMemoryStatus() {
		startMemoryStatusTask();
	}

	@Override
	public int getThreshold() {
		return ViewConfiguration.get(getApplicationContext())
				.getScaledTouchSlop();
	}

	@Override
	public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
		return false;
	}

	@Override
	public void onClickResize(int id, Window window, View view, MotionEvent event) {

	}

	private boolean isExistDefaultWindow() {
		Window window = getDefaultWindow();
		return window != null;
	}

	public boolean isForeground() {
		return !isActivityStop;
	}

	@Override
	public void onTouchDown(int id, Window window, View view, MotionEvent event) {
		if (mMainWindow != null) {
			mMainWindow.onTouchDown();
		}

	}

	/**
	 * Builds the window UI in the given frame, attaches a new camera surface, passes on the
	 * current mode and starts a memory check; transformWindow reuses it to rebuild the window.
	 */
	private void createMainWindow(FrameLayout frame) {
		rootFrameLayout = frame;
		mMainWindow = new RoundThemeWindow(getApplicationContext(), frame, mainWindowCallbackListener,
				previewActionListener);
		addSurfaceView();
		mMainWindow.setWindowMode(mWindowMode);

		startMemoryStatusTask();

	}

	@Override
	public void onLongClick(int id, Window window, View view, MotionEvent event) {
		mMainWindow.getFloatingView().showContextMenu(view);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Link back to the client activity; several calls here dereference it without a null check, so
	 * it must be set before the window is created.
	 */
	public static interface PreviewActionListener {
		void onCameraOpened();

		void onCameraClosed();

		String getLastWatchUrl();

		void onChangeFullScreenMode();

		void onPreviewSuccess();

		void onCamcorderModeChanged();

		boolean isUserLeaveHint();

		void showRecorderActivity(boolean isVideo, boolean isPhoto);

		int getCurrentMode();

		void onSurfaceCreated();

		void logout();

		void onChangeMemoryStatus();

		void requestLogin(boolean isLiveEnable);

		boolean isClientFinishing();

		boolean isClientAlive();

		void startUploadService(MovieData data);
	}

	/**
	 * Changing accounts ends any non-video recording, since the session belongs to the old
	 * account.
	 */
	protected void onAccountChanged() {
		AutoBoyPerferernce.getAccountName(getApplicationContext());
		if (mSurfaceView != null
				&& mSurfaceView.getCurrentRecorderMode() != 0)
			mSurfaceView.stopRecording();
	}

	/**
	 * Explains the paid-only feature and offers the paid app's market page.
	 */
	public void showProFeatureAlert() {
		if (mDialogWindow != null) {
			mDialogWindow.showAlertDialog(
					AndroidUtil.getString(getApplicationContext(), R.string.free_app_title),
					String.format(
							AndroidUtil.getString(getApplicationContext(), R.string.this_is_pro_feature),
							AndroidUtil.getString(getApplicationContext(), R.string.free_app_message)),
					AndroidUtil.getString(getApplicationContext(), R.string.confirm), new Runnable() {

						@Override
						public void run() {
							IntentHandler.startPendingIntent(getApplicationContext(),
									IntentHandler.getProMarketIntent(getApplicationContext()));
						}
					}, AndroidUtil.getString(getApplicationContext(), R.string.cancel), null);
		}
	}

	/**
	 * Shows the update dialog and returns true only for a positive version code below 1; otherwise
	 * returns false without a dialog.
	 */
	public boolean isOldProVersion() {
		boolean isInstalled = YWM
				.isProInstalled(getApplicationContext());
		if (isInstalled) {
			int proAppVersionCode = YWM
					.getProAppVersionCode(getApplicationContext());
			if (proAppVersionCode > 0 && proAppVersionCode < 1) {
				mDialogWindow.showAlertDialog(
						AndroidUtil.getString(getApplicationContext(),
								R.string.app_name), AndroidUtil.getString(
								getApplicationContext(),
								R.string.message_pro_update_notice),
						AndroidUtil.getString(getApplicationContext(),
								R.string.confirm), new Runnable() {

							@Override
							public void run() {
								goProMarket();
							}
						}, AndroidUtil.getString(getApplicationContext(),
								R.string.cancel), new Runnable() {

							@Override
							public void run() {
								killAutoboy();
							}
						});
				return true;
			}
		}
		return false;
	}

	private void goProMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.autoboy.live"));
		IntentHandler.startPendingIntent(getApplicationContext(), intent);
	}

	/**
	 * Removes any pending restart first, so repeated errors leave a single restart at the latest
	 * delay.
	 */
	private void startRecordingDelay(long delayTime) {
		mainHandler.removeMessages(RESTART_RECORDING);
		mainHandler.sendEmptyMessageDelayed(RESTART_RECORDING, delayTime);
	}

	/**
	 * When floating is allowed, a screen-on event brings the floating window back and a screen-off
	 * event hides it; MainWindow is told either way.
	 */
	public void onScreenLockChanged(boolean isOn) {
		if (isAvailableFloatingShown()) {
			if (isOn)
				showBackgroundFloatingView();
			else
				hideWindow();
		}
		if (mMainWindow != null) {
			mMainWindow.setScreenLock(isOn);
		}

	}

	/**
	 * Rebuilds the window UI unless orientation is locked. Current recording and snapshot state
	 * are stored in requestRecorderStatus first, so the new surface restarts them in
	 * surfaceCreated. Requires mSurfaceView to be set, since it is dereferenced before the null
	 * check.
	 */
	public void transformWindow() {
		if (!mSurfaceView.isOrientationLock()) {
			boolean isRecordingStarted = isRecording();
			boolean isCapturePhotoStarted = isCapturePhotoStarted();

			requestRecorderStatus = new RecorderStatus(isRecordingStarted,
					isCapturePhotoStarted);

			stopPhotoTimer();
			stopRecordingTimer();

			stopMemoryStatusTask();

			if (mSurfaceView != null) {

				mSurfaceView.stopRemoveFileThread();

				// A running recording is stopped normally; otherwise only the camera driver is
				// closed.
				if (isRecording())
					mSurfaceView.stopRecording();
				else
					mSurfaceView.closeDriver();

				mSurfaceView.onDestory();
			}

			if (mMainWindow != null) {
				mMainWindow.onDestory();
			}

			rootFrameLayout.removeAllViews();
			createMainWindow(rootFrameLayout);

		}
	}

	/**
	 * Posted so it can be called from the timer thread and worker callbacks; null clears the
	 * message.
	 */
	private void setLoadingMessage(String message) {
		Message msg = new Message();
		msg.what = DISPLAY_LOADING_MESSAGE;
		msg.obj = message;
		mainHandler.sendMessage(msg);
	}

	private void registerOrientationChangeListener() {
		if (AutoBoyPerferernce.isAvailableVideoRotation(getApplicationContext())) {
			Common.getGlobalApplicationContext(getApplicationContext()).registerOrientationChangeListener(
					mOrientationChangeListener);
		}
	}

	private void deregisterOrientationChangeListener() {
		if (AutoBoyPerferernce.isAvailableVideoRotation(getApplicationContext())) {
			Common.getGlobalApplicationContext(getApplicationContext()).deregisterOrientationChangeListener(
					mOrientationChangeListener);
		}
	}

	/**
	 * Ignores unknown readings. The compensation changes only when the rounded value changes, and
	 * the camera display follows it only while idle in full screen, so a recording never rotates
	 * mid-file.
	 */
	private GlobalApplication.OrientationChangeListener mOrientationChangeListener = new GlobalApplication.OrientationChangeListener() {
		@Override
		public void onOrientationChanged(int orientation) {

			if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
				mOrientation = Util.roundOrientation(orientation, mOrientation);
				int orientationCompensation = mOrientation
						+ windowDisplayRotation;

				if (mOrientationCompensation != orientationCompensation) {
					mOrientationCompensation = orientationCompensation;
					if (!isRecording() && mSurfaceView != null && mWindowMode == WINDOW_FULL_SCREEN) {
						onCameraDisplayOrientationChanged(orientationCompensation, false);
					}
				}

			}
		}
	};

	protected void onCameraDisplayOrientationChanged(int orientation,
			boolean isForceUpdate) {
		if (mSurfaceView != null)
			mSurfaceView.rotateCameraDisplay(orientation, isForceUpdate);
	}

	public int getRecordingMode() {
		return mSurfaceView != null ? mSurfaceView.getCurrentRecorderMode()
				: -1;
	}

	public abstract void forceBackgroundRecording();

	public boolean isLockOrientation() {
		return mSurfaceView != null && mSurfaceView.isOrientationLock();
	}

	public boolean isLiveStreaming() {
		return mSurfaceView != null && mSurfaceView.isLiveStreaming();
	}

	/**
	 * After recording starts with the home screen on top, launches the app saved in preferences as
	 * JSON for PackageVo, once until the activity resumes. Nothing happens if the launch fails or
	 * the stored package name is empty.
	 */
	private void startBackgroundMultitaskApp() {
		if (runcherAnotherAppName == null
				&& IntentHandler.isHomeScreenInTopTask(getApplicationContext())
				&& isRecording()) {
			String appInfo = AutoBoyPerferernce.getBackgroundMultitaskPackageName(getApplicationContext());
			if (appInfo != null) {
				Gson gson = new Gson();
				PackageVo packageVo = gson.fromJson(appInfo, PackageVo.class);
				if (packageVo != null && !UaTools.isNull(packageVo.getPackageName())
						&& !packageVo.getPackageName().equals(runcherAnotherAppName)) {
					if (IntentHandler.startApplication(getApplicationContext(), packageVo.getPackageName()))
						runcherAnotherAppName = packageVo.getPackageName();
				}

			}
		}
	}

	private void showLiveNotification(int resId) {
		String message = AndroidUtil.getString(
				getApplicationContext(), resId);
		showLiveNotification(message, getLiveWatchUrl(), null);
	}

	private String getLiveWatchUrl() {
		String watchUri = null;
		if (lastEventData != null)
			watchUri = lastEventData.getWatchUri();
		return watchUri;
	}

	/**
	 * With a watch URL, the paid version opens it directly and the free version gets a service
	 * intent that shows the paid-only alert; without one a PendingIntent for a bare action is
	 * used. Every message is also appended to the window's live log with event details when
	 * present.
	 */
	private void showLiveNotification(String message, String url, Exception e) {
		PendingIntent pi;
		if (url != null) {
			if (isProVersion()) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pi = PendingIntent.getActivity(getApplicationContext(),
						0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				Intent intent = new Intent(getApplicationContext(), RecorderService.class);
				intent.setAction("ACTION_SHOW_PRO_ALERT");
				pi = IntentHandler.getPendingIntent(getApplicationContext(), intent, true);
			}

		} else {
			Intent intent = new Intent("ACTION_NONE_1");
			pi = PendingIntent.getActivity(getApplicationContext(),
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}

		if (liveNotificationCenter == null)
			liveNotificationCenter = new NotificationCenter(
					getApplicationContext(),
					5001);
		liveNotificationCenter.showLiveNotification(AndroidUtil.getString(getApplicationContext(),
				R.string.youtube_live_event), message, url, pi);

		String channel = null;
		String description = null;
		String watchUri = null;
		LiveEventData eventData = mSurfaceView.getLiveEventData();
		if (eventData != null) {
			channel = eventData.getTitle();
			description = eventData.getBoradcastId();
			watchUri = eventData.getWatchUri();
		}

		mMainWindow.addLiveLog(new LiveLogVo(
				message, channel, description,
				watchUri, System.currentTimeMillis(), e));
	}

	/**
	 * Null when GPS use is off in preferences.
	 */
	private Location getLastKnownLocation() {
		if (!RecordPreferences.isUseGps(getApplicationContext()))
			return null;
		return GpsUtil.getLastKnownLocationByAll(
				getApplicationContext());
	}

	/**
	 * Uses the cached address if it is under 60 seconds old. Otherwise reads the last location
	 * and, for a recording key above 0, inserts a location row tied to that recording.
	 * LoadAddressTask then resolves the address, caches it with a fresh timestamp, passes it to
	 * the surface and writes it into the ADDRESS column of that row.
	 */
	private void loadAddressToVideo(final long recordingKey) {
		GpsData data = getLastGpsData();
		if (data != null) {
			if (mSurfaceView != null)
				mSurfaceView.setAddress(data);

		} else {
			Location location = getLastKnownLocation();
			if (location != null) {
				// Stops any earlier lookup so at most one address task runs.
				stopLoadAddressTask();
				data = GpsUtil.location2GpsData(location);
				long lastedLocationRowId = -1;
				if (recordingKey > 0) {
					data.setStarttime(recordingKey);
					lastedLocationRowId = dbHelper.insertLocation(data);
				}
				if (lastedLocationRowId > -1)
					data.setLastedLocationRowId(lastedLocationRowId);
					loadAddressTask = new LoadAddressTask(getApplicationContext(),
							new LoadAddressTask.LoadAddressCallback() {

								@Override
								public void setGpsData(GpsData gpsData) {
									if (gpsData != null) {
										lastGpsData = gpsData;
										lastGpsData.setTimestamp(System
												.currentTimeMillis());
										mSurfaceView.setAddress(gpsData);
										if (gpsData.getLastedLocationRowId() > -1 && !TextUtils.isEmpty(gpsData.getAddress())) {
											long updated = dbHelper
													.updateField(
															"TLOCATION",
															"IDX",
															gpsData.getLastedLocationRowId(),
															"ADDRESS",
															gpsData.getAddress());
										}
									}
								}
							});
					loadAddressTask.execute(data);
			}
		}
	}

	private void stopLoadAddressTask() {
		if (loadAddressTask != null)
			loadAddressTask.stop();
	}

	/**
	 * The cache is valid while DateUtil.secondDiff between now and its timestamp is under 60;
	 * otherwise null forces a new lookup.
	 */
	private GpsData getLastGpsData() {
		if (lastGpsData != null) {
			long current = System.currentTimeMillis();
			long gpsTime = lastGpsData.getTimestamp();
			if (DateUtil.secondDiff(current, gpsTime) < 60)
				return lastGpsData;
		}
		return null;
	}

	private SnapShotTask.SnapshotPreviewCallback snapshotPreviewCallback = new SnapShotTask.SnapshotPreviewCallback() {

		@Override
		public void loadThumbnailComplete(PhotoData photoData) {
			if (photoData != null) {
				// Announces the new picture with the standard camera broadcast and shows its
				// thumbnail.
				sendBroadcast(new Intent("com.android.camera.NEW_PICTURE",
						photoData.getUri()));

				if (mMainWindow != null) {
					mMainWindow.setLastPictureThumb(photoData,
							photoData.getData(), photoData.getOrientation(),
							photoData.getUri(), photoData.getSavetime());
				}
			}
		}

	};

	/**
	 * Live broadcast progress: most steps set the loading text or post a live notification, and
	 * only while recording is running.
	 */
	private LiveStreaming.LiveEventListener liveEventListener = new LiveStreaming.LiveEventListener() {
		@Override
		public void onMessage(String message) {
			showLiveNotification(message, null, null);
		}

		@Override
		public void onCreating() {
			if (isRecording()) {
				setLoadingMessage(AndroidUtil.getString(getApplicationContext(), R.string.creating_live_broadcast));
			}
		}

		@Override
		public void onCreated(LiveEventData eventData) {
			if (isRecording()) {
				lastEventData = eventData;
				showLiveNotification(R.string.live_msg_event_created);
				setLoadingMessage(AndroidUtil.getString(getApplicationContext(), R.string.creating_live_broadcast));
			}

		}

		@Override
		public void onStarting() {
			if (isRecording())
				setLoadingMessage(AndroidUtil.getString(getApplicationContext(), R.string.starting_live_broadcast));
			else {
				setLoadingMessage(null);
			}
		}

		@Override
		public void onStarted() {
			// A broadcast that reaches started clears the error retry count and the loading text,
			// and passes the watch URL to the surface and the live log.
			recordingRetryCount = 0;
			setLoadingMessage(null);
			if (isRecording()) {
				showLiveNotification(R.string.live_msg_event_started);
				if (lastEventData != null && lastEventData.getWatchUri() != null) {
					mSurfaceView.setWatchUrl(lastEventData.getWatchUri());
					mMainWindow.addLiveLog(new LiveLogVo(
							lastEventData.getWatchUri(), null, null,
							lastEventData.getWatchUri(),
							System.currentTimeMillis(), null));

				}
			}
		}

		@Override
		public void onError(int errorCode, Exception e, String message) {
			logger.e("errorCode-->" + errorCode
					+ ", message-->" + message);

			// 3001 only clears the loading text. Any other error drops the event, notifies with
			// the message if given, stops recording and, unless the code is 2001, hands the code
			// to the restart manager.
			if (errorCode == 3001) {
				setLoadingMessage(null);
			} else {
				setLoadingMessage(null);
				lastEventData = null;
				if (message!= null) {
					showLiveNotification(message, null, e);
				}

				stopRecording();

				if (errorCode != 2001)
					mLiveRestartManager.run(errorCode);
			}
		}

		@Override
		public void restartLiveOnly() {
			if (mSurfaceView != null
					&& mSurfaceView.getCurrentRecorderMode() == 1) {
				restartRecording();
			}
		}

		@Override
		public void onClosing() {
			setLoadingMessage(null);
			lastEventData = null;
		}

		@Override
		public void onClosed() {
			showLiveNotification(R.string.live_msg_event_closed);

			setLoadingMessage(null);
		}

		// While retrying without a running recording the loading text is cleared.
		@Override
		public void onRetry(int loopCount) {
			if (!isRecording())
				setLoadingMessage(null);
		}

		@Override
		public void requestForceRestartLive() {

		}

		@Override
		public String getVideoFormat() {
			return mSurfaceView.getVideoFormat();
		}

		@Override
		public GpsData getGpsData() {
			GpsData gpsData = getLastGpsData();
			return gpsData;
		}

		@Override
		public int getFrameRate(Camera.Parameters parameters, String format) {
			return mSurfaceView.getFrameRate(parameters, format);
		}

		@Override
		public int getBitRate(String format) {
			return mSurfaceView.getBitRate(format);
		}

	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Retry target for LiveRestartManager: a forced restart is attempted only with network
	 * available, and each attempt is counted by the manager.
	 */
	private LiveRestartManager.OnLiveRestartListener liveRestartListener = new LiveRestartManager.OnLiveRestartListener() {
		@Override
		public void restartLive() {
			if (mSurfaceView != null) {
				if (Common.isNetworkAvailable(getApplicationContext())) {
					mSurfaceView.forceRestartRecording();
					mLiveRestartManager.addRetryCount();
				}
			}
		}

		@Override
		public boolean isLiveOn() {
			// Reports live as on when no surface exists, so the manager stops trying to restart.
			return mSurfaceView == null ? true : mSurfaceView
					.isLiveStreaming();
		}
	};

	/**
	 * Acts only during a live broadcast and only for Wi-Fi or mobile networks. A connection with
	 * the network available cancels pending restarts and restarts now; a disconnection with no
	 * network stops recording and lets the manager retry with code 1002.
	 */
	public void onNetworkChanged(Intent intent) {
		if (isLiveStreaming()) {
			NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (networkInfo != null) {
				logger.e("networkInfo.getType() --> " + networkInfo.getType());
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
						|| networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					boolean isNetworkAvailable = Common.isNetworkAvailable(getApplicationContext());
					if (networkInfo.isConnected()) {
						if (isNetworkAvailable) {
							mLiveRestartManager.onDestory();
							restartRecording();
						}
					} else {
						if (!isNetworkAvailable) {
							stopRecording();
							mLiveRestartManager.run(1002);
						}
					}
				}
			}
		}
	}
}
