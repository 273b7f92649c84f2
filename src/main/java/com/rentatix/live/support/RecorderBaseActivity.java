/*
 * Base activity for recorder screens that closes itself when no account name is stored or when an
 * ACTION_KILL_PROCESS broadcast arrives. Each resume and stop is reported to RecorderService
 * through startService with an action and an activity name, and the stop flag mirrors that state
 * for callers. Finishing also sets the process-died flag and plays the exit transition.
 */
package com.rentatix.live.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.service.RecorderService;

public class RecorderBaseActivity extends Activity {

    private boolean isActivityStop;
    private boolean isProcessDied = false;

    private final YWMLog logger = new YWMLog(RecorderBaseActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // An empty or missing stored account name sends the user to the login check and finishes
        // this activity.
        if (TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(getContext()))) {
            IntentHandler.checkLogin(getContext(), false);
            finish();
        }

        // Load AsyncTask early so it is initialized on the main thread
        try {
            // A ClassNotFoundException is swallowed here, so startup continues either way.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
        }
        super.onCreate(savedInstanceState);
        AndroidUtil.setLocale(getBaseContext());

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        regReceiver();
    }

    @Override
    public void finish() {
        super.finish();
        // Set on every finish, including the ones caused by the login check and by the kill
        // broadcast.
        setProcessDied(true);
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with regReceiver in onCreate; the receiver field is the same instance in both
        // calls.
        unregisterReceiver(receiver);
    }

    private void regReceiver() {
        IntentFilter intentFilter = new IntentFilter("ACTION_KILL_PROCESS");
        registerReceiver(receiver, intentFilter);
    }

    public Context getContext() {
        return this;
    }


    private WakefulBroadcastReceiver receiver = new WakefulBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each instance of any subclass registers its own receiver, so all open recorder
            // screens finish on this one broadcast.
            if ("ACTION_KILL_PROCESS".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        isActivityStop = false;

        // ACTIVITY_NAME is always "RecorderBaseActivity" whatever the subclass, because it comes
        // from this class literal rather than getClass().
        Intent intent = new Intent(RecorderBaseActivity.this, RecorderService.class);
        intent.setAction("ACTION_ACTIVITY_RESUME");
        intent.putExtra("ACTIVITY_NAME", RecorderBaseActivity.class.getSimpleName());
        startService(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isActivityStop stays true from here until the next onResume clears it.
        isActivityStop = true;
        Intent intent = new Intent(RecorderBaseActivity.this, RecorderService.class);
        intent.setAction("ACTION_ACTIVITY_STOP");
        intent.putExtra("ACTIVITY_NAME", RecorderBaseActivity.class.getSimpleName());
        startService(intent);
    }

    public boolean isActivityStop() {
        return isActivityStop;
    }

    public void setActivityStop(boolean isActivityStop) {
        this.isActivityStop = isActivityStop;
    }

    public boolean isProcessDied() {
        return isProcessDied;
    }

    public void setProcessDied(boolean processDied) {
        isProcessDied = processDied;
    }
}
