/*
 * Runs the recording screen as an activity that binds to a recorder service through an AIDL-style
 * binder interface and forwards its lifecycle events to it: start, resume, pause, stop and
 * user-leave. The service calls back through a callback stub to kill the process, request login,
 * force recording once the camera opens, toggle full screen and lock or unlock orientation.
 * Orientation is read from the display rotation and saved to preferences before the service is
 * told it changed. Two handlers run delayed work: one resets the back-key double-press counter,
 * and the other shows the logo after the surface appears and forwards camera rotation.
 */
package com.rentatix.live.recode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.service.IRecorderService;
import com.rentatix.live.recode.service.IRecorderServiceCallback;
import com.rentatix.live.recode.service.RecorderService;
import com.rentatix.live.support.RecorderBaseActivity;
import com.rentatix.live.vo.RecorderStatus;

import wei.mark.standout.StandOutWindow;

public class Recorder extends RecorderBaseActivity {

    private final YWMLog logger = new YWMLog(Recorder.class);
    /**
     * True once bindService has succeeded and until it is undone; guards against binding twice.
     */
    private boolean mIsBound;
    private IRecorderService mService;
    /**
     * Holds 0 or 1: the first back press sets it to 1, and message 107 resets it to 0 three
     * seconds later.
     */
    private int back_key_click_count;
    /**
     * The first two come from the launching intent; isPause is true between onPause and the next
     * onResume.
     */
    private boolean isForceStartMode, isPaidBackgroundRecording, isPause;
    /**
     * Set when the service reports a camera open error, so that onDestroy kills the whole process.
     */
    private boolean isOpenCameraErrorMode;
    /**
     * The service reads this back through the callback's isUserLeaveHint(); each resume clears it.
     */
    private boolean isUserLeaveHint = false;
    private View rootView;
    private ImageView img_camera;
    private ImageView img_logo;

