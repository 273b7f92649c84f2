/*
 * Inflates a four-button menu panel for a MenuDrawer; each button launches its own activity
 * through IntentHandler and then closes the drawer set by setMenuDrawer. Drawer open-ratio updates
 * come back through a listener that tints an optional overlay view and fades every label and icon
 * by how far the drawer has opened past it. setMenuDrawer has to be called before any button is
 * clicked, and setMenuOverlay before any dimming shows. startLoadding makes the panel visible and
 * queues a hide for five seconds later, which onDestory cancels.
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

public class RecordingTimeView extends LinearLayout implements View.OnClickListener {
	
	private final YWMLog logger = new YWMLog(RecordingTimeView.class);

	private View mode_list;
	/**
	 * Assigned only in setMenuDrawer; onClick calls closeMenu on it unconditionally, so clicks
	 * before that call throw a NullPointerException.
	 */
	private MenuDrawer mDrawer;

	/**
	 * Bound to the Looper of the thread that constructs the view, which is where hideMeRunnable
	 * later runs.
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
	 * Optional; while null, setBackgroundAlpha skips the overlay and only labels and icons react
	 * to the drawer.
	 */
	private View menuOverlay;

	/** 카메라 화면이 이 화면에 의해 가려져야 하는 양을 지정합니다. (0~255) */
	private final int BACKGROUND_TRANSPARENTCY = 153;

	/** 오버레이 뷰의 백그라운드 색상 */
	private int mListBackgroundColor;

	/**
	 * Kept and returned only; this class never invokes it.
	 */
	private ServiceUICallbackListener serviceUICallbackListener;
	
	public RecordingTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Orientation is read once here, so the chosen layout stays for the view's life; every id
		// below must exist in both layouts or the listener setup fails on a null view.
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

		// Starting colour; only its alpha byte is replaced later, so its RGB stays fixed.
		mListBackgroundColor = getResources().getColor(R.color.mode_list_background);
	}

	public void setMenuDrawer(final MenuDrawer menuDrawer) {

		mDrawer = menuDrawer;
		mDrawer.setOnMenuOpenRatioUpdateListener(onMenuOpenRatioUpdateListener);
		mode_list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// UNSPECIFIED specs let mode_list measure to its natural width, unconstrained by
				// the parent.
				int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				int heightMeasureSpec = widthMeasureSpec;
				mode_list.measure(widthMeasureSpec, heightMeasureSpec);

				// Menu size is the measured width of the menu list
				int menuSize = mode_list.getMeasuredWidth();
				int menuHeight = mode_list.getHeight();
				// The drawer's open width becomes the list's content width.
				menuDrawer.setMenuSize(menuSize);

				// The listener removes itself, so sizing happens only on the first layout pass
				// after setMenuDrawer.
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
		// removeCallbacks clears all pending posts of hideMeRunnable, so no hide queued by
		// startLoadding fires after teardown.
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
		// Repeated calls queue repeated hides: calls at 0 s and 3 s hide the panel at 5 s and
		// again at 8 s.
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
		
		// Reached for every click, matched or not, so the drawer always closes.
		mDrawer.closeMenu();
	}

	private void startYoutubeActivity() {
		Intent intent = new Intent(getContext(), YoutubeSettingActivity.class);
		// Each launcher builds an explicit Intent for one activity class and passes it to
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

			// Overlay alpha is 153 × openRatio truncated: 0.25 gives (int) 38.25 = 38, fully open
			// gives 153 of 255, about 60%.
			setBackgroundAlpha((int) (BACKGROUND_TRANSPARENTCY * openRatio));

			// With ApiHelper.HAS_TEXT_VIEW_ALPHA true, the API 11 View.setAlpha(float) is used
			// directly (hence the HONEYCOMB target); otherwise nineoldandroids sets the alpha.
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

			// Icons compute their alpha from their own right edge, independently of their labels.
			setImageViewAlpha(navi_icon_youtube, R.drawable.ic_menu_youtube, getAlpha(navi_icon_youtube, openRatio, size, offsetPixel));
			setImageViewAlpha(navi_icon_video, R.drawable.ic_menu_play, getAlpha(navi_icon_video, openRatio, size, offsetPixel));
			setImageViewAlpha(navi_icon_photo, R.drawable.ic_menu_photo, getAlpha(navi_icon_photo, openRatio, size, offsetPixel));
			setImageViewAlpha(navi_icon_preferences, R.drawable.ic_menu_setting, getAlpha(navi_icon_preferences, openRatio, size, offsetPixel));
		}
	};
	/**
	 * At openRatio 0 or 1 the ratio itself is returned; in between, the item stays transparent
	 * until the drawer's offset passes a threshold set by its right edge.
	 */
	private float getAlpha(View v, float openRatio, int size, float offsetPixel) {
		if (openRatio != 0 && openRatio != 1) {
			final int paddingTop = v.getPaddingRight();
			// relPos equals the right edge minus the right padding twice, as both subtractions
			// read getPaddingRight.
			final int relPos = ViewHelper.getRight(v) - v.getPaddingRight() - paddingTop;
			// Example: size 400, right edge 300, right padding 20 give relPos 260 and a threshold
			// of 140; offsetPixel 205 gives offset 65 and alpha 65/260 = 0.25, while offsetPixel
			// 140 gives offset 0 and alpha 0.
			float offset = offsetPixel - (size - relPos);

			// Fully transparent until the drawer has opened past this view
			if (offset > 0) {
				return Math.abs(offset) / relPos;
			} else {
				return 0;
			}
		}

		// Fully closed or fully open, every item matches the drawer, 0 or 1.
		return openRatio;
	}

	/**
	 * Fallback used only when HAS_TEXT_VIEW_ALPHA is false.
	 */
	private void setTextViewAlpha(TextView v, float alpha) {
		com.nineoldandroids.view.ViewHelper.setAlpha(v, alpha);
	}

	/**
	 * Chooses ImageView.setAlpha(float) or the nineoldandroids helper by the same flag used for
	 * the labels.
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
			// The old alpha byte is cleared first, or successive alphas would be OR-ed into it.
			mListBackgroundColor &= 0x00FFFFFF;
			// alpha & 0xFF keeps the value in one byte, e.g. 153 (0x99) over 0x00112233 gives
			// 0x99112233.
			mListBackgroundColor |= ((alpha & 0xFF) << 24);
			menuOverlay.setBackgroundColor(mListBackgroundColor);
		}
	}

	public View getMenuOverlay() {
		return menuOverlay;
	}

	/**
	 * setBackgroundAlpha is a no-op until this has been called.
	 */
	public void setMenuOverlay(View mMenuOverlay) {
		menuOverlay = mMenuOverlay;
	}
}
