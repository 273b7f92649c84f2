/*
 * Base for Sherlock fragments that react to an account-change broadcast and can show a progress
 * overlay. onCreate registers a receiver for ACTION_ACCOUNT_CHANGED on the host activity and
 * onDestroy unregisters it, so subclasses get onAccountChanged calls between those two points.
 * initialize adds a masked progress indicator to a rootPanel view when the layout has one, and
 * setProgressBarVisibility shows or dismisses it. Subclasses must also decide back-key handling
 * and how to reload.
 */
package com.rentatix.live.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.rentatix.live.R;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.common.core.ProgressIndicator;

public abstract class BaseYoutubeFragment extends SherlockFragment {

    public static final String ACTION_ACCOUNT_CHANGED = "ACTION_ACCOUNT_CHANGED";
    public static final String ACTION_LOGOUT = "ACTION_LOGOUT";

    private final YWMLog logger = new YWMLog(BaseYoutubeFragment.class);
    public Handler parentHandler;

    private String tag; //Tab 버튼의 각 프레그먼트 구분 태그

    private Gson gson;

    public ProgressIndicator progressIndicator;

    /**
     * Created with the fragment; this same instance is registered in onCreate and unregistered in
     * onDestroy, so it must not be replaced in between.
     */
    MainServiceReceiver receiver = new MainServiceReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached before onCreate runs, so getActivity() already returns the host
        // here.
        regReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    public void initialize(View v) {
        progressIndicator = new ProgressIndicator(getActivity());

        // Only layouts that contain a view with id rootPanel get the indicator added to their
        // hierarchy; otherwise the indicator exists but sits in no view.
        if (v.findViewById(R.id.rootPanel) != null) {
            ViewGroup rootPanel = (ViewGroup) v.findViewById(R.id.rootPanel);
            progressIndicator = new ProgressIndicator(getActivity());
            progressIndicator.setEnableMask(true);
            rootPanel.addView(progressIndicator);
        }
    }

    public Handler getParentHandler() {
        return parentHandler;
    }

    /**
     * Creates one Gson on the first call and reuses it for the rest of the fragment's life.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public void setParentHandler(Handler parentHandler) {
        this.parentHandler = parentHandler;
    }

    public String getBaseTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 현재 Fragment가 로드된 상태에서 백키를 눌렀을때 현재 프레그먼트에서 처리를 할지
     * MainActivity에서 처리할지를 결정하기 위한 메소드
     * @param v
     * @param keyCode
     * @param event
     * @return 현재 fragment에서 처리를 하면 true, MainActivity에게 던져 처리를 하려면  false
     */
    public abstract boolean onKeyDown(View v, int keyCode, KeyEvent event);

    /**
     * Does nothing until initialize has run, because progressIndicator is still null before then.
     */
    public void setProgressBarVisibility(boolean visible, String msg) {
        if (progressIndicator != null) {
            if (visible) {
                progressIndicator.show(msg);
            } else {
                progressIndicator.dismiss();
            }
        }
    }

    public abstract void reload();
    public abstract void onAccountChanged();
    private void regReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ACCOUNT_CHANGED);
        getActivity().registerReceiver(receiver, filter);
    }


    private class MainServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only the account-changed action is handled, matching the single action in the
                // registered filter; other intents and null intents are ignored.
                if (ACTION_ACCOUNT_CHANGED.equals(intent.getAction())) {
                    onAccountChanged();
                }
            }
        }
    }
}
