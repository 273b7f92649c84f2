/*
 * Fills a container supplied by the caller with a banner: first a promo for the paid version built
 * locally, then an AdMob AdView. reload chooses the path. With network and isAdmobOnly it requests
 * AdMob at once; otherwise it shows the promo and posts Handler message 1, which calls addAdmob 20
 * s later. The promo stays in place until an AdMob banner loads and replaces it. Hosts forward
 * onPause, onResume and onDestroy, and an AdVisivilityChangeListener is told when the container is
 * shown or hidden.
 */
package com.rentatix.live.adv;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.util.GpsUtil;
import com.rentatix.live.vo.Size;

import java.util.GregorianCalendar;
import java.util.Random;
import java.util.Set;

public class AdvertizeManager {
    private AdView adView;
    private Context context;
    private final YWMLog logger = new YWMLog(AdvertizeManager.class);
    /**
     * The default of 1000*60*3 = 180,000 ms (three minutes) is overwritten by both constructors.
     */
    private long closeTimeMillis = 1000 * 60 * 3;
    /**
     * When true, opening or closing the banner ad hides the whole container through onDestroy.
     */
    private boolean isHideAfterClick;
    private AdVisivilityChangeListener adVisivilityChangeListener;
    /**
     * Set once loadAd has been called, and onDestroy destroys the AdView only in that case.
     */
    private boolean adViewStarted = false;
    private ViewGroup rootView;
    /**
     * Chooses the promo style: a mask colour with a width fitted to the shorter screen side, or a
     * random background image at full width.
     */
    private boolean isTransCurentBackground;
    private View.OnClickListener proClickListener;
    private AdSize bannerSize;
    private boolean isDestory = false;
    
    /**
     * When the network is available, this skips the promo and requests AdMob straight away.
     */
    private boolean isAdmobOnly = false;
    public static interface AdVisivilityChangeListener {
        public void onShow();

        public void onHide();
    }

    /**
     * reload runs inside the constructor, so a visibility listener set afterwards misses the
     * onShow of this first promo. It still hears later AdMob loads and onDestroy.
     */
    public AdvertizeManager(Context context, ViewGroup rootView, long closeTimeMillis, boolean isTransCurentBackground, boolean isAdmobOnly, AdSize bannerSize, View.OnClickListener proClickListener, boolean isHideAfterClick) {
        this.closeTimeMillis = closeTimeMillis;
        this.context = context;
        this.proClickListener = proClickListener;
        this.isHideAfterClick = isHideAfterClick;
        this.rootView = rootView;
        this.isTransCurentBackground = isTransCurentBackground;
        this.isAdmobOnly = isAdmobOnly;
        this.bannerSize = bannerSize;
        reload();
    }
    
    public AdvertizeManager(Context context,ViewGroup rootView) {
        // Defaults: closeTimeMillis 0, a random opaque background, promo first, a smart banner,
        // IntentHandler.goProMarket on click, and no hiding after a click.
        this(context, rootView, 0, false, false, AdSize.SMART_BANNER, null, false);
    }

    public AdVisivilityChangeListener getAdVisivilityChangeListener() {
        return adVisivilityChangeListener;
    }

    public void setAdVisivilityChangeListener(final AdVisivilityChangeListener adVisivilityChangeListener) {
        this.adVisivilityChangeListener = adVisivilityChangeListener;
    }

