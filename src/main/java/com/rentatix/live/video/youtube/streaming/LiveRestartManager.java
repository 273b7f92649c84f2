/*
 * Retries a live broadcast after an error until the listener reports it is on again. run clears
 * any earlier schedule and receiver, then restartLive registers for connectivity broadcasts and
 * posts the first attempt 15 s later; each attempt reposts itself every 15 s while the broadcast
 * is off and retryCount is under 100. A connectivity broadcast that does not report a loss of
 * network pulls the next attempt in to 5 s. The no-argument Handler binds to the looper of the
 * thread that builds this object, so attempts run on that thread.
 */
package com.rentatix.live.video.youtube.streaming;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.rentatix.live.common.YWMLog;
import com.rentatix.live.receiver.Connection;

public class LiveRestartManager {
    private final YWMLog logger = new YWMLog(LiveRestartManager.class);

    private Context context;

    private int errorCode;
    private Handler mHandler = new Handler();

    /**
     * postDelayed reads this as milliseconds, so the gap between attempts is 15 s.
     */
    private final int RESTART_DELAY_TIME = 15 * 1000;

    private final int RESTART_SHORT_DELAY_TIME = 5 * 1000;
    private int retryCount = 0;
    private final int MAX_RETRY_COUNT = 100;

    private OnLiveRestartListener liveRestartListener;

    private boolean receiverRegistered = false;

    public LiveRestartManager(Context context, OnLiveRestartListener liveRestartListener) {
        this.context = context;
        this.liveRestartListener = liveRestartListener;
    }

    /**
     * Error code 1001 is ignored and leaves any running schedule as it is; every other code first
     * tears down the previous schedule through onDestory, so only one retry chain and one receiver
     * registration exist and the retry count starts again at zero.
     */
    public void run(int errorCode) {
        logger.e("errorCode-->" + errorCode);
        this.errorCode = errorCode;
        switch (errorCode) {
            case 1001:
                break;
            default:
                onDestory();
                restartLive();
                break;
        }
    }

    public void restartLive() {
        if (!liveRestartListener.isLiveOn()) {
            context.registerReceiver(networkReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
            mHandler.postDelayed(restartRunnable, RESTART_DELAY_TIME);
        } else
            mHandler.removeCallbacks(restartRunnable);
    }

    private Runnable restartRunnable = new Runnable() {

        @Override
        public void run() {
            // retryCount only grows through addRetryCount, so the 100-attempt cap depends on the
            // caller counting each try; after the hundredth such call the runnable stops reposting
            // itself.
            if (!liveRestartListener.isLiveOn() && retryCount < MAX_RETRY_COUNT) {
                liveRestartListener.restartLive();
                mHandler.postDelayed(restartRunnable, (long) RESTART_DELAY_TIME);
            } else
                mHandler.removeCallbacks(restartRunnable);
        }
    };

    public void onDestory() {
        retryCount = 0;
        // The flag keeps unregisterReceiver from running for a receiver that is not registered,
        // which Android rejects with an exception, so this can be called when nothing was started.
        if (receiverRegistered) {
            context.unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }

        mHandler.removeCallbacks(restartRunnable);
    }

    public void addRetryCount() {
        retryCount++;
    }

    /**
     * 강제 재시작
     */
    private void forceRestartLive() {
        // Removing first keeps a single pending attempt, so a burst of connectivity broadcasts
        // keeps pushing the attempt to 5 s after the last one instead of queuing several.
        mHandler.removeCallbacks(restartRunnable);
        mHandler.postDelayed(restartRunnable, RESTART_SHORT_DELAY_TIME);
    }

    private WakefulBroadcastReceiver networkReceiver = new WakefulBroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(android.net.ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED)) {
                /**
                 * 네트워크 접속이 된 경우
                 */

                final android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (((manager == null) ? false : manager.getBackgroundDataSetting()) != false) {
                    if (Connection.isConnected(context)) {
                        forceRestartLive();
                    }
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                        false)) {
                    forceRestartLive();
                }
            }
        }
    };

    public interface OnLiveRestartListener {
        boolean isLiveOn();

        void restartLive();
    }
}
