/*
 * Runs the recording service: it takes start, stop, restart and snapshot requests from intents in
 * onStartCommand and from the bound activity through mBinder, and turns the preview and recording
 * events of RecorderPreview into calls on the first registered remote callback. Many binder and
 * timer requests are posted to serviceHandler, so window and recording work happens on the thread
 * that built the service. Broadcast receivers registered in onCreate and removed in onDestroy
 * watch screen, battery, shutdown, network, account and preference events. Power-loss and
 * low-battery shutdowns are one-second countdowns in which each handler message posts the next.
 * While the screen is off, a timed wake lock plus a one-minute wakeup alarm keeps the service
 * awake.
 */
package com.rentatix.live.recode.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.widget.Toast;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.support.RecorderBaseActivity;
import com.rentatix.live.video.youtube.UploadService;
import com.rentatix.live.vo.MovieData;
import com.rentatix.live.vo.RecorderStatus;

/**
 * The main service which controls the preview, start and stop recording, and do
 * other service related work.
 * 
 */
public class RecorderService extends RecorderPreview implements RecorderPreview.PreviewActionListener {

	private final YWMLog logger = new YWMLog(RecorderService.class);

	/**
	 * Holds the result of AutoBoyWakeLockManager.forceStart from the screen-off path, so
	 * releaseWakeLock calls forceStop only after a start and only once per start.
	 */
	private boolean isHeldWakeLock;


	// ============================================================================================
	// Remote Service Callback
	// ============================================================================================
	private final RemoteCallbackList<IRecorderServiceCallback> mCallbacks = new RemoteCallbackList<IRecorderServiceCallback>();


	/**
	 * Message codes read by serviceHandler's switch; hasMessages and removeMessages match on them,
	 * so each value has to stay distinct from the others.
	 */
	public static final int RECORDER_ACTIVITY_KILL_ALL = 55;
	public static final int RECORDER_SERVICE_FORCE_START = 22;
	public static final int CAMERA_DISPLAY_ORIENTATION_CHANGED = 73;
	public static final int RECORDER_ACTIVITY_FINISH = 53;
	public static final int RECORDER_ACTIVITY_FORCE_START = 49;
	public static final int RECORDER_ACTIVITY_FORCE_STOP_RECORDING = 65;
	public static final int RECORDER_ACTIVITY_FORCE_STOP_ACTIVITY = 66;
	public static final int RECORDER_ACTIVITY_FINISH_POWER = 68;
	public static final int RECORDER_SERVICE_PREPARE_RECORDING = 69;
	public static final int RECORDER_FULLSCREEEN_CHANGED = 70;
	public static final int RECORDER_ORIENTATION_CHANGED = 72;
	public static final int RECORDER_SERVICE_NOTIFY_STATUS = 35;
	public static final int RECORDER_SERVICE_STOP_ACCIDENT = 52;

	/**
	 * Works as both the request queue and the countdown timer: the power and battery countdowns
	 * keep living here as delayed messages until they fire or are removed.
	 */
	private Handler serviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RECORDER_ACTIVITY_KILL_ALL:
					killAll();
					break;
				case RECORDER_SERVICE_FORCE_START:
					// A null status is ignored, so a force-start message without an object does
					// nothing.
					RecorderStatus recorderStatus = (RecorderStatus) msg.obj;
					if (recorderStatus != null) {
						postStartRecording(recorderStatus.isRecordingStarted(), recorderStatus.isCaptureStarted());
					}
					break;
				case RECORDER_ACTIVITY_FINISH_POWER:
					// The raw preference is converted to seconds again on every tick, so a change
					// to the setting takes effect during a running countdown.
					int powerSeconds = RecordPreferences.getPowerStopSeconds(getApplicationContext());
					int powerSeconds_ = RecordPreferences.getStopTimeValue(getApplicationContext(), powerSeconds);
					// A converted value of zero means stop at once, with no countdown.
					if (powerSeconds_ == 0) {
						showCardockNotification();
						killAutoboy();
					} else if (powerSeconds_ > 0) {
						// arg1 counts the seconds elapsed, starting at 1. Example with 30: arg1 31
						// is the first value above 30, so the stop happens about 31 seconds after
						// disconnection. A negative value matches neither branch, and the chain
						// ends without stopping.
						if (msg.arg1 > powerSeconds_) {
							showCardockNotification();
							killAutoboy();
						} else {

							// Limits below ten warn every third tick, e.g. limit 6 warns at arg1 3
							// (3 left) and 6 (0 left). Longer limits warn every fifth tick while
							// more than five seconds remain, e.g. limit 30 warns at 5, 10, 15, 20
							// but not at 25.
							if (powerSeconds_ < 10) {
								if (msg.arg1 % 3 == 0) {
									notifyFinishByPower(powerSeconds_ - msg.arg1);
								}
							} else {
								if (powerSeconds_ - msg.arg1 > 5 && msg.arg1 % 5 == 0) {
									notifyFinishByPower(powerSeconds_ - msg.arg1);
								}
							}

							// Posting the next tick under the same code lets onPowerConnected end
							// the chain with removeMessages, and lets onPowerDisconnected's
							// hasMessages check see that a countdown is already running.
							Message message = serviceHandler.obtainMessage();
							message.arg1 = msg.arg1 + 1;
							message.what = RECORDER_ACTIVITY_FINISH_POWER;
							serviceHandler.sendMessageDelayed(message, 1000L);
						}

					}
					break;
				case RECORDER_ACTIVITY_FINISH:

