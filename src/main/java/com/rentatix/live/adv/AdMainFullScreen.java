/*
 * Full-screen interstitial shown before the app moves on, possibly into recording. The
 * EXTRA_RECORDING_MODE and EXTRA_FROM_SERVICE flags of the launching intent decide how it exits.
 * goNext retargets the stored intent to the Recorder activity or to RecorderService, marks it
 * FROM_ADV_VIEW, starts it and finishes. In recording mode, Handler message 1 makes the flow move
 * on 10 s after the ad opens or 5 s after a failed load. When the user leaves the app through the
 * ad, the move waits in isEnableNextPage until onStart. The layout also offers a store button and
 * a cancel button that calls goNext.
 */
package com.rentatix.live.adv;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.recode.service.RecorderService;
import com.rentatix.live.support.BaseActivity;
import com.rentatix.live.util.GpsUtil;

import java.util.GregorianCalendar;
import java.util.Set;

public class AdMainFullScreen extends BaseActivity implements View.OnClickListener{
    private final YWMLog logger = new YWMLog(AdMainFullScreen.class);
    private InterstitialAd mInterstitialAd;
    /**
     * Set by checkFinish when the ad sends the user out of the app in recording mode. onStart
     * consumes it and calls goNext, and it is kept in the instance state bundle.
     */
    private boolean isEnableNextPage;
    /**
     * The intent that goNext hands on. onNewIntent replaces it, so the most recently delivered
     * intent decides where the flow goes.
     */
    private Intent nextIntent = null;
    /**
     * This field and fromService are read once from the creating intent, and unlike nextIntent
     * they are not refreshed by onNewIntent.
     */
    private boolean isNext = false;
    private boolean fromService = false;
    
