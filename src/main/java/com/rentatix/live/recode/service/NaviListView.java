/*
 * Builds a side-drawer menu panel of four buttons; each one launches a different activity through
 * IntentHandler and then closes the MenuDrawer handed to setMenuDrawer. That drawer reports its
 * open ratio back into this view, which dims an optional overlay view and fades each label and
 * icon according to how far the drawer has slid past it. setMenuDrawer must be called before any
 * click, and setMenuOverlay before the overlay can be dimmed. startLoadding shows the panel and
 * schedules a hide five seconds later, and onDestory cancels that pending hide.
 */
package com.rentatix.live.recode.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.camera.common.ApiHelper;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.gallery.PhotoListActivity;
import com.rentatix.live.history.VideoListActivity;
import com.rentatix.live.preference.SettingActivity;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.video.YoutubeSettingActivity;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.ViewHelper;

public class NaviListView extends LinearLayout implements View.OnClickListener {
	
	private final YWMLog logger = new YWMLog(NaviListView.class);

	private View mode_list;
	/**
	 * Set only by setMenuDrawer, and onClick calls closeMenu on it, so a click before
	 * setMenuDrawer throws a NullPointerException.
	 */
	private MenuDrawer mDrawer;

	/**
	 * Created with the constructing thread's Looper, so hideMeRunnable runs on that thread.
	 */
	private Handler handler = new Handler();
	private ImageView navi_icon_youtube;
	private ImageView navi_icon_video;
	private ImageView navi_icon_photo;
	private ImageView navi_icon_preferences;

	private View navi_button_youtube;
	private View navi_button_video;
	private View navi_button_photo;
	private View navi_button_preferences;

	private TextView selector_text_youtube;
	private TextView selector_text_video;
	private TextView selector_text_photo;
	private TextView selector_text_preferences;

	/**
	 * Optional view that setBackgroundAlpha tints; while it is null, drawer movement changes only
	 * the labels and icons.
	 */
	private View menuOverlay;

	/** 카메라 화면이 이 화면에 의해 가려져야 하는 양을 지정합니다. (0~255) */
	private final int BACKGROUND_TRANSPARENTCY = 153;

	/** 오버레이 뷰의 백그라운드 색상 */
	private int mListBackgroundColor;

	/**
	 * Only stored and returned here; nothing in this class calls it.
	 */
	private ServiceUICallbackListener serviceUICallbackListener;
	
	public NaviListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout is picked once, from the orientation preference at construction time, and
		// both layouts must contain every id looked up below or the setOnClickListener calls hit a
		// null view.
		if (RecordPreferences.isPortraitMode(context)) {
			LayoutInflater.from(context).inflate(R.layout.navi_list_layout_port, this, true);
		} else {
			LayoutInflater.from(context).inflate(R.layout.navi_list_layout_land, this, true);
		}

		mode_list = (LinearLayout) findViewById(R.id.mode_list);
		
		
		navi_icon_youtube = (ImageView) findViewById(R.id.navi_icon_youtube);
		navi_icon_video = (ImageView) findViewById(R.id.navi_icon_video);
		navi_icon_photo = (ImageView) findViewById(R.id.navi_icon_photo);
		navi_icon_preferences = (ImageView) findViewById(R.id.navi_icon_preferences);


		navi_button_youtube = findViewById(R.id.navi_button_youtube);
		navi_button_video = findViewById(R.id.navi_button_video);
		navi_button_photo = findViewById(R.id.navi_button_photo);
		navi_button_preferences = findViewById(R.id.navi_button_preferences);

		selector_text_youtube = (TextView) findViewById(R.id.selector_text_youtube);
		selector_text_video = (TextView) findViewById(R.id.selector_text_video);
		selector_text_photo = (TextView) findViewById(R.id.selector_text_photo);
		selector_text_preferences = (TextView) findViewById(R.id.selector_text_preferences);


		navi_button_youtube.setOnClickListener(this);
		navi_button_video.setOnClickListener(this);
		navi_button_photo.setOnClickListener(this);
		navi_button_preferences.setOnClickListener(this);