					// Same countdown shape as the power case, but driven by the battery setting
					// and ending in killAll, which asks the bound client to close, instead of
					// killAutoboy.
					int second = RecordPreferences.getBatteryStopSeconds(getApplicationContext());
					int batterySeconds = RecordPreferences.getStopTimeValue(getApplicationContext(), second);
					if (batterySeconds == 0) {
						showLowBatteryNotification();
						killAll();
					} else if (batterySeconds > 0) {
						if (msg.arg1 > batterySeconds) {
							showLowBatteryNotification();
							killAll();
						} else {

							if (batterySeconds < 10) {
								if (msg.arg1 % 3 == 0) {
									notifyFinishByBattery(batterySeconds - msg.arg1);
								}
							} else {
								if (batterySeconds - msg.arg1 > 5 && msg.arg1 % 5 == 0) {
									notifyFinishByBattery(batterySeconds - msg.arg1);
								}
							}
							// Reposted under RECORDER_ACTIVITY_FINISH so checkBatteryLevel's
							// hasMessages check does not start a second chain on the next battery
							// broadcast.
							Message message = serviceHandler.obtainMessage();
							message.arg1 = msg.arg1 + 1;
							message.what = RECORDER_ACTIVITY_FINISH;
							serviceHandler.sendMessageDelayed(message, 1000L);
						}
					}
					break;