    private void removeHandler() {
        // Message 1 is the delayed addAdmob call. Removing it means a reload or onDestroy is not
        // followed by a stale banner request.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                addAdmob();
                break;

            default:
                break;
            }
        }
    };

    public void reload() {
        // Cancels a pending AdMob switch, so repeated reloads do not stack timers.
        removeHandler();
        if (rootView != null) {
            if (Common.isNetworkAvailable(context)) {
                if(isAdmobOnly){
                    addAdmob();
                }else{
                    addProAdv(true);
                }
            } else {
                // Without network only the promo is shown, but its 20 s timer still calls addAdmob
                // later.
                addProAdv(false);
            }
        }
    }

    private void addAdmob() {
        if (rootView != null) {
            // Each call creates a new AdView, which is added to the container only in onAdLoaded.
            adView = new AdView(context);
            if (adView != null) {
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        logger.e("onAdClosed");
                        if(isHideAfterClick){
                            onDestroy();
                        }
                        
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure changes nothing on screen, so the promo stays visible if it
                        // was shown.
                        super.onAdFailedToLoad(errorCode);
                        logger.e("onAdFailedToLoad");
                     
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        logger.e("onAdLeftApplication");
                        
                        // Stores a time twelve hours ahead (43,200,000 ms) in the same preference
                        // that the full-screen screens write.
                        AutoBoyPerferernce.setFullScreenADTime(context, System.currentTimeMillis() + 1000 * 60 * 60 * 12);

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Removes the promo or any earlier banner before adding this one, so the
                        // container holds a single child.
                        rootView.removeAllViews();
                        rootView.setVisibility(View.VISIBLE);
                        rootView.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        if (adVisivilityChangeListener != null) {
                            adVisivilityChangeListener.onShow();
                        }
                     
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        logger.e("onAdOpened");
                        if(isHideAfterClick){
                            onDestroy();
                        }
                    }
                });
                adView.setAdUnitId(context.getResources().getString(R.string.ad_unit_id));

                // The size has to be set before loadAd. The caller chooses it, and the short
                // constructor uses SMART_BANNER.
                adView.setAdSize(bannerSize);
                AdRequest.Builder builder = new AdRequest.Builder();

                Location location = GpsUtil.getLastKnownLocationByAll(context);
                builder.setLocation(location);

                builder.setGender(AdRequest.GENDER_MALE);

                builder.setBirthday(new GregorianCalendar(1985, 1, 1).getTime());

                builder.tagForChildDirectedTreatment(true);

                Set<String> keywords = YWM.getKeywords();

                for (String string : keywords) {
                    builder.addKeyword(string);
                }
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);
                adViewStarted = true;
            }
        }
    }

    private void addProAdv(boolean isNext) {
        if (rootView != null) {
            rootView.removeAllViews();
      
            // Inflated without a parent. Only the view found as adever_layout_root is added to
            // rootView below.
            View view = LayoutInflater.from(context).inflate(R.layout.ad_ever_item_txt, null);

            ViewGroup rootLayout = (ViewGroup) view.findViewById(R.id.adever_layout_root);
            TextView adever_txt_name = (TextView) view.findViewById(R.id.adever_txt_name);
            TextView adever_txt_prmsg = (TextView) view.findViewById(R.id.adever_txt_prmsg);
            adever_txt_name.setText(AndroidUtil.getString(context, R.string.get_pro));
            adever_txt_prmsg.setText(AndroidUtil.getString(context, R.string.free_app_message));
            adever_txt_prmsg.setSelected(true);
            Resources res = context.getResources();

            if (isTransCurentBackground) {
                rootLayout.setBackgroundColor(res.getColor(R.color.viewfinder_mask));
            } else {
                // One adever_random_bg entry is picked uniformly; with three entries, nextInt(3)
                // gives 0, 1 or 2. An empty array makes nextInt throw, and -1 is returned only for
                // an entry that is not a resource.
                TypedArray myImages = res.obtainTypedArray(R.array.adever_random_bg);

                Random r = new Random();
                int i = r.nextInt(myImages.length());
                int drawableID = myImages.getResourceId(i, -1); // We could use
                                                                // any
                                                                // value
                                                                // if it fails
                rootLayout.setBackgroundResource(drawableID);
            }
            
          
            LinearLayout.LayoutParams layoutParams;
            if(isTransCurentBackground){
                Size lcdSize = Common.getLcdSize(context);
                int margin = context.getResources().getDimensionPixelSize(R.dimen.mode_options_margin);
                // The width fits the shorter screen side minus both margins in either orientation.
                // For example, a 1080x1920 screen with a 16 px margin gives 1080 - 32 = 1048 px.
                int width = Math.min(lcdSize.getWidth(), lcdSize.getHeight()) - (margin * 2);
                layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            }else{
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
           
            rootView.addView(rootLayout, layoutParams);
            // A listener from the caller replaces the default click, which opens the store through
            // IntentHandler.
            if (proClickListener != null) {
                rootLayout.setOnClickListener(proClickListener);
            } else {
                rootLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        IntentHandler.goProMarket(context);
                    }
                });
            }
            rootView.setVisibility(View.VISIBLE);
            if (adVisivilityChangeListener != null) {
                adVisivilityChangeListener.onShow();
            }
            // Posts message 1 so the promo is swapped for an AdMob banner after 1000*20 = 20,000
            // ms; reload and onDestroy cancel it.
            handler.sendEmptyMessageDelayed(1, 1000 * 20);
        }
    }

    /**
     * Marks the manager destroyed, cancels the pending switch, releases the AdView if a load was
     * started, hides the container and calls onHide. It also runs internally when the ad opens or
     * closes while isHideAfterClick is set, and a later reload does not clear isDestory.
     */
    public void onDestroy() {
        isDestory = true;
        removeHandler();
        if (adViewStarted && adView != null) {
            adView.destroy();
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        if (adVisivilityChangeListener != null) {
            adVisivilityChangeListener.onHide();
        }
    }

    public void onPause() {
        // adView exists only after the first addAdmob call, so before that pause and resume do
        // nothing.
        if (adView != null) {
            adView.pause();
        }
    }

    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public boolean isDestory() {
        return isDestory;
    }

    public void setDestory(boolean isDestory) {
        this.isDestory = isDestory;
    }

}
