/*
 * Hosts a banner ad slot inside a LinearLayout and ties the slot to the app's pro status. The
 * constructor inflates the layout and calls initAdView, which hides the slot for pro users and
 * otherwise gets an AdvertizeManager from YWM and leaves it paused. Callers then drive the manager
 * through setWindowMode, resumeAdView, pauseAdView and clearAdView. setVisible decides the outer
 * visibility from pro status and the manager's state.
 */
package com.rentatix.live.recode.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.rentatix.live.GlobalApplication;
import com.rentatix.live.R;
import com.rentatix.live.adv.AdvertizeManager;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWM;
import com.rentatix.live.common.YWMLog;

public class AdvView extends LinearLayout {
	private final YWMLog logger = new YWMLog(AdvView.class);

	private Context context;
	Animation slide_top_in, slide_top_out;
	private ViewGroup layout_ad_view;
	private AdvertizeManager advertizeManager;
	private final long addShowMillis = 0l;

	public AdvView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.adv_view, this, true);
		layout_ad_view = (ViewGroup) findViewById(R.id.layout_ad_view);
		slide_top_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		slide_top_out = AnimationUtils.loadAnimation(context, R.anim.fade_out);
		initAdView();

	}

	/**
	 * Returns early if the layout lacks layout_ad_view, which leaves advertizeManager null so
	 * every later method does nothing. The context is cast to GlobalApplication, so the view must
	 * be built with the application context or the cast throws ClassCastException.
	 */
	private void initAdView() {
		if (layout_ad_view == null) {
			return;
		}

		// 광고가 들어가는 곳일 경우
		if (((GlobalApplication) context).isProVersion()) {
			layout_ad_view.setVisibility(View.GONE);
		} else {
			layout_ad_view.setVisibility(View.VISIBLE);
			if (layout_ad_view != null) {
				// The click listener sends an ACTION_VIEW intent for a store details page through
				// IntentHandler. The returned manager may be null, and the check below and every
				// other method allow for that.
				advertizeManager = YWM.addAdvertisement(context, layout_ad_view, 0, true, false, AdSize.BANNER,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.autoboy.live"));
								IntentHandler.startPendingIntent(context, intent);
							}
						}, true);
				if (advertizeManager != null) {
					advertizeManager.setAdVisivilityChangeListener(new AdvertizeManager.AdVisivilityChangeListener() {

						@Override
						public void onShow() {
						}

						@Override
						public void onHide() {
						}

					});
				}
			}
			// The new ad starts paused and only runs after resumeAdView, for example through
			// setWindowMode(1).
			pauseAdView();
		}
	}

	public void clearAdView() {
		if (advertizeManager != null) {
			advertizeManager.onDestroy();
		}
	}

	public void resumeAdView() {
		// Resumes only while the ad container is VISIBLE, so a GONE container stays paused.
		if (advertizeManager != null && layout_ad_view != null && layout_ad_view.getVisibility() == View.VISIBLE) {
			advertizeManager.onResume();
		}
	}

	public void pauseAdView() {
		if (advertizeManager != null) {
			advertizeManager.onPause();
		}
	}

	/**
	 * Mode 1 shows this view and then resumes the ad; any other value, 3 included, pauses first
	 * and then hides.
	 */
	public void setWindowMode(int windowMode) {
		// 1: show floating, 3: hide and show, otherwise hidden
		if (windowMode == 1) {
			setVisibility(View.VISIBLE);
			resumeAdView();
		} else if (windowMode == 3) {
			pauseAdView();
			setVisibility(View.GONE);
		} else {
			pauseAdView();
			setVisibility(View.GONE);
		}
	}

	/**
	 * Measuring with UNSPECIFIED specs gives the content's natural height, independent of the
	 * parent's current size. It also overwrites this view's measured size until the next layout
	 * pass.
	 */
	public int getViewHeight() {
		// UNSPECIFIED MODE
		final int MeasureSpec_Mode = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		final int MeasureSpec_Size = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		this.measure(MeasureSpec_Mode, MeasureSpec_Size);

		int viewHeight = this.getMeasuredHeight();

		return viewHeight;
	}

	public void setVisible(final int flag) {
		if (((GlobalApplication) context).isProVersion()) {
			this.setVisibility(View.GONE);
			return;
		}

		// advertizeManager is null for pro users and when the container was not found; the pro
		// check above comes first, and a missing container is treated like a destroyed manager.
		if (advertizeManager == null || advertizeManager.isDestory()) {
			this.setVisibility(View.GONE);
			return;
		}
		this.setVisibility(flag);
	}

	
}