    /**
     * Delays in milliseconds before message 1 is handled: 5000 after a failed load and 10000 after
     * the ad opens. Both are posted only in recording mode.
     */
    private final int FAILED_LOAD_HIDE_TIME = 5000;
    private final int SUCCESS_LOAD_HIDE_TIME = 10000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextIntent = getIntent();
        isNext = nextIntent.getBooleanExtra("EXTRA_RECORDING_MODE", false);
        fromService = nextIntent.getBooleanExtra("EXTRA_FROM_SERVICE", false);
        setContentView(R.layout.ad_ever_item_fullscreen_main);
        findViewById(R.id.btn_get_pro).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_full_screen));

        // Create ad request.
        requestNewInterstitial();

        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // 광고가 `닫히기` 전 페이지 이동 처리 또는 페이지 종료를 처리한다.
                goNext();
                super.onAdClosed();

            }

            @Override
            public void onAdOpened() {
                logger.e("onAdOpened");
                super.onAdOpened();
                // Code to be executed when the ad is displayed.
                findViewById(R.id.fullscreen_loading).setVisibility(View.GONE);
                AutoBoyPerferernce.setFullScreenADTime(getApplicationContext(), System.currentTimeMillis());
                if(isNext){
                    // In recording mode the flow moves on after 10 s even if the ad is never
                    // closed. A close calls goNext sooner, and leaving the app removes this
                    // message.
                    handler.sendEmptyMessageDelayed(1, SUCCESS_LOAD_HIDE_TIME);
                }
            }

             @Override
            public void onAdLeftApplication() {
                // Stores a time twelve hours ahead (43,200,000 ms). The pending timeout is then
                // removed, so the move waits for the user to return through checkFinish and
                // onStart.
                AutoBoyPerferernce.setFullScreenADTime(getApplicationContext(), System.currentTimeMillis() + 1000 * 60 * 60 * 12);
                handler.removeMessages(1);
                checkFinish();
                super.onAdLeftApplication();
                logger.e("onAdLeftApplication");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                logger.e("onAdFailedToLoad");
                if(isNext){
                    // Only the service path replaces the loading text with the not-loaded message;
                    // when the timer fires, that path opens Recorder directly.
                    if(fromService){
                        TextView textView = (TextView) findViewById(R.id.text_loading);
                        textView.setText(AndroidUtil.getString(getContext(), R.string.message_ad_not_loaded));
                    }
                    handler.sendEmptyMessageDelayed(1, FAILED_LOAD_HIDE_TIME);
                }else{
                    // Outside recording mode there is nothing to hand on, so the screen just
                    // closes.
                    finish();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                logger.e("onAdLoaded");
                // Skips showing the ad when the screen is already closing, for example after
                // cancel was pressed during the load.
                if(!isFinishing()){
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                     }
                }
               
            }       

        });

    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.e("onNewIntent");
        // Only the intent is replaced; isNext and fromService keep the values set in onCreate.
        nextIntent = intent;
    }

    private void requestNewInterstitial() {

        AdRequest.Builder builder = new AdRequest.Builder();

        Location location = GpsUtil.getLastKnownLocationByAll(this);
        
        builder.setLocation(location);

        builder.setGender(AdRequest.GENDER_MALE);

        builder.setBirthday(new GregorianCalendar(1985, 1, 1).getTime());

        builder.tagForChildDirectedTreatment(true);

        Set<String> keywords = YWM.getKeywords();

        for (String string : keywords) {
            builder.addKeyword(string);
        }

        builder.addTestDevice("E164292B69682CFE1529FED52B7A0914");

        AdRequest adRequest = builder.build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        logger.e("AdMainFullScreen onDestroy");
        // Removing the pending message stops handleMessage from calling goNext or starting
        // Recorder after the activity is gone.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }
    
    
    /**
     * Handles only message 1, the timeout posted from onAdOpened or onAdFailedToLoad. It calls
     * goNext when an ad is loaded, and also when none is loaded outside the service path.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if(!isFinishing()){
                    if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
                        goNext();
                    }else{
                        // If no ad is loaded and the flow came from the service, Recorder is
                        // opened directly instead of restarting the service. This branch then
                        // finishes this activity.
                        if(fromService){
                            Intent intent = new Intent(getContext(), Recorder.class);
                            startActivity(intent);
                            finish();
                        }else{
                            goNext();
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * The common exit. In recording mode the stored intent keeps its extras, gains FROM_ADV_VIEW
     * and is retargeted: to RecorderService when fromService is set, otherwise to Recorder. Every
     * other case just finishes. Because of the isFinishing guard, a second call such as cancel
     * followed by the timeout does nothing.
     */
    private void goNext(){
        if(!isFinishing()){
            if(nextIntent != null){
                // A local variable that hides the field. It is read from nextIntent, so an intent
                // delivered through onNewIntent decides the outcome.
                boolean isNext = nextIntent.getBooleanExtra("EXTRA_RECORDING_MODE", false);

                if(isNext){
                    nextIntent.putExtra("FROM_ADV_VIEW", true);
                    if(fromService){
                        nextIntent.setClass(this, RecorderService.class);
                        startService(nextIntent);
                    }else{
                        nextIntent.setClass(this, Recorder.class);
                        startActivity(nextIntent);
                    }
                    
                }
            }
            finish();
        }
    }
    
    private void checkFinish(){
        // A null intent, or one without recording mode, ends the screen at once.
        if(nextIntent != null){
            boolean isNext = nextIntent.getBooleanExtra("EXTRA_RECORDING_MODE", false);
            if(isNext){
                isEnableNextPage = true;
            }else{
                finish();
            }
        }else{
            finish();
        }
    }
    
    
    

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before goNext, so a later onStart does not repeat the move.
        if(isEnableNextPage){
            isEnableNextPage = false;
            goNext();
        }
        
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps a pending deferred move if the system recreates the activity while the user is
        // outside the app.
        outState.putBoolean("isEnableNextPage", isEnableNextPage);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!= null){
            isEnableNextPage = savedInstanceState.getBoolean("isEnableNextPage", false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        }
        return super.onKeyDown(keyCode, event);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_get_pro:
        {
            // Opens the store listing while this activity stays open, so the flow still continues
            // only through cancel, the ad or the timer.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.dashcam.pro"));
            startActivity(intent);
        }
            
            break;
        case R.id.btn_cancel:
            goNext();
            break;
        default:
            break;
        }
        
    }

}
