/*
 * Full-screen interstitial screen that starts an ad load in onCreate and shows the ad as soon as
 * it has loaded. Its listener ends the activity when the ad is closed, when the user leaves the
 * app through it, and when loading fails. Opening the ad and leaving the app through it both write
 * a timestamp with AutoBoyPerferernce; the second one is twelve hours ahead.
 */
package com.rentatix.live.adv;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rentatix.live.R;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.util.GpsUtil;

import java.util.GregorianCalendar;
import java.util.Set;

public class AdEverFullScreen extends Activity  {
    private final YWMLog logger = new YWMLog(AdEverFullScreen.class);
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ad_ever_item_fullscreen);

        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id has to be set before requestNewInterstitial calls loadAd, so this order
        // matters.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id_full_screen));

        // Create ad request.
        requestNewInterstitial();

        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // 광고가 `닫히기` 전 페이지 이동 처리 또는 페이지 종료를 처리한다.
                AdEverFullScreen.this.finish();
                super.onAdClosed();

            }

            @Override
            public void onAdOpened() {
                logger.e("onAdOpened");
                super.onAdOpened();
                // Code to be executed when the ad is displayed.
                AutoBoyPerferernce.setFullScreenADTime(getApplicationContext(), System.currentTimeMillis());
                
            }

             @Override
            public void onAdLeftApplication() {
                // Stores now plus 1000*60*60*12 = 43,200,000 ms, twelve hours ahead, instead of
                // the current time that onAdOpened writes.
                AutoBoyPerferernce.setFullScreenADTime(getApplicationContext(), System.currentTimeMillis() + 1000 * 60 * 60 * 12);
                AdEverFullScreen.this.finish();
                super.onAdLeftApplication();
                logger.e("onAdLeftApplication");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                logger.e("onAdFailedToLoad");
                AdEverFullScreen.this.finish();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                logger.e("onAdLoaded");
                 // The activity may already be finishing, for example after Back was pressed
                 // during the load, and then the ad is not shown.
                 if (!AdEverFullScreen.this.isFinishing() && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }       

        });

    }

    /**
     * Builds the request from the last known location, fixed gender and birthday targeting, the
     * child-directed tag and the keywords from YWM, then starts the load.
     */
    private void requestNewInterstitial() {

        AdRequest.Builder builder = new AdRequest.Builder();

        Location location = GpsUtil.getLastKnownLocationByAll(this);
        
        builder.setLocation(location);

        builder.setGender(AdRequest.GENDER_MALE);

        builder.setBirthday(new GregorianCalendar(1985, 1, 1).getTime());

        builder.tagForChildDirectedTreatment(true);

        Set<String> keywords = YWM.getKeywords();

        // Each keyword is added on its own, so an empty set adds none.
        for (String string : keywords) {
            builder.addKeyword(string);
        }

        builder.addTestDevice("E164292B69682CFE1529FED52B7A0914");

        AdRequest adRequest = builder.build();
        // The load is asynchronous, and onCreate attaches the listener right after this returns;
        // the results still reach it because they arrive later.
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        logger.e("AdEverFullScreen onDestroy");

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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen even while the ad is still loading, and the event is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();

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

}