				case RECORDER_SERVICE_PREPARE_RECORDING:
					// arg1 carries the boolean from prepareRecording (1 for true). initialize must
					// run before createScreen, because it resets recordingCount and checks the
					// storage path first.
					isActivityStop = false;
					isPaidBackgroundRecording = msg.arg1 == 1;
					initialize();
					if (isPaidBackgroundRecording) {
						createScreen(new RecorderStatus(true, false));
					} else {
						createScreen();
					}
					break;
				case RECORDER_FULLSCREEEN_CHANGED:
					if (mMainWindow != null) {
						mMainWindow.onFullScreenChanged();
					}
					break;
				case RECORDER_ORIENTATION_CHANGED:
					transformWindow();
					break;
				case CAMERA_DISPLAY_ORIENTATION_CHANGED:
				// The orientation travels in arg1 from onCameraOrientationChanged; the call passes
				// false as its second argument.
				onCameraDisplayOrientationChanged(msg.arg1, false);
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		logger.d("RecorderService-onCreate");
		// Registering receivers here also checks the sticky battery state at once, so a countdown
		// can already be queued before the service takes any command.
		regReceiver();
		setPreviewActionListener(this);
		// A null MovieData only starts UploadService, with no movie attached.
		startUploadService(null);
	}

	/**
	 * Does nothing unless the intent has isPaidBackgroundRecording set to true. When it is set,
	 * the service is initialized and the screen is created with the given snapshot flag.
	 */
	private void setForcePaidBackgroundRecording(Intent intent, boolean isSnapshot) {
		isPaidBackgroundRecording = intent.getBooleanExtra("isPaidBackgroundRecording", false);
		if (isPaidBackgroundRecording) {
			initialize();
			createScreen(new RecorderStatus(false, isSnapshot));
		}
	}

	/**
	 * When the service is already initialized, this only toggles photo capture with argument 0.
	 * Otherwise it goes through the paid-background path, which does nothing without that extra.
	 */
	private void startForceSnapShot(Intent intent) {
		boolean isSnapshotOn = intent.getBooleanExtra("isSnapshotOn", false);
		if (isInitlized()) {
			togglePhotoAction(0);
		} else {
			setForcePaidBackgroundRecording(intent, isSnapshotOn);
		}
	}

	/**
	 * Three outcomes when initialized: restart if isRestart is set, start if idle, or stop through
	 * killAutoboy if already recording. A second plain start request therefore acts as a toggle.
	 */
	private void startForceRecording(Intent intent) {
		if (isInitlized()) {
			boolean isRestartMode = intent.getBooleanExtra("isRestart", false);
			if (isRestartMode) {
				restartRecording();
			} else {
				if (!isRecording()) {
					showNotification(0, null, R.string.background_msg);
					startRecording();

				} else {
					killAutoboy();
				}
			}
		} else {
			showNotification(0, null, R.string.background_msg);
			// When uninitialized and a client activity answers isAlive, the start is queued 500 ms
			// ahead on the handler. Otherwise the recorder activity is launched with this intent.
			if (isClientAlive()) {
				sendForceStartRecording(new RecorderStatus(true, false), 500);
			} else {
				launchRecordingActivity(intent);
			}

		}

	}

	/**
	 * Per-session reset that must come before createScreen: it checks the storage path, clears
	 * recordingCount and reapplies the locale.
	 */
	private void initialize() {
		YWM.checkSdCardPath(getApplicationContext());
		recordingCount = 0;
		AndroidUtil.setLocale(getApplicationContext());

	}

	/**
	 * delayTime is in milliseconds; intent callers pass 500 and the binder's forceStartRecording
	 * passes 2000.
	 */
	private void sendForceStartRecording(RecorderStatus recorderStatus, int delayTime) {
		Message msg = new Message();
		msg.what = RECORDER_SERVICE_FORCE_START;
		msg.obj = recorderStatus;
		serviceHandler.sendMessageDelayed(msg, delayTime);

	}

	private void onPowerDisconnected() {
		// Here the raw preference is read: 1 means stop at once and values of 0 or less disable
		// the feature. Other values are converted with getStopTimeValue, shown in a toast and
		// counted down by the handler.
		int powerSeconds_ = RecordPreferences.getPowerStopSeconds(getApplicationContext());
		if (powerSeconds_ > 0) {
			if (powerSeconds_ == 1) {
				killAutoboy();
			} else {
				int second = RecordPreferences.getStopTimeValue(getApplicationContext(), powerSeconds_);
				String message = String.format(
						AndroidUtil.getString(getApplicationContext(), R.string.message_power_disconnected_stop),
						second);

				((GlobalApplication) getApplicationContext()).showToast(message, Toast.LENGTH_SHORT);
				// A repeated disconnect while a countdown is queued does not start a parallel
				// chain. The first tick comes one second later with arg1 = 1.
				if (!serviceHandler.hasMessages(RECORDER_ACTIVITY_FINISH_POWER)) {
					Message msg = new Message();
					msg.arg1 = 1;
					msg.what = RECORDER_ACTIVITY_FINISH_POWER;
					serviceHandler.sendMessageDelayed(msg, 1000L);
				}
			}
		}
	}

	private void onPowerConnected() {
		// Removing the pending tick ends the countdown, because each tick is what posts the next
		// one.
		if (serviceHandler.hasMessages(RECORDER_ACTIVITY_FINISH_POWER)) {
			serviceHandler.removeMessages(RECORDER_ACTIVITY_FINISH_POWER);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as in a sticky restart, skips all handling and just keeps the service
		// sticky.
		if (intent != null) {
			logger.e("RecorderService-->onStartCommand-->" + intent.getAction());

			// A result of -1000 from RecorderPreview means exit. When recording, isExitMode is set
			// before stopRecording so the stop path can tell this apart from a normal stop.
			// Otherwise the service stops itself at once.
			if (super.onStartCommand(intent, flags, startId) == -1000) {
				if (isRecording()) {
					isExitMode = true;
					stopRecording();
				} else {
					stopSelf();
				}
				return Service.START_STICKY;
			}

			// This method only logs these actions and the KILL_AUTOBOY action; it takes no further
			// step for them.
			if ("VISIBLE".equals(intent.getAction())
					|| "HIDE".equals(intent.getAction())
					|| "STOP_RECORDING".equals(intent.getAction())
					|| "ACTION_TOGGLE_PHOTO".equals(intent.getAction())
					|| "GO_HOME".equals(intent.getAction())) {
				logger.e("ACTION_SERVICE_STANDOUT_FLAG");
			} else if ("KILL_AUTOBOY".equals(intent.getAction())) {
				logger.e("ACTION_KILL_AUTOBOY");
			} else {
				if ("ACTION_ACTIVITY_RESUME".equals(intent.getAction())) {
					// Resumes from activities other than RecorderBaseActivity are passed with
					// false, while the binder's onResume passes true.
					String activityName = intent.getStringExtra("ACTIVITY_NAME");
					if (!RecorderBaseActivity.class.getSimpleName().equals(activityName)) {
						onResumeActivity(false);
					}
				} else if ("ACTION_ACTIVITY_STOP".equals(intent.getAction())) {
					String activityName = intent.getStringExtra("ACTIVITY_NAME");
					// Only a stop from RecorderBaseActivity counts as the main activity stopping;
					// it also closes any open service dialog.
					if (RecorderBaseActivity.class.getSimpleName().equals(activityName)) {
						onStopActivity(true);
						closeDialog();
					} else {
						onStopActivity(false);
					}

				} else if ("com.rentatix.live.recode.service.alarm".equals(intent.getAction())) {
					// The alarm is re-armed only while the screen is still off, which makes a
					// once-a-minute chain. completeWakefulIntent releases any wake lock that
					// WakefulBroadcastReceiver took for this intent.
					if (!AndroidUtil.isScreenOn(getApplicationContext())) {
						registerRestartAlarm();
					}
					AlarmReceiver.completeWakefulIntent(intent);
				} else if ("ACTION_RESTART_RECORDING".equals(intent.getAction())) {
					if (intent != null) {
						// Setting isRestart steers startForceRecording to restartRecording when
						// the service is initialized.
						intent.putExtra("isRestart", true);
						startForceRecording(intent);
					}

				} else if ("ACTION_STOP_RECORDING".equals(intent.getAction())) {
					killAutoboy();
				} else if ("ACTION_EMERGENCY_RECORDING".equals(intent.getAction())) {
					startForceSnapShot(intent);
				} else if ("RECORDER_KILL_FROM_DISCONNECT_POWER".equals(intent.getAction())) {
					onPowerDisconnected();
				} else if ("RECORDER_CANCEL_FROM_DISCONNECT_POWER".equals(intent.getAction())) {

					onPowerConnected();
				} else if ("ACTION_SHOW_PRO_ALERT".equals(intent.getAction())) {
					showProFeatureAlert();
				} else {
					// Any other action, including a missing one, is treated as a start-recording
					// request.
					startForceRecording(intent);
				}
			}
		}
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		super.onBind(arg0);
		logger.e("RecorderService-->onBind");
		// The local stub is returned whatever the superclass does with the bind.
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		logger.e("RecorderService-->onUnbind");
		// An unbind while idle stops the service. If recording or photo capture is running, the
		// service stays alive and treats the unbind as the activity stopping.
		if (!isRecording() && !isCapturePhotoStarted()) {
			stopSelf();
		} else {
			onStopActivity(true);
		}
		return super.onUnbind(intent);
	}

	private void showCardockNotification() {
		((GlobalApplication) getApplicationContext()).showToast(
				AndroidUtil.getString(getApplicationContext(), R.string.power_disconnected_stop_alert),
				Toast.LENGTH_SHORT);
	}

	private void showLowBatteryNotification() {
		((GlobalApplication) getApplicationContext()).showToast(
				AndroidUtil.getString(getApplicationContext(), R.string.low_battery_level_alert), Toast.LENGTH_SHORT);
		// Shows the low-battery warning both as a toast and as an error notification.
		notificationCenter.showErrorNotification(AndroidUtil.getString(getApplicationContext(), R.string.low_battery_level),
				AndroidUtil.getString(getApplicationContext(), R.string.low_battery_level_alert));

	}

	private void notifyFinishByPower(int powerSeconds) {
		String alertMessage = String.format(
				AndroidUtil.getString(getApplicationContext(), R.string.message_power_disconnected_stop),
				powerSeconds);
		((GlobalApplication) getApplicationContext()).showToast(alertMessage, Toast.LENGTH_SHORT);
	}

	private void notifyFinishByBattery(int batterySeconds) {
		String alertMessage = String.format(
				AndroidUtil.getString(getApplicationContext(), R.string.low_battery_alert), batterySeconds);
		((GlobalApplication) getApplicationContext()).showToast(alertMessage, Toast.LENGTH_SHORT);
	}

	

	/**
	 * Only the first registered callback is ever used. When one exists, the broadcast is left open
	 * and the caller must call finishBroadcast after using it. When none exists, the broadcast is
	 * closed here. Any exception, such as beginBroadcast rejecting a nested broadcast, yields
	 * null.
	 */
	private IRecorderServiceCallback getBroadcastItem() {
		IRecorderServiceCallback iRecorderServiceCallback = null;
		try {
			int len = mCallbacks.beginBroadcast();
			if (len > 0) {
				iRecorderServiceCallback = mCallbacks.getBroadcastItem(0);
			} else {
				// no callback to use, so close the broadcast right away
				mCallbacks.finishBroadcast();
			}
		} catch (Exception e) {
		}
		return iRecorderServiceCallback;
	}

	private void killAll() {
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			try {
				iRecorderServiceCallback.killAll();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Closes the broadcast that getBroadcastItem left open; it is skipped when null was
			// returned, since the broadcast was already closed or never opened.
			mCallbacks.finishBroadcast();
		}
	}

	@Override
	public void logout() {
		// The local session is torn down before the client is told, so the teardown happens even
		// when no client is registered.
		stopAndDestory();
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			try {
				iRecorderServiceCallback.logout();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mCallbacks.finishBroadcast();
		}
	}

	@Override
	public void requestLogin(boolean isCheckLogin) {
		// A login check leaves the session running; a real login request tears it down first.
		if (!isCheckLogin) {
			stopAndDestory();
		}
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			try {
				iRecorderServiceCallback.requestLogin(isCheckLogin);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mCallbacks.finishBroadcast();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers are removed and both countdown codes are cleared first, so no tick or
		// broadcast runs against a destroyed service.
		unRegReceiver();
		serviceHandler.removeMessages(RECORDER_ACTIVITY_FINISH);
		serviceHandler.removeMessages(RECORDER_ACTIVITY_FINISH_POWER);
		if (mCallbacks != null) {
			mCallbacks.kill();
		}
		if (mBinder != null) {
			// Detaches the stub's interface so further calls through this binder no longer resolve
			// to this service.
			mBinder.attachInterface(null, null);
		}
		unregisterRestartAlarm();
		// Alarm mode frees every wake lock the manager holds; the other mode releases only the
		// lock taken on screen-off.
		if (isWakeLockAlarmMode) {
			AutoBoyWakeLockManager.freeAll();
		} else {
			releaseWakeLock();
		}

		// After a camera-open error, the whole process is killed instead of showing the ad
		// activity and restarting uploads.
		if (isOpenCameraErrorMode) {
			Process.killProcess(Process.myPid());
		} else {
			launchAdActivity(false);
			startUploadService(null);
		}

	}

	@Override
	public void showRecorderActivity(boolean isRecording, boolean isCaptureSarted) {
		Intent intent = new Intent(getApplicationContext(), Recorder.class);

		if (intent != null) {
			try {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction("ACTION_RECORD_NORMAL");
				// The recorder activity is started through a PendingIntent with request code 0 and
				// FLAG_UPDATE_CURRENT, with the recording action and the new-task flag a service
				// start needs.
				PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				try {
					pi.send();
				} catch (CanceledException e) {
					logger.e("ErrorMsg : " + e.getMessage());
				}
			} catch (Exception e) {
				logger.e("ErrorMsg : " + e.getMessage());
			}
		}

	}

	@Override
	public int getCurrentMode() {
		return currentMode;
	}

	@Override
	protected void killProcess() {
		// Posted rather than called directly, so killAll runs on the handler thread after any
		// queued requests.
		serviceHandler.sendEmptyMessage(RECORDER_ACTIVITY_KILL_ALL);
	}

	/**
	 * Calls from other processes arrive on binder threads. The methods that touch windows or
	 * recording state post to serviceHandler; the query methods call the service directly.
	 */
	private final IRecorderService.Stub mBinder = new IRecorderService.Stub() {

		@Override
		public boolean forceStartRecording(RecorderStatus recorderStatus) throws RemoteException {

			// The start is only queued, 2000 ms later, so true means it was scheduled, not that
			// recording began.
			sendForceStartRecording(recorderStatus, 2000);
			return true;
		}

		@Override
		public void registerCallback(IRecorderServiceCallback cb) throws RemoteException {
			if (cb != null) {
				mCallbacks.register(cb);
			}
		}

		@Override
		public void unregisterCallback(IRecorderServiceCallback cb) throws RemoteException {
			if (cb != null) {
				mCallbacks.unregister(cb);
			}
		}

		@Override
		public void onResume() throws RemoteException {
			onResumeActivity(true);
		}

		@Override
		public void onPause() throws RemoteException {
			onStopActivity(true);
		}

		@Override
		public void onUserLeaveHint() throws RemoteException {

		}

		@Override
		public boolean prepareRecording(boolean isPaidBackgroundRecording) throws RemoteException {
			Message msg = new Message();
			msg.what = RECORDER_SERVICE_PREPARE_RECORDING;
			msg.arg1 = isPaidBackgroundRecording ? 1 : 0;
			serviceHandler.sendMessage(msg);
			return true;
		}

		@Override
		public void onBackPressed() throws RemoteException {
			killAutoboy();
		}

		// Teardown is skipped while the camera is busy, so an activity stop cannot interrupt that
		// work.
		@Override
		public void onStop() throws RemoteException {
			if (!isCameraBusy()) {
				stopAndDestory();
			}
		}

		@Override
		public void onStart() throws RemoteException {
			startPreview();
		}

		@Override
		public void onFullScreenChanged() throws RemoteException {
			Message msg = new Message();
			msg.what = RECORDER_FULLSCREEEN_CHANGED;
			serviceHandler.sendMessage(msg);
		}

		@Override
		public void onOrientationChanged() throws RemoteException {
			Message msg = new Message();
			msg.what = RECORDER_ORIENTATION_CHANGED;
			serviceHandler.sendMessage(msg);
		}

		@Override
		public boolean isVideoRecording() throws RemoteException {
			return RecorderService.this.isRecording();
		}

		@Override
		public boolean isOrientationLock() throws RemoteException {
			return RecorderService.this.isLockOrientation();
		}

		@Override
		public boolean isAvailableFinishFromService() throws RemoteException {
			// Returns true only when no dialog was open, the main window allows finishing, nothing
			// is recording and no photo capture is running. While recording, a stop confirmation
			// dialog is shown and false is returned. While capturing, the photo timer is stopped
			// and false is returned, so the user has to press back again.
			boolean canFinish = false;
			// closeDialog returning true means a dialog was dismissed, and that press is used up.
			if (!closeDialog()) {
				if (mMainWindow != null) {
					if (!mMainWindow.isAvailableFinishFromService()) {
						return false;
					}
				}

				if (isRecording()) {
					String msg;
					if (getRecordingMode() == 0) {
						msg = AndroidUtil.getString(getApplicationContext(), R.string.message_are_you_exit_recording);
					} else {
						msg = AndroidUtil.getString(getApplicationContext(), R.string.message_are_you_exit_live);
					}

					mDialogWindow.showAlertDialog(AndroidUtil.getString(getApplicationContext(), R.string.app_name),
							msg, AndroidUtil.getString(getApplicationContext(), R.string.stop), new Runnable() {

								@Override
								public void run() {
									// Confirming stops both video recording and any photo timer.
									stopRecording();
									stopPhotoTimer();
								}
							}, AndroidUtil.getString(getApplicationContext(), R.string.cancel), null);
				} else {
					if (isCapturePhotoStarted()) {
						stopPhotoTimer();
					} else {
						canFinish = true;
					}
				}
			} else {
				canFinish = false;
			}
			return canFinish;
		}

		@Override
		public void onCameraOrientationChanged(int orientation) throws RemoteException {
			Message msg = new Message();
			msg.what = CAMERA_DISPLAY_ORIENTATION_CHANGED;
			msg.arg1 = orientation;
			serviceHandler.sendMessage(msg);
		}

	};

	/**
	 * Passes only connectivity-change broadcasts to onNetworkChanged.
	 */
	private WakefulBroadcastReceiver networkReceiver = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				onNetworkChanged(intent);
			}
		}
	};

	/**
	 * Account changes and logout share one receiver; logout tears down the session and then tells
	 * the client.
	 */
	private WakefulBroadcastReceiver onAccountChanged = new WakefulBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("ACTION_ACCOUNT_CHANGED")) {
				onAccountChanged();
			} else if (intent.getAction().equals("ACTION_LOGOUT")) {
				logout();
			}
		}

	};

	/**
	 * Acts on floating, storage-mount and camcorder-mode changes; the activity stop and resume and
	 * orientation actions are matched and ignored here.
	 */
	private WakefulBroadcastReceiver preferenceChangedRecriver = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				if ("ACTION_FLOATING_CHANGED".equals(intent.getAction())) {
					onFloatingChanged();
				} else if ("ACTION_ACTIVITY_STOP".equals(intent.getAction())
						|| "ACTION_ACTIVITY_RESUME".equals(intent.getAction())) {
					// ignored
				} else if ("ACTION_SDCARD_MOUNTED".equals(intent.getAction())
						|| "ACTION_SDCARD_UNMOUNTED".equals(intent.getAction())) {
					onMountChanged(intent.getAction());
				} else if ("ACTION_ORIENTATION_CHANGED".equals(intent.getAction())) {
					// ignored
				} else if ("ACTION_CAMCORDER_MODE_CHANGED".equals(intent.getAction())) {
					onCamcorderModeChanged();
				}
			}
		}
	};

	private WakefulBroadcastReceiver shutdownRecriver = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// A device shutdown stops recording so the current recording gets its stop handling
			// before power is lost.
			if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
				stopRecording();
			}
		}
	};

	private WakefulBroadcastReceiver screenLockChanged = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				// On screen-off, alarm mode arms the wakeup chain, and the other mode holds a wake
				// lock until the screen comes on.
				if (isWakeLockAlarmMode) {
					registerRestartAlarm();
				} else {
					isHeldWakeLock = AutoBoyWakeLockManager.forceStart(getApplicationContext(),
							RecorderService.class.getName());
				}
				onScreenLockChanged(false);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

				// On screen-on, the matching undo runs: the alarm is cancelled or the held lock is
				// released.
				if (isWakeLockAlarmMode) {
					unregisterRestartAlarm();
				} else {
					releaseWakeLock();
				}
				onScreenLockChanged(true);
			}
		}
	};

	private void releaseWakeLock() {
		if (isHeldWakeLock) {
			// The flag is cleared before forceStop, so a second call does nothing.
			isHeldWakeLock = false;
			AutoBoyWakeLockManager.forceStop(getApplicationContext(), RecorderService.class.getName());
		}
	}

	/**
	 * One minute between wakeups; the two-minute wake-lock timeout is longer than that, so the CPU
	 * stays awake until the next alarm renews it.
	 */
	private final int ALARM_INTERVAL = 1000 * 60;
	private final int WAKELOCK_TIMEOUT = 120000;

	private boolean isWakeLockAlarmMode = true;

	private void registerRestartAlarm() {
		// Cancels any pending alarm first, so only one wakeup is ever scheduled. It then takes the
		// timed lock and schedules a single wakeup 60 000 ms ahead on the elapsed-realtime clock.
		unregisterRestartAlarm();

		AutoBoyWakeLockManager.forceStart(getApplicationContext(), RecorderService.class.getName(), WAKELOCK_TIMEOUT);
		PendingIntent alarmSender = getAlarmIntent();
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += ALARM_INTERVAL;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, alarmSender);
	}

	private void unregisterRestartAlarm() {
		// An equal intent and flags give a matching PendingIntent, which is why cancel finds the
		// alarm that registerRestartAlarm set.
		PendingIntent alarmSender = getAlarmIntent();
		if (alarmSender != null) {
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			am.cancel(alarmSender);
		}
	}

	private PendingIntent getAlarmIntent() {
		// The action string here is the one onStartCommand checks for the alarm branch.
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("com.rentatix.live.recode.service.alarm");

		PendingIntent alarmSender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		return alarmSender;
	}

	private WakefulBroadcastReceiver batInfoReceiver = new WakefulBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				// Power connect and disconnect are ignored here; power handling arrives as intent
				// actions in onStartCommand.
				if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
					// ignored
				} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
					// ignored
				} else if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
					checkBatteryLevel(intent);
				}
			}
		}
	};

	private void checkBatteryLevel(Intent intent) {
		if (intent != null) {
			// current is a percentage, e.g. level 2 of scale 100 gives 2 and level 50 of scale 200
			// gives 25. A missing level reads as 0 and so counts as low.
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			int current = (level * 100) / scale;
			int seconds = RecordPreferences.getBatteryStopSeconds(getApplicationContext());
			// As with power, a raw value of 1 stops at once and 0 or less disables the check.
			// Otherwise a battery below 3 percent starts the countdown, guarded by hasMessages.
			if (seconds > 0) {
				if (seconds == 1) {
					killAutoboy();
				} else {
					int batteryLevel = 3;
					if (current < batteryLevel) {
						if (!serviceHandler.hasMessages(RECORDER_ACTIVITY_FINISH)) {
							Message msg = new Message();
							msg.arg1 = 1;
							msg.what = RECORDER_ACTIVITY_FINISH;
							serviceHandler.sendMessageDelayed(msg, 1000L);
						}
					}
				}
			}
			// The latest battery intent is saved even when the check is disabled.
			this.lastBatteryLevel = intent;
		}

	}

	private void regReceiver() {

		IntentFilter floatingFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		floatingFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenLockChanged, floatingFilter);

		IntentFilter batIntent = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batIntent.addAction(Intent.ACTION_POWER_CONNECTED);
		batIntent.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// For the sticky battery action, registerReceiver returns the current battery status,
		// which is checked at once. It may be null, which checkBatteryLevel handles.
		Intent batteryIntent = registerReceiver(batInfoReceiver, batIntent);
		checkBatteryLevel(batteryIntent);

		registerReceiver(shutdownRecriver, new IntentFilter(Intent.ACTION_SHUTDOWN));

		floatingFilter = new IntentFilter("ACTION_FLOATING_CHANGED");
		floatingFilter.addAction("ACTION_RECORDING_TIME_CHANGED");
		floatingFilter.addAction("ACTION_ACTIVITY_STOP");
		floatingFilter.addAction("ACTION_ACTIVITY_RESUME");
		floatingFilter.addAction("ACTION_SDCARD_MOUNTED");
		floatingFilter.addAction("ACTION_SDCARD_UNMOUNTED");
		floatingFilter.addAction("ACTION_ORIENTATION_CHANGED");
		floatingFilter.addAction("ACTION_CAMCORDER_MODE_CHANGED");
		registerReceiver(preferenceChangedRecriver, floatingFilter);

		floatingFilter = new IntentFilter("ACTION_ACCOUNT_CHANGED");
		floatingFilter.addAction("ACTION_LOGOUT");
		registerReceiver(onAccountChanged, floatingFilter);

		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

	}

	private void unRegReceiver() {
		// Each receiver is removed in its own try block, so one that was never registered does not
		// stop the others from being removed.
		try {
			unregisterReceiver(preferenceChangedRecriver);
		} catch (Exception e) {
			logger.w("preferenceChangedRecriver failed..." + e.getMessage());
		}
		try {
			unregisterReceiver(screenLockChanged);
		} catch (Exception e) {
			logger.w("screenLockChanged failed..." + e.getMessage());
		}
		try {
			unregisterReceiver(batInfoReceiver);
		} catch (Exception e) {
			logger.w("batInfoReceiver failed..." + e.getMessage());
		}
		try {
			unregisterReceiver(shutdownRecriver);
		} catch (Exception e) {
			logger.w("shutdownRecriver failed..." + e.getMessage());
		}
		try {
			unregisterReceiver(onAccountChanged);
		} catch (Exception e) {
			logger.w("shutdownRecriver failed..." + e.getMessage());
		}
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			logger.w("shutdownRecriver failed..." + e.getMessage());
		}
	}

	@Override
	public void onCameraOpened() {
		// Follows the getBroadcastItem contract: use callback 0, then finishBroadcast to close the
		// broadcast it opened. The other event relays below work the same way.
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					mCallbacks.getBroadcastItem(0).onCameraOpened();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}
	}

	@Override
	public boolean isClientAlive() {
		// False when no client is registered or the call fails; the broadcast is closed on the
		// failure path too, before returning.
		boolean isAlive = false;
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					isAlive = mCallbacks.getBroadcastItem(0).isAlive();
				} catch (RemoteException e) {
					e.printStackTrace();
					mCallbacks.finishBroadcast();
					return false;
				}
				mCallbacks.finishBroadcast();
			}
		}
		return isAlive;
	}

	@Override
	public boolean isClientFinishing() {
		// Same pattern as isClientAlive, answering whether the client is finishing; false when
		// there is no client or the call fails.
		boolean isFinishing = false;
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					isFinishing = mCallbacks.getBroadcastItem(0).isFinishing();
				} catch (RemoteException e) {
					e.printStackTrace();
					mCallbacks.finishBroadcast();
					return false;
				}
				mCallbacks.finishBroadcast();
			}
		}
		return isFinishing;
	}

	@Override
	public boolean isUserLeaveHint() {
		// Same pattern, answering whether the client saw a user-leave hint; false when there is no
		// client or the call fails.
		boolean isUserLeaveHint = false;
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					isUserLeaveHint = mCallbacks.getBroadcastItem(0).isUserLeaveHint();
				} catch (RemoteException e) {
					e.printStackTrace();
					mCallbacks.finishBroadcast();
					return false;
				}
				mCallbacks.finishBroadcast();
			}
		}
		return isUserLeaveHint;
	}

	@Override
	public void startUploadService(MovieData movieData) {
		try {
			Intent intent = new Intent(this, UploadService.class);
			// A given movie is marked for forced upload before being attached. FLAG_UPDATE_CURRENT
			// with request code 0 puts the new extras into the existing PendingIntent.
			if (movieData != null) {
				movieData.setForceUpload(true);
				intent.putExtra("ADD_MOVIE_DATA", movieData);
			}

			PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			try {
				pi.send();
			} catch (CanceledException e) {
				logger.e("ErrorMsg : " + e.getMessage());
			}
		} catch (Exception e) {
			logger.e("ErrorMsg : " + e.getMessage());
		}

	}

	@Override
	protected void onCameraOpenError() {
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					mCallbacks.getBroadcastItem(0).onCameraOpenError();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}
	}

	@Override
	public void onChangeFullScreenMode() {
		// The window is updated directly rather than through the handler, and other components are
		// told by broadcast.
		if (mMainWindow != null) {
			mMainWindow.onFullScreenChanged();
		}
		sendBroadcast(new Intent("ACTION_FULLSCREEN_CHANGED"));

	}

	@Override
	public void onCameraClosed() {
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					mCallbacks.getBroadcastItem(0).onCameraClosed();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}
	}

	@Override
	public void onPreviewSuccess() {
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					mCallbacks.getBroadcastItem(0).onPreviewSuccess();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}

	}

	@Override
	public void onSurfaceCreated() {
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					mCallbacks.getBroadcastItem(0).onSurfaceCreated();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}
	}

	@Override
	public void forceBackgroundRecording() {
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					mCallbacks.getBroadcastItem(0).forceBackgroundRecording();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}

	}

	@Override
	public void onRecordingStarted() {
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					mCallbacks.getBroadcastItem(0).onRecordingStarted();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}

	}

	@Override
	public void onRecordingStoped() {
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					mCallbacks.getBroadcastItem(0).onRecordingStoped();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}

	}

	@Override
	public void onCamcorderModeChanged() {
		if (mMainWindow != null) {
			mMainWindow.onCamcorderModeChanged();
		}
		// Refreshes the notification so it reflects the new mode.
		showNotification(0, null);
	}

	@Override
	public String getLastWatchUrl() {
		// Null until event data exists, so callers must handle a missing watch URL.
		if (lastEventData == null) {
			return null;
		}
		return lastEventData.getWatchUri();
	}

	@Override
	public synchronized void onScreenOrientationLockChanged(boolean isLock) {
		IRecorderServiceCallback iRecorderServiceCallback = getBroadcastItem();
		if (iRecorderServiceCallback != null) {
			if (mCallbacks.getBroadcastItem(0) != null) {
				try {
					mCallbacks.getBroadcastItem(0).onScreenOrientationLockChanged(isLock);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				mCallbacks.finishBroadcast();
			}
		}
	}
}