		// Base colour from resources; setBackgroundAlpha later rewrites only its top (alpha) byte,
		// so the RGB part keeps this value.
		mListBackgroundColor = getResources().getColor(R.color.mode_list_background);
	}

	public void setMenuDrawer(final MenuDrawer menuDrawer) {

		mDrawer = menuDrawer;
		mDrawer.setOnMenuOpenRatioUpdateListener(onMenuOpenRatioUpdateListener);
		mode_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Measuring with UNSPECIFIED specs makes mode_list report its natural content
				// width instead of the width its parent gave it.
				int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int heightMeasureSpec = widthMeasureSpec;
				mode_list.measure(widthMeasureSpec, heightMeasureSpec);

				// Menu size is the measured width of the menu list
				int menuSize = mode_list.getMeasuredWidth();
				int menuHeight = mode_list.getHeight();
				// The drawer then opens exactly as wide as the list's content.
				menuDrawer.setMenuSize(menuSize);

				// Removing the listener makes this measure-and-size step run once, on the first
				// layout pass after setMenuDrawer.
				AndroidUtil.removeOnGlobalLayoutListener(mode_list, this);
			}
		});
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	public ServiceUICallbackListener getServiceUICallbackListener() {
		return serviceUICallbackListener;
	}

	public void setServiceUICallbackListener(ServiceUICallbackListener serviceUICallbackListener) {
		this.serviceUICallbackListener = serviceUICallbackListener;
	}

	public void onVisibilityChanged(int visibility) {
	}

	public void onDestory() {
		// Handler.removeCallbacks drops every pending post of hideMeRunnable, so a hide queued by
		// startLoadding cannot fire after teardown.
		handler.removeCallbacks(hideMeRunnable);
	}

	private Runnable hideMeRunnable = new Runnable() {

		@Override
		public void run() {
			setVisibility(View.INVISIBLE);
		}
	};

	public void startLoadding() {
		setVisibility(View.VISIBLE);
		// Each call posts another hide: with two calls 3 s apart, the panel hides 5 s after the
		// first call and is hidden again 2 s later.
		handler.postDelayed(hideMeRunnable, 5000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navi_button_youtube:
			startYoutubeActivity();
			break;
		case R.id.navi_button_video:
			startVideoActivity();
			break;
		case R.id.navi_button_photo:
			startPhotoActivity();
			break;
		case R.id.navi_button_preferences:
			startPreferenceActivity();
			break;
		default:
			break;
		}
		
		// Runs after every click, including ids not matched above, so the menu always closes.
		mDrawer.closeMenu();
	}

	private void startYoutubeActivity() {
		Intent intent = new Intent(getContext(), YoutubeSettingActivity.class);
		// All four launchers build an explicit Intent for one activity class and hand it to
		// IntentHandler.startPendingIntent.
		IntentHandler.startPendingIntent(getContext(), intent);
	}

	private void startVideoActivity() {
		Intent intent = new Intent(getContext(), VideoListActivity.class);
		IntentHandler.startPendingIntent(getContext(), intent);
	}

	private void startPhotoActivity() {
		Intent intent = new Intent(getContext(), PhotoListActivity.class);
		IntentHandler.startPendingIntent(getContext(), intent);
	}

	private void startPreferenceActivity() {
		Intent intent = new Intent(getContext(), SettingActivity.class);
		IntentHandler.startPendingIntent(getContext(), intent);
	}
	
	private MenuDrawer.OnMenuOpenRatioUpdateListener onMenuOpenRatioUpdateListener = new MenuDrawer.OnMenuOpenRatioUpdateListener() {
		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void onRatioUpdate(float openRatio, int size, float offsetPixel) {

			// Overlay alpha grows linearly with the open ratio up to 153 of 255: at openRatio 0.5
			// it is (int) 76.5 = 76, at 1 it is 153, about 60% cover.
			setBackgroundAlpha((int) (BACKGROUND_TRANSPARENTCY * openRatio));

			// When ApiHelper.HAS_TEXT_VIEW_ALPHA is true, View.setAlpha(float), an API 11 method
			// (hence the HONEYCOMB target), is called directly; otherwise the nineoldandroids
			// ViewHelper applies the alpha.
			if (ApiHelper.HAS_TEXT_VIEW_ALPHA) {
				selector_text_youtube.setAlpha(getAlpha(selector_text_youtube, openRatio, size, offsetPixel));
				selector_text_video.setAlpha(getAlpha(selector_text_video, openRatio, size, offsetPixel));
				selector_text_photo.setAlpha(getAlpha(selector_text_photo, openRatio, size, offsetPixel));
				selector_text_preferences.setAlpha(getAlpha(selector_text_preferences, openRatio, size, offsetPixel));
			} else {
				setTextViewAlpha(selector_text_youtube, getAlpha(selector_text_youtube, openRatio, size, offsetPixel));
				setTextViewAlpha(selector_text_video, getAlpha(selector_text_video, openRatio, size, offsetPixel));
				setTextViewAlpha(selector_text_photo, getAlpha(selector_text_photo, openRatio, size, offsetPixel));
				setTextViewAlpha(selector_text_preferences, getAlpha(selector_text_preferences, openRatio, size, offsetPixel));
			}

			// Each icon gets its own alpha from its own right edge, so an icon and its label can
			// fade at different rates.
			setImageViewAlpha(navi_icon_youtube, R.drawable.ic_menu_youtube, getAlpha(navi_icon_youtube, openRatio, size, offsetPixel));
			setImageViewAlpha(navi_icon_video, R.drawable.ic_menu_play, getAlpha(navi_icon_video, openRatio, size, offsetPixel));
			setImageViewAlpha(navi_icon_photo, R.drawable.ic_menu_photo, getAlpha(navi_icon_photo, openRatio, size, offsetPixel));
			setImageViewAlpha(navi_icon_preferences, R.drawable.ic_menu_setting, getAlpha(navi_icon_preferences, openRatio, size, offsetPixel));
		}
	};
	/**
	 * Returns an item's alpha: the open ratio itself when the drawer is fully closed (0) or fully
	 * open (1), otherwise a fade based on where the item's right edge sits.
	 */
	private float getAlpha(View v, float openRatio, int size, float offsetPixel) {
		if (openRatio != 0 && openRatio != 1) {
			final int paddingTop = v.getPaddingRight();
			// relPos is the view's right edge minus twice its right padding, since both subtracted
			// values come from getPaddingRight.
			final int relPos = ViewHelper.getRight(v) - v.getPaddingRight() - paddingTop;
			// Example: size 300, right edge 200, right padding 10 give relPos 180 and a threshold
			// of 120; offsetPixel 150 gives offset 30 and alpha 30/180 ≈ 0.17, while offsetPixel
			// 100 gives offset −20 and alpha 0.
			float offset = offsetPixel - (size - relPos);

			// Fully transparent until the drawer has opened past this view
			if (offset > 0) {
				return Math.abs(offset) / relPos;
			} else {
				return 0;
			}
		}

		// At the ends every item snaps to the same alpha as the drawer, 0 or 1.
		return openRatio;
	}

	/**
	 * Always uses the nineoldandroids helper; the caller takes this path only when
	 * HAS_TEXT_VIEW_ALPHA is false.
	 */
	private void setTextViewAlpha(TextView v, float alpha) {
		com.nineoldandroids.view.ViewHelper.setAlpha(v, alpha);
	}

	/**
	 * Same API switch as the labels: ImageView.setAlpha(float) when the flag is set, the
	 * nineoldandroids helper otherwise.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setImageViewAlpha(ImageView image_view, int id, float alpha_value) {
		if (ApiHelper.HAS_TEXT_VIEW_ALPHA) {
			image_view.setAlpha(alpha_value);
		} else {
			com.nineoldandroids.view.ViewHelper.setAlpha(image_view, alpha_value);
		}
	}

	private void setBackgroundAlpha(int alpha) {
		if (menuOverlay != null) {
			// Clearing the old alpha byte first keeps alphas from successive calls from OR-ing
			// together.
			mListBackgroundColor &= 0x00FFFFFF;
			// Masking with 0xFF keeps the value in one byte; for example alpha 76 (0x4C) over a
			// base of 0x00112233 gives 0x4C112233.
			mListBackgroundColor |= ((alpha & 0xFF) << 24);
			menuOverlay.setBackgroundColor(mListBackgroundColor);
		}
	}

	public View getMenuOverlay() {
		return menuOverlay;
	}

	/**
	 * Until this is set, setBackgroundAlpha does nothing.
	 */
	public void setMenuOverlay(View mMenuOverlay) {
		menuOverlay = mMenuOverlay;
	}
}