    /**
     * Posted 300 ms after a foreground onResume and removed in onPause, so the service only hears
     * onResume if the activity stays resumed that long.
     */
    private Runnable onResumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mService != null) {
                try {
                    mService.onResume();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With rotation available the activity follows the sensor; otherwise the saved rotation is
        // reset to ROTATION_0 before Common is asked for the orientation to request.
        if (AutoBoyPerferernce.isAvailableVideoRotation(getContext())) {
            unlockScreenOrientation();
        } else {
            RecordPreferences.setScreenOrientation(getContext(), Surface.ROTATION_0);
            int screenOrientation = Common.getScreenOrientationValue(getContext());
            setRequestedOrientation(screenOrientation);
        }

        // Reads the intent flags and picks the theme before setContentView, so the chosen theme
        // applies to the inflated layout.
        checkIntent(getIntent());

        // While the keyguard is up, these flags let the recorder show over the lock screen, wake
        // the display and keep it on.
        if (AndroidUtil.isKeyguardActive(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // img_camera is hidden when the service reports its surface is created, and img_logo is
        // shown one second later.
        rootView = getLayoutInflater().inflate(R.layout.camera_loading_recorder, null);
        img_camera = (ImageView) rootView.findViewById(R.id.img_camera);
        img_logo = (ImageView) rootView.findViewById(R.id.img_logo);

        setContentView(rootView);
        // Registered here and unregistered in onDestroy, so the full-screen receiver lives as long
        // as the activity.
        regReceiver();
    }

    /**
     * Makes the window's FLAG_FULLSCREEN match the saved preference and changes flags only when
     * the two disagree. For example, a full-screen window with the preference off gets the flag
     * cleared. In every case the service is then told through onFullScreenChanged.
     */
    private void setFullScreen() {
        boolean isSystemFullScreen = AndroidUtil.isFullScreen(getWindow());
        boolean isPreFullScreen = RecordPreferences.isFullScreen(getContext());

        if (isSystemFullScreen) {
            if (!isPreFullScreen) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (isPreFullScreen) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        onFullScreenChanged();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running activity re-reads the background and force-start flags and
        // re-applies the orientation and theme.
        checkIntent(intent);
    }

    private void checkIntent(Intent intent) {
        if (intent != null) {
            // Missing extras default to false, so a plain launch means foreground mode with no
            // forced recording start.
            isPaidBackgroundRecording = intent.getBooleanExtra("isPaidBackgroundRecording", false);
            isForceStartMode = intent.getBooleanExtra("forceStartRecording", false);

            setOrientation();

            // Foreground mode uses the app's action bar theme; background recording uses a plain
            // black theme with no title bar.
            if (!isPaidBackgroundRecording) {
                setTheme(R.style.ActionBar_Main_Autoboy_style);
            } else {
                setTheme(android.R.style.Theme_Black_NoTitleBar);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending resume callback stops a quick resume-then-pause from delivering
        // onResume to the service after onPause.
        handler.removeCallbacks(onResumeRunnable);
        this.isPause = true;

        // The service is not notified while the activity is finishing.
        if (mService != null && !isFinishing()) {
            try {
                mService.onPause();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isPause = false;
        this.isUserLeaveHint = false;

        // Background-recording launches skip orientation, full screen and the delayed service
        // resume. The flag is cleared once the service connects, so later resumes take this path.
        if (!isPaidBackgroundRecording) {
            setConfiguration();
            setFullScreen();
            handler.postDelayed(onResumeRunnable, 300);
        }

        // The keep-screen-on flag follows the power-mode preference on every resume.
        if (RecordPreferences.isPowerMode(getContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first start binds the service; once a connection exists, each later start is
        // forwarded to it instead.
        if (mService != null) {
            try {
                mService.onStart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }

    }

    @Override
    protected void onStop() {
        logger.e("RecorderActivity onStop");
        super.onStop();

        if (mService != null && !isFinishing()) {
            try {
                mService.onStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the service later ask whether leaving was started by the user, for example with the
     * home key.
     */
    @Override
    protected void onUserLeaveHint() {
        logger.e("RecorderActivity onUserLeaveHint");
        super.onUserLeaveHint();
        this.isUserLeaveHint = true;

        if (mService != null && !isFinishing()) {
            try {
                mService.onUserLeaveHint();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        logger.e("Recorder...onDestory");
        // Drops the pending logo message so it cannot touch img_logo after the activity is
        // destroyed.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }

        unregisterReceiver(contentsChangedRecriver);
        unBindService();

        // After a camera open error, the whole app process is killed rather than just the
        // activity.
        if (isOpenCameraErrorMode) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * mIsBound takes the return value of bindService, so a failed bind leaves it false and a later
     * call tries again. The intent comes from StandOutWindow.getInitIntent with id 0.
     */
    private void bindService() {
        if (!mIsBound) {
            logger.e("bindService...");
            final Intent intent = StandOutWindow.getInitIntent(this, RecorderService.class, 0);
            mIsBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Does nothing while mService is null. Otherwise it unregisters the callback before unbinding.
     */
    private void unBindService() {
        if (mService != null) {
            try {
                mService.unregisterCallback(mCallback);
                if (mIsBound) {
                    mIsBound = false;
                    unbindService(mConnection);
                }
            } catch (RemoteException ee) {
                if (ee.getMessage() != null) {
                    logger.d(ee.getMessage());
                }
            } catch (Exception e) {
                if (e.getMessage() != null) {
                    logger.d(e.getMessage());
                }
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registering the callback before prepareRecording means the service can already call
            // back while it prepares.
            mService = IRecorderService.Stub.asInterface(service);
            try {
                mService.registerCallback(mCallback);
                mService.prepareRecording(isPaidBackgroundRecording);

                logger.e("onServiceConnected");

                // For a background launch, the activity moves itself to the home screen, showing a
                // toast only if that succeeded. It then clears the flag so the next onResume takes
                // the foreground path.
                if (isPaidBackgroundRecording) {
                    if (IntentHandler.setCategoryHome(Recorder.this)) {
                        Common.toastGolbal(getContext(), AndroidUtil.getString(getContext(), R.string.background_msg), Toast.LENGTH_LONG);
                    }
                    isPaidBackgroundRecording = false;
                }
            } catch (RemoteException e) {
                logger.e("RemoteException->" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            if (mIsBound) {
                mIsBound = false;
                bindService();
            }
        }
    };

    /**
     * Marks the process as dead, broadcasts ACTION_KILL_PROCESS, and finishes the activity. On
     * logout it then runs the login check with false.
     */
    private void killProcess(boolean isLogout) {
        setProcessDied(true);
        sendBroadcast(new Intent("ACTION_KILL_PROCESS"));
        finish();

        if (isLogout) {
            IntentHandler.checkLogin(getContext(), false);
        }
    }

    /**
     * Callback object the service calls into; it is registered on connect and unregistered in
     * unBindService.
     */
    private IRecorderServiceCallback mCallback = new IRecorderServiceCallback.Stub() {
        @Override
        public void killAll() throws RemoteException {
            killProcess(false);
        }

        @Override
        public void requestLogin(boolean isAlive) throws RemoteException {
            if (!isAlive) {
                setProcessDied(true);
                sendBroadcast(new Intent("ACTION_KILL_PROCESS"));
                finish();
            }
            IntentHandler.checkLogin(getContext(), isAlive);
        }

        @Override
        public void logout() throws RemoteException {
            killProcess(true);
        }

        @Override
        public boolean isAlive() throws RemoteException {
            return true;
        }

        @Override
        public boolean isFinishing() throws RemoteException {
            return Recorder.this.isFinishing();
        }

        @Override
        public void onRecordingStarted() throws RemoteException {

        }

        @Override
        public void onRecordingStoped() throws RemoteException {
        }

        @Override
        public void onCameraOpened() throws RemoteException {
            logger.e("isForceStartMode-->" + isForceStartMode);

            // The flag is cleared before the first forced start, so a later reopening of the
            // camera does not start recording again.
            if (isForceStartMode) {
                isForceStartMode = false;
                startServiceRecording(new RecorderStatus(true, false));
            }
        }

        @Override
        public void onCameraClosed() throws RemoteException {
        }

        @Override
        public void onFullScreenModeChanged() throws RemoteException {
            setFullScreen();
        }

        @Override
        public void onScreenOrientationLockChanged(boolean isOrientationLock) throws RemoteException {
            if (isOrientationLock) {
                lockScreenOrientation();
            } else {
                unlockScreenOrientation();
            }
        }

        @Override
        public boolean isUserLeaveHint() throws RemoteException {
            return isUserLeaveHint;
        }

        @Override
        public void onPreviewSuccess() throws RemoteException {
        }

        @Override
        public void onCameraOpenError() throws RemoteException {
            // The error flag must be set before killProcess, because finish leads to onDestroy,
            // which checks it.
            isOpenCameraErrorMode = true;
            killProcess(false);
        }

        @Override
        public void onSurfaceCreated() throws RemoteException {
            img_camera.setVisibility(View.GONE);
            // Message 1 shows the logo one second later; onDestroy cancels it if it is still
            // pending.
            handler.sendEmptyMessageDelayed(1, 1000);
        }

        @Override
        public void forceBackgroundRecording() throws RemoteException {
            // Ignored while finishing. Otherwise it sends the activity home and toasts on success,
            // as a background launch does.
            if (!isFinishing()) {
                if (IntentHandler.setCategoryHome(Recorder.this)) {
                    Common.toastGolbal(getContext(), AndroidUtil.getString(getContext(), R.string.background_msg), Toast.LENGTH_LONG);
                }
            }
        }
    };

    /**
     * Returns true when there is no service and the service's answer otherwise. If the remote call
     * throws, it falls through to false.
     */
    public boolean isAvailableFinishFromService() {
        if (mService != null) {
            try {
                return mService.isAvailableFinishFromService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (mService == null) {
                return super.onKeyDown(keyCode, event);
            }

            //서비스에서 차단해야 하는 경우.
            if (!isAvailableFinishFromService()) {
                return true;
            }

            if (checkFinish()) {
                return true;
            }

            Common.removeGlobalToast(getContext());
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Double-press-to-exit. The first press sets the counter, shows a hint toast and schedules
     * message 107 to reset the counter after 3 s. A second press within that window asks the
     * service to handle back. Example: presses at 0 s and 2 s reach onBackPressed, but a press at
     * 4 s starts over with the toast.
     */
    private boolean checkFinish() {
        if (isFinishing()) {
            return false;
        }

        if (back_key_click_count == 0) {
            back_key_click_count = 1;

            mHandler.sendEmptyMessageDelayed(107, 3000L);

            Common.toastGolbal(getContext(),
                    AndroidUtil.getString(getBaseContext(), R.string.main_back_key_text),
                    1000);
        } else {
            if (mService != null) {
                try {
                    mService.onBackPressed();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Handles only message 107, which ends the double-press window; any other message is logged.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 107: {
                    back_key_click_count = 0;
                    break;
                }

                default:
                    logger.v("Unhandled message: " + msg.what);
                    break;
            }
        }
    };

    /**
     * Message 1 shows the logo. Message 153 forwards arg1 to the service as the camera rotation,
     * and only while a service is connected.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    img_logo.setVisibility(View.VISIBLE);
                    break;
                case 153:
                    if (mService != null) {
                        int rotation = msg.arg1;
                        try {
                            mService.onCameraOrientationChanged(rotation);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FULLSCREEN_CHANGED");
        registerReceiver(contentsChangedRecriver, intentFilter);
    }

    /**
     * Re-applies full screen, which also notifies the service, whenever ACTION_FULLSCREEN_CHANGED
     * is broadcast.
     */
    private WakefulBroadcastReceiver contentsChangedRecriver = new WakefulBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_FULLSCREEN_CHANGED")) {
                setFullScreen();
            }
        }
    };

    /**
     * Returns false only when the remote call throws; with no service it returns true.
     */
    private boolean onFullScreenChanged() {
        if (mService != null) {
            try {
                mService.onFullScreenChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the service's result, or false when there is no service or the call fails.
     */
    private boolean startServiceRecording(RecorderStatus oldRecorderStatus) {
        boolean result = false;
        if (mService != null) {
            try {
                result = mService.forceStartRecording(oldRecorderStatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean isRecording() {
        boolean isRecording = false;
        if (mService != null) {
            try {
                isRecording = mService.isVideoRecording();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return isRecording;
    }

    /**
     * Reports false while no service is connected, so setConfiguration can update orientation
     * before the connection exists.
     */
    private boolean isOrientationLock() {
        boolean result = false;
        if (mService != null) {
            try {
                result = mService.isOrientationLock();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Starts at -1, so the first setOrientation call that computes another value stores it and
     * notifies the service.
     */
    private int oldScreenOrientation = -1;

    /**
     * Acts only when video rotation is available, and notifies only when the computed value
     * differs from the last one stored.
     */
    private synchronized void setOrientation() {
        if (AutoBoyPerferernce.isAvailableVideoRotation(getContext())) {
            int rotation = checkOrientation();
            if (oldScreenOrientation != rotation) {
                oldScreenOrientation = rotation;
                onChangeOrientation(rotation);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-checks orientation after each configuration change the activity receives.
        setConfiguration();
    }

    private void setConfiguration() {
        // Skipped while paused or while the service reports the orientation as locked.
        if (!this.isPause && !isOrientationLock()) {
            setOrientation();
        }
    }

    private int checkOrientation() {
        int screenOrientation = currentScreenOrientation();
        return Common.getScreenOrientationValue(getContext(), screenOrientation);
    }

    /**
     * Combines the display rotation with the configuration's portrait or landscape flag into an
     * ActivityInfo constant. For example, ROTATION_90 with a portrait configuration gives
     * REVERSE_PORTRAIT, and ROTATION_0 with landscape gives LANDSCAPE. ROTATION_270 falls to the
     * default case: PORTRAIT or REVERSE_LANDSCAPE.
     */
    public int currentScreenOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        int result = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                result = (currentOrientation == Configuration.ORIENTATION_PORTRAIT) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_90:
                result = (currentOrientation == Configuration.ORIENTATION_PORTRAIT) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                result = (currentOrientation == Configuration.ORIENTATION_PORTRAIT) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                result = (currentOrientation == Configuration.ORIENTATION_PORTRAIT) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        return result;
    }

    /**
     * Pins the requested orientation to the value Common derives from the application context;
     * does nothing when rotation is unavailable.
     */
    public void lockScreenOrientation() {
        if (AutoBoyPerferernce.isAvailableVideoRotation(getContext())) {
            int screenOrientation = Common.getScreenOrientationValue(getApplicationContext());
            setRequestedOrientation(screenOrientation);
        }
    }

    public void unlockScreenOrientation() {
        if (AutoBoyPerferernce.isAvailableVideoRotation(getContext())) {
            // FULL_SENSOR lets the sensor choose any of the four orientations.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Saves the new value before notifying the service, so the preference is already updated when
     * the service reacts.
     */
    private void onChangeOrientation(int rotation) {
        RecordPreferences.setScreenOrientation(getApplicationContext(), rotation);
        if (mService != null) {
            try {
                mService.onOrientationChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
