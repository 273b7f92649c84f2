/*
 * Inflates a camera toolbar whose buttons open CameraSettingWindow popups for flash, focus,
 * exposure, scene and color effect, plus a main settings menu with second-level choices and a set
 * of live-stream menus. Each popup gets its rows from the JSurfaceView's supported values or from
 * RecordPreferences and string arrays, and marks the current choice. A click writes the choice
 * back to the surface view or to preferences, then refreshes the matching row text in the
 * first-level window. Two fields track the open first-level and second-level windows, so
 * closePopup and onDestory can dismiss them. The surface view and every listener setter must be
 * called before the buttons are used.
 */
package com.rentatix.live.recode.service;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.R;
import com.rentatix.live.camera.CameraHolder;
import com.rentatix.live.camera.ui.DialogWindow;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.common.StorageOptions;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.CameraParamListAdapter;
import com.rentatix.live.recode.JSurfaceView;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.setting.CameraSettingWindow;
import com.rentatix.live.recode.setting.DropDownListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraOptionsView extends FrameLayout {
	/**
	 * Told when the horizontal option strip expands or collapses, and asked to show a help view by
	 * number. expandListView, colapseListView and toggleZoomLayout call it without a null check,
	 * so it must be set before any of them runs.
	 */
	public interface CameraOptionChangedListener {
		void onShowPopup();

		void onHidePopup();

		void showHelpView(int value);
	}

	private final YWMLog logger = new YWMLog(CameraOptionsView.class);

	private Context context;

	private CameraOptionChangedListener cameraOptionChangedListener;

	/**
	 * Told to hide or show the control bar as the strip expands and collapses, and handed to every
	 * CameraSettingWindow built here.
	 */
	private ServiceUICallbackListener serviceUICallbackListener;

	/**
	 * Supplies the last watch URL and handles logout and the full-screen, camcorder-mode and
	 * memory-status changes made in these popups.
	 */
	private RecorderPreview.PreviewActionListener previewActionListener;

	/**
	 * Source of the recording state and of recording actions such as setting the video type or
	 * stopping recording; isRecording treats a missing listener as not recording.
	 */
	private MainWindow.MainWindowCallbackListener mainWindowCallbackListener;
	/**
	 * 默认配置参数对话框
	 */
	private CameraSettingWindow mCameraSettingWindow;
	/***
	 * 二级对话框
	 */
	private CameraSettingWindow mSecondCameraSettingWindow;

	/**
	 * Set only by the one-argument showYoutubeMenuWindow; while it exists, the live public and
	 * live resolution callbacks refresh its rows 2 and 3.
	 */
	private CameraSettingWindow mYoutubeSettingWindow;

	/**
	 * Camera preview that answers the supported-value queries and applies flash, focus, exposure,
	 * scene and other settings; assigned through setSurfaceView and dereferenced without a null
	 * check.
	 */
	private JSurfaceView mSurfaceView;

	/**
	 * 相机参数配置项
	 */
	private final int CAMERA_SETTING_FULLSCREEN = 0;// /全屏

	/**
	 * These raw row ids follow the order of titles built in showCameraSettingWindow; pass them
	 * through getIndex before comparing with a row position, because the stabilization row may be
	 * absent from the list.
	 */
	private final int CAMERA_SETTING_CAMCORDER_MODE = 1;// /摄影机模式

	private final int CAMERA_SETTING_QUALITY = 2;// /录像质量

	private final int CAMERA_SETTING_RESOLUTION = 3;// /视频分辨率

	private final int CAMERA_SETTING_INTERVAL = 4;// /视频录制时长

	private final int CAMERA_VIDEO_STABILIZATION = 5;// /视频录制防抖

	private final int CAMERA_SETTING_PHOTO_SIZE = 6;// /照片大小

	private final int CAMERA_SETTING_PHOTO_INTERVAL = 7;// /照片录制间隔

	private final int CAMERA_SETTING_DISK = 8;// /选择外部存储设备

	/**
	 * 重新录像
	 */
	private void restartRecording() {
		// Used where a setting changes while a recording is in progress, so the recording restarts
		// with the new camera or quality.
		mSurfaceView.restartRecording();
	}

	/**
	 * Before setMainWindowCallbackListener runs, this reports false, which lets setVisible and the
	 * settings callbacks act as if the camera were idle.
	 */
	private boolean isRecording() {
		if (mainWindowCallbackListener == null)
			return false;
		return mainWindowCallbackListener.isVideoRecording();
	}

	/**
	 * Inflates the indicators layout into this view, looks up the toolbar buttons and sends all
	 * their clicks, plus clicks on the expand toggle, to one shared listener.
	 */
	public CameraOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.indicators, this, true);
		layout_root = (FrameLayout) findViewById(R.id.mode_options_toggle);

		// Field initializers such as clickListener run before this constructor body, so the
		// listener is already non-null here even though it is declared further down.
		layout_change_options = layout_root.findViewById(R.id.layout_change_options);
		layout_change_options.setOnClickListener(clickListener);

		horizontalListView = (HorizontalScrollView) layout_root.findViewById(R.id.left_menu_wrapper);

		mBtnFlash = (ImageButton) findViewById(R.id.btn_flash);
		mBtnChangeCamera = (ImageButton) findViewById(R.id.btn_change_camera);
		mBtnFocus = (ImageButton) findViewById(R.id.btn_focus);
		mBtnExposure = (ImageButton) findViewById(R.id.btn_exposure);
		mBtnScene = (ImageButton) findViewById(R.id.btn_scene);
		mBtnEffect = (ImageButton) findViewById(R.id.btn_effect);
		mBtnSettings = (ImageButton) findViewById(R.id.btn_settings);
		mBtnMic = (ImageButton) findViewById(R.id.btn_mic);
		mBtnZoom = (ImageButton) findViewById(R.id.btn_zoom);

		mBtnFocus.setOnClickListener(clickListener);
		mBtnExposure.setOnClickListener(clickListener);
		mBtnScene.setOnClickListener(clickListener);
		mBtnEffect.setOnClickListener(clickListener);
		mBtnSettings.setOnClickListener(clickListener);
		mBtnMic.setOnClickListener(clickListener);
		mBtnFlash.setOnClickListener(clickListener);
		mBtnChangeCamera.setOnClickListener(clickListener);
		mBtnZoom.setOnClickListener(clickListener);
		// initScreen runs last because it needs mBtnZoom and mBtnMic from above; it may remove the
		// zoom listener that was just set.
		initScreen();

	}

	public void setSurfaceView(JSurfaceView surfaceView) {
		this.mSurfaceView = surfaceView;
	}

	/**
	 * Single dispatcher for the toolbar. Popups opened from a button get zero offsets, and each
	 * show method uses that to swap the button's icon while its popup is open.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean isUseAudio = false;
			switch (v.getId()) {
			case R.id.btn_settings:
				showCameraSettingWindow(mBtnSettings, 0, 0);
				break;
			case R.id.btn_mic:
				// Toggles the stored audio flag; the icon is picked from the new value before that
				// value is written.
				isUseAudio = !RecordPreferences.isUseAudio(getContext());
				if (isUseAudio)
					mBtnMic.setImageResource(R.drawable.selector_btn_mic);
				else
					mBtnMic.setImageResource(R.drawable.selector_btn_mic_cancel);
				RecordPreferences.setUseAudio(getContext(), isUseAudio);
				break;
			case R.id.btn_change_camera:
				// Cycles the stored camera id modulo the camera count: with 2 cameras and id 1 the
				// next id is (1+1)%2 = 0. An active recording is restarted so it picks up the new
				// camera; otherwise the camera is torn down and the preview is started again.
				int count = CameraHolder.instance().getNumberOfCameras();
				int cameraId = RecordPreferences.getCameraFrontFacing(getContext());
				RecordPreferences.setCameraFrontFacing(getContext(), (cameraId + 1) % count);
				if (isRecording()) {
					restartRecording();
				} else {
					mSurfaceView.destoryCamera();
					mSurfaceView.startPreview(false);
				}
				break;
			case R.id.btn_flash:
				// Each toolbar popup replaces mCameraSettingWindow, so hideMainDilaog and
				// closePopup act on the most recent one. Flash and exposure return null when the
				// camera reports nothing, which clears the field.
				mCameraSettingWindow = showFlashWindow(mBtnFlash, 0, 0);
				break;
			case R.id.btn_focus:
				mCameraSettingWindow = showFocusWindow(mBtnFocus, 0, 0);
				break;
			case R.id.btn_exposure:
				mCameraSettingWindow = showExposureWindow(mBtnExposure, 0, 0);
				break;
			case R.id.btn_effect:
				mCameraSettingWindow = showColorEffectWindow(mBtnEffect, 0, 0);
				break;
			case R.id.btn_scene:
				mCameraSettingWindow = showSceneWindow(mBtnScene, 0, 0);
				break;
			case R.id.btn_zoom:
				toggleZoomLayout();
				break;
			case R.id.layout_change_options:
				// The toggle view flips the horizontal strip between expanded and collapsed
				// according to its current visibility.
				if (horizontalListView.getVisibility() == View.VISIBLE) {
					colapseListView();
				} else {
					expandListView();
				}
				break;
			}

		}
	};

	private FrameLayout layout_root;

	private View layout_change_options;

	private HorizontalScrollView horizontalListView;

	public boolean expandListView() {
		// Returns true only when the strip was not visible. In that case it plays the scroll hint,
		// hides the toggle view and the control bar, and reports onShowPopup; both listeners must
		// already be set.
		if (horizontalListView.getVisibility() != View.VISIBLE) {
			startHorizontalDemo();
			horizontalListView.setVisibility(View.VISIBLE);
			if (layout_change_options != null)
				layout_change_options.setVisibility(View.GONE);
			serviceUICallbackListener.hideControlBar();
			cameraOptionChangedListener.onShowPopup();
			return true;
		}
		return false;
	}

	public boolean colapseListView() {
		// Treats any state other than GONE as open, so a strip left INVISIBLE is also collapsed.
		// It then shows the toggle view and the control bar again and reports onHidePopup.
		if (horizontalListView.getVisibility() != View.GONE) {
			horizontalListView.setVisibility(View.GONE);
			if (layout_change_options != null)
				layout_change_options.setVisibility(View.VISIBLE);
			serviceUICallbackListener.showControlBar();
			cameraOptionChangedListener.onHidePopup();
			return true;
		}
		return false;

	}

	private ImageButton mBtnFlash;

	private ImageButton mBtnChangeCamera;

	private ImageButton mBtnFocus;

	private ImageButton mBtnExposure;

	private ImageButton mBtnScene;

	private ImageButton mBtnEffect;

	private ImageButton mBtnSettings;

	private ImageButton mBtnMic;

	private ImageButton mBtnZoom;

	public RecorderPreview.PreviewActionListener getPreviewActionListener() {
		return previewActionListener;
	}

	public void setPreviewActionListener(RecorderPreview.PreviewActionListener previewActionListener) {
		this.previewActionListener = previewActionListener;
	}

	public ServiceUICallbackListener getServiceUICallbackListener() {
		return serviceUICallbackListener;
	}

	public void setServiceUICallbackListener(ServiceUICallbackListener serviceUICallbackListener) {
		this.serviceUICallbackListener = serviceUICallbackListener;
	}

	/***
	 * 显示缩放界面
	 */
	private void toggleZoomLayout() {
		// Zoom controls are not toggled here directly; the option listener is asked for help view
		// 3 instead.
		cameraOptionChangedListener.showHelpView(3);
	}

	/***
	 * 显示闪光灯对话框
	 * 
	 * @param anchor
	 *            锚点视图
	 * @param xPos
	 *            x的偏移量
	 * @param yPos
	 *            y的偏移量
	 * 
	 */
	private CameraSettingWindow showFlashWindow(View anchor, int xPos, int yPos) {
		// Returns null without showing anything when the surface view reports no flash modes, so
		// the caller's field becomes null.
		List<String> SupportedFlashModes = mSurfaceView.getFlashModes();
		if (SupportedFlashModes == null)
			return null;// /闪光灯不支持
		String currentFlashMode = mSurfaceView.getFlashValue();
		// -1 leaves no row selected when the current mode is null or missing from the list;
		// otherwise the first equal entry is selected.
		int selectItemIndex = -1;
		if (SupportedFlashModes != null && currentFlashMode != null) {
			for (int i = 0; i < SupportedFlashModes.size(); i++) {
				String item = SupportedFlashModes.get(i);
				if (item.equals(currentFlashMode)) {
					selectItemIndex = i;
					break;
				}

			}
		}
		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(SupportedFlashModes);

		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();
						DropDownListItem item = adapter.getItem(position);
						if (item != null && !UaTools.isNull(item.getTitle())) {
							// The row is highlighted only when setFlash reports success, so a
							// rejected mode keeps the old selection shown; the popup stays open
							// after the click.
							if (mSurfaceView.setFlash(item.getTitle())) {
								adapter.setSelectedPosition(position);
								adapter.notifyDataSetChanged();
							}
						}

					}
				}, selectItemIndex, R.string.flash, serviceUICallbackListener);
		// Zero offsets mean the popup came from the toolbar button: the button shows its active
		// icon until the popup is dismissed, then its selector icon returns.
		if (xPos == 0 && yPos == 0) {
			mBtnFlash.setImageResource(R.drawable.icon_flash_on);
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mBtnFlash.setImageResource(R.drawable.selector_btn_flash);
				}
			});
		}
		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;

	}

	/***
	 * 显示焦点对话框
	 * 
	 * @param anchor
	 *            锚点视图
	 * @param xPos
	 *            x的偏移量
	 * @param yPos
	 *            y的偏移量
	 */
	private CameraSettingWindow showFocusWindow(View anchor, int xPos, int yPos) {
		List<String> supportiveFocus = mSurfaceView.getFocusMode();
		CameraSettingWindow dialog = null;
		// With no supported focus modes, an empty list is shown with no item listener and
		// selection 0, so the popup still opens but clicks do nothing.
		if (supportiveFocus == null) {
			supportiveFocus = new ArrayList<String>();
			List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(supportiveFocus);
			dialog = new CameraSettingWindow(this.getContext(), dropDownListItem, null,
					0/* selectItemIndex */, R.string.focus, serviceUICallbackListener);
		} else {
			String currentFoucs = mSurfaceView.getFocusModeValue();
			int selectItemIndex = -1;
			if (supportiveFocus != null && currentFoucs != null) {
				for (int i = 0; i < supportiveFocus.size(); i++) {
					String item = supportiveFocus.get(i);
					if (item.equals(currentFoucs)) {
						selectItemIndex = i;
						break;
					}

				}
			}

			List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(supportiveFocus);
			dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							CameraParamListAdapter adapter = (CameraParamListAdapter) parent
									.getAdapter();
							DropDownListItem item = adapter.getItem(position);
							if (item != null && !UaTools.isNull(item.getTitle())) {
								// As with flash, the highlight moves only when the surface view
								// accepts the focus mode.
								if (mSurfaceView.setFocusMode(item.getTitle())) {

									adapter.setSelectedPosition(position);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}, selectItemIndex, R.string.focus, serviceUICallbackListener);
		}
		if (xPos == 0 && yPos == 0) {
			mBtnFocus.setImageResource(R.drawable.icon_focus_on);
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mBtnFocus.setImageResource(R.drawable.selector_btn_focus);
				}
			});
		}
		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;
	}

	/***
	 * 显示曝光
	 * 
	 * @param anchor
	 *            锚点视图
	 * @param xPos
	 *            x的偏移量
	 * @param yPos
	 *            y的偏移量
	 */
	private CameraSettingWindow showExposureWindow(View anchor, int xPos, int yPos) {
		// The point holds the lowest exposure step in x and the highest in y, and every integer
		// between them, inclusive, becomes a row. For x=-2 and y=2 the rows are -2,-1,0,1,2, and a
		// current value of 0 selects row 2. A null point returns null with no popup.
		Point exposurePoint = mSurfaceView.getExposurePoint();
		if (exposurePoint != null) {
			List<String> exposures = new ArrayList<String>();
			for (int i = exposurePoint.x; i <= exposurePoint.y; i++) {
				exposures.add(String.valueOf(i));
			}
			int currnetExposure = mSurfaceView.getExposurePointValue();
			int selectIndex = -1;
			if (exposures != null) {
				for (int i = 0; i < exposures.size(); i++) {
					String item = exposures.get(i);
					// -1000 is the fallback passed to UaTools.getValue. The click handler also
					// rejects it, so a row that yields -1000 is never applied.
					if (UaTools.getValue(item, -1000) == currnetExposure) {
						selectIndex = i;
						break;
					}

				}
			}
			List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(exposures);
			CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							CameraParamListAdapter adapter = (CameraParamListAdapter) parent
									.getAdapter();
							DropDownListItem item = adapter.getItem(position);
							if (item != null && !UaTools.isNull(item.getTitle())) {
								int selectedExposureValue = UaTools.getValue(item.getTitle(), -1000);
								if (selectedExposureValue != -1000) {
									if (mSurfaceView.setExposure(selectedExposureValue)) {

										adapter.setSelectedPosition(position);
										adapter.notifyDataSetChanged();
									}
								}

							}

						}
					}, selectIndex, R.string.exposure, serviceUICallbackListener);
			if (xPos == 0 && yPos == 0) {
				mBtnExposure.setImageResource(R.drawable.icon_exposure_on);
				dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						mBtnExposure.setImageResource(R.drawable.selector_btn_exposure);
					}
				});
			}
			dialog.show(layout_root, anchor, xPos, yPos);
			return dialog;
		}
		return null;

	}

	/***
	 * 显示场景模式
	 * 
	 * @param anchor
	 *            锚点视图
	 * @param xPos
	 *            x的偏移量
	 * @param yPos
	 *            y的偏移量
	 */
	private CameraSettingWindow showSceneWindow(View anchor, int xPos, int yPos) {
		List<String> scenes = mSurfaceView.getScene();
		// When the camera gives no scene list, the default scene array is shown instead, and the
		// current value is still matched against it.
		if (scenes == null) {
			scenes = new ArrayList<String>();
			String[] defalutScenes = AndroidUtil.getStringArray(getContext(),
					R.array.select_default_scene);
			Collections.addAll(scenes, defalutScenes);
		}
		String currentScene = mSurfaceView.getSceneValue();
		int selectIndex = -1;
		if (scenes != null && currentScene != null) {
			for (int i = 0; i < scenes.size(); i++) {
				String item = scenes.get(i);
				if (item.equals(currentScene)) {
					selectIndex = i;
					break;
				}

			}
		}
		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(scenes);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();
						DropDownListItem item = adapter.getItem(position);
						if (item != null && !UaTools.isNull(item.getTitle())) {
							if (mSurfaceView.setScene(item.getTitle())) {

								adapter.setSelectedPosition(position);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}, selectIndex, R.string.scene, serviceUICallbackListener);

		if (xPos == 0 && yPos == 0) {
			mBtnScene.setImageResource(R.drawable.icon_scene_on);
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mBtnScene.setImageResource(R.drawable.selector_btn_scene);
				}
			});
		}
		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;

	}

	/***
	 * 显示颜色特效
	 * 
	 * @param anchor
	 *            锚点视图
	 * @param xPos
	 *            x的偏移量
	 * @param yPos
	 *            y的偏移量
	 */
	private CameraSettingWindow showColorEffectWindow(View anchor, int xPos, int yPos) {
		List<String> effects = mSurfaceView.getEffectsList();
		// Same fallback as scenes: if the camera lists no effects, the default effect array
		// supplies the rows.
		if (effects == null) {
			effects = new ArrayList<String>();
			String[] defalutScenes = AndroidUtil.getStringArray(getContext(),
					R.array.select_default_effect);
			Collections.addAll(effects, defalutScenes);
		}
		String currentEffect = mSurfaceView.getEffectValue();
		int selectIndex = -1;
		if (effects != null && currentEffect != null) {
			for (int i = 0; i < effects.size(); i++) {
				String item = effects.get(i);
				if (item.equals(currentEffect)) {
					selectIndex = i;
					break;
				}

			}
		}
		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(effects);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();
						DropDownListItem item = adapter.getItem(position);
						if (item != null && !UaTools.isNull(item.getTitle())) {
							if (mSurfaceView.setEffects(item.getTitle())) {
								adapter.setSelectedPosition(position);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}, selectIndex, R.string.color_effect, serviceUICallbackListener);
		if (xPos == 0 && yPos == 0) {
			mBtnEffect.setImageResource(R.drawable.icon_effect_on);
			dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mBtnEffect.setImageResource(R.drawable.selector_btn_effect);
				}
			});
		}
		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;

	}

	/***
	 * 显示白平衡
	 * 
	 * @param anchor
	 *            锚点视图
	 * @param xPos
	 *            x的偏移量
	 * @param yPos
	 *            y的偏移量
	 */
	private CameraSettingWindow showWhiteBalanceWindow(View anchor, int xPos, int yPos) {
		// Built like the effect popup but for white balance values, with no toolbar icon swap, so
		// it only appears at the offsets given.
		List<String> effects = mSurfaceView.getWhiteBalanceList();
		if (effects == null) {
			effects = new ArrayList<String>();
			String[] defalutScenes = AndroidUtil.getStringArray(getContext(),
					R.array.select_default_white_balance);
			Collections.addAll(effects, defalutScenes);
		}
		String currentEffect = mSurfaceView.getWhiteBalanceValue();
		int selectIndex = -1;
		if (effects != null && currentEffect != null) {
			for (int i = 0; i < effects.size(); i++) {
				String item = effects.get(i);
				if (item.equals(currentEffect)) {
					selectIndex = i;
					break;
				}

			}
		}
		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(effects);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();
						DropDownListItem item = adapter.getItem(position);
						if (item != null && !UaTools.isNull(item.getTitle())) {
							if (mSurfaceView.setWhiteBalance(item.getTitle())) {
								adapter.setSelectedPosition(position);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}, selectIndex, R.string.white_balance, serviceUICallbackListener);

		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;

	}

	/***
	 * 显示分辨率选择
	 */
	public void showResolutionWindow(View anchor) {
		// Opens the resolution list as a context menu and keeps it in mSecondCameraSettingWindow,
		// so hideSecondDilaog and closePopup can close it.
		mSecondCameraSettingWindow = showResolutionWindow(anchor, 0, 0, true);
	}

	/***
	 * 显示分辨率二级对话框
	 * 
	 * @param anchor
	 *            锚点
	 * 
	 * @param xPos
	 *            x的偏移量
	 * @param yPos
	 *            y的偏移量
	 */
	private CameraSettingWindow showResolutionWindow(View anchor, int xPos, int yPos,
			boolean isContextMenu) {
		// Rows come from the stored video size list, and the stored selected index marks the
		// current one.
		List<String> video_resolutions = RecordPreferences.getVideoSizeArray(getContext());
		final int selectedVideoResolution = RecordPreferences.getSelectedVideoSizeIndex(getContext());
		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(video_resolutions);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

						// The row is highlighted before any check. The old index is read before
						// the new size is written so the two can be compared below.
						adapter.setSelectedPosition(position);
						adapter.notifyDataSetChanged();

						DropDownListItem item = adapter.getItem(position);
						if (item != null && !UaTools.isNull(item.getTitle())) {
							final int oldSelectedIndex = RecordPreferences
									.getSelectedVideoSizeIndex(getContext());
							RecordPreferences.setSelectedVideoSizeValue(getContext(),
									item.getTitle());
						
							// If a first-level window exists, its resolution row shows the newly
							// chosen size.
							if(mCameraSettingWindow!=null)
								mCameraSettingWindow.setValue(getIndex(CAMERA_SETTING_RESOLUTION),
										item.getTitle());
							// Only when the index changed and nothing is recording does the
							// preview get resized and the one-second file amount get reset to 0.
							// During recording the size is only stored.
							if (oldSelectedIndex != position && !isRecording()) {
								mSurfaceView.onCameraPreviewSizeChanged();
								AutoBoyPerferernce.seOneSecondFileAmount(context, 0);
							}

						}
						// Closes the current second-level window, which is this popup when it was
						// opened as one.
						hideSecondDilaog();

					}
				}, selectedVideoResolution, R.string.pref_title_video_resolution,
				serviceUICallbackListener);
		if (isContextMenu) {
			dialog.showContextMenu(layout_root, anchor, xPos, yPos);
		} else {
			dialog.show(layout_root, anchor, xPos, yPos);
		}
		return dialog;
	}

	/***
	 * 推流的时候显示录制方式
	 */
	public void showSaveOptionWindow(View anchor) {
		mSecondCameraSettingWindow = showSaveOptionWindow(anchor, 0, 0, true);
	}

	/***
	 * 直播录像配置选项
	 */
	private CameraSettingWindow showSaveOptionWindow(View anchor, int xPos, int yPos,
			boolean isContextMenu) {
		// Rows have no current selection (-1) and act by position: 0 sets video type 1, 1 archives
		// the movie and 2 stops video recording. A click does not dismiss the popup.
		final String[] saveOptionTitles = AndroidUtil.getStringArray(getContext(),
				R.array.select_save_recording_options);

		List<String> saveOptionTitles1 = new ArrayList<String>();
		Collections.addAll(saveOptionTitles1, saveOptionTitles);
		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(saveOptionTitles1);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0:
							mainWindowCallbackListener.setVideoType(1);
							break;
						case 1:
							mainWindowCallbackListener.setArchiveMovie();
							break;
						case 2:// 只是推流不录像
							mainWindowCallbackListener.stopVideoRecording();
							break;
						}
					}
				}, -1, R.string.save, serviceUICallbackListener);
		if (isContextMenu) {
			dialog.showContextMenu(layout_root, anchor, xPos, yPos);
		} else {
			dialog.show(layout_root, anchor, xPos, yPos);
		}
		return dialog;
	}

	/***
	 * 显示直播种类
	 */
	public void showLivePublicWindow(View anchor) {
		mSecondCameraSettingWindow = showLivePublicWindow(anchor, 0, 0, true);
	}

	/***
	 * 直播属性配置
	 */
	private CameraSettingWindow showLivePublicWindow(View anchor, int xPos, int yPos,
			boolean isContextMenu) {
		final String[] livePublicTitles = AndroidUtil.getStringArray(getContext(),
				R.array.select_youtube_public);

		List<String> saveOptionTitles1 = new ArrayList<String>();
		Collections.addAll(saveOptionTitles1, livePublicTitles);

		final String[] livePublicTitleStatus = AndroidUtil.getStringArray(getContext(),
				R.array.select_youtube_public_status);
		List<String> saveOptionTitleStatus = new ArrayList<String>();
		Collections.addAll(saveOptionTitleStatus, livePublicTitleStatus);

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(saveOptionTitles1);

		// The listener is attached after construction so it can refer to the final dialog and
		// dismiss it. The stored public index marks the current row.
		final CameraSettingWindow dialog = new CameraSettingWindow(getContext(), dropDownListItem,
				RecordPreferences.getLivePublicIndex(getContext()),
				R.string.pref_title_youtube_is_public, serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				// The position itself is stored. The YouTube menu's row 2 (CAMERA_SETTING_QUALITY
				// used here as a raw row number) gets the clicked title, which is the public row
				// built in showYoutubeMenuWindow.
				RecordPreferences.setLivePublicIndex(getContext(), position);

				DropDownListItem item = adapter.getItem(position);
				if (mYoutubeSettingWindow != null) {
					mYoutubeSettingWindow.setValue(CAMERA_SETTING_QUALITY, item.getTitle());
				}
				dialog.dismiss();
			}

		});
		if (isContextMenu) {
			dialog.showContextMenu(layout_root, anchor);
		} else {
			dialog.show(layout_root, anchor, xPos, yPos);
		}
		return dialog;
	}

	/***
	 * 显示直播的清晰度
	 */
	public void showLiveResolution(View anchor) {
		mSecondCameraSettingWindow = showLiveResolution(anchor, 0, 0, true);
	}

	/***
	 * 直播属性配置
	 * 
	 * @param isContextMenu
	 *            是否为menu方式
	 */
	private CameraSettingWindow showLiveResolution(final View anchor, int xPos, int yPos,
			boolean isContextMenu) {
		// Rows show summary texts, and the stored live resolution index marks the current one.
		final String[] liveResolutionTitles = AndroidUtil.getStringArray(getContext(),
				R.array.select_youtube_live_resolution_summary);

		List<String> livePublicTitles = new ArrayList<String>();
		Collections.addAll(livePublicTitles, liveResolutionTitles);

		final String[] livePublicTitleStatus = AndroidUtil.getStringArray(getContext(),
				R.array.select_youtube_live_resolution);
		List<String> liveResolutionValues = new ArrayList<String>();
		Collections.addAll(liveResolutionValues, livePublicTitleStatus);

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(livePublicTitles);

		final CameraSettingWindow dialog = new CameraSettingWindow(getContext(), dropDownListItem,
				RecordPreferences.getLiveResolution(getContext()), R.string.resolution,
				serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				// After storing the index, the YouTube menu's row 3 is refreshed from the stored
				// value rather than from the clicked summary title.
				RecordPreferences.setLiveResolutionIndex(getContext(), position);

				DropDownListItem item = adapter.getItem(position);
				if (mYoutubeSettingWindow != null) {
					mYoutubeSettingWindow.setValue(CAMERA_SETTING_RESOLUTION,
							RecordPreferences.getLiveResolutionValue(getContext()));
				}
				dialog.dismiss();
				// After dismissal, a stored live resolution index of 1 chains to a further menu:
				// the video resolution list when the video quality value is 1000, otherwise the
				// video quality list.
				if (RecordPreferences.getLiveResolution(getContext()) == 1) {
					if (RecordPreferences.getVideoQuality(getContext()) == 1000) {
						showResolutionWindow(anchor);
					} else {
						showVideoQualityWindow(anchor);
					}
				}
			}

		});

		if (isContextMenu) {
			dialog.showContextMenu(layout_root, anchor);
		} else {
			dialog.show(layout_root, anchor, xPos, yPos);
		}

		return dialog;
	}

	/***
	 * 显示推流配置
	 * 
	 * @param anchor
	 *            依附的视图
	 * 
	 * 
	 */
	public void showYoutubeMenuWindow(View anchor) {
		// Keeps the menu in mYoutubeSettingWindow; the live public and live resolution callbacks
		// rely on it to refresh its rows.
		mYoutubeSettingWindow = showYoutubeMenuWindow(anchor, 0, 0, true);
	}

	/***
	 * 显示推流配置
	 * 
	 * @param anchor
	 *            依附的视图
	 * @param yPos
	 *            y的偏移量
	 */
	public CameraSettingWindow showYoutubeMenuWindow(View anchor, int xPos, int yPos,
			boolean isContextMenu) {
		final String[] youtubeMenuTitles = AndroidUtil.getStringArray(context,
				R.array.select_youtube_menu);
		List<String> youtubeMenus = new ArrayList<String>();
		Collections.addAll(youtubeMenus, youtubeMenuTitles);

		// values runs parallel to the menu titles. Only rows 2 and 3 show a current value, the
		// other rows get null, and no row is selected.
		int selectIndex = -1;// /未选择任何条目
		List<String> values = new ArrayList<String>();
		values.add(null);// 分享
		values.add(null);// 标题
		values.add(RecordPreferences.getLivePublicValue(getContext()));// 公开
		values.add(RecordPreferences.getLiveResolutionValue(getContext()));// 分辨率
		values.add(null);// 推荐
		values.add(null);// 注销

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(youtubeMenus, values);

		// The watch URL is read once when the menu opens, so a URL that appears later is only used
		// after the menu is reopened.
		final String watchUrl = previewActionListener.getLastWatchUrl();
		
		// The account name is passed in the position where other windows pass a title resource.
		String location = AutoBoyPerferernce.getAccountName(getContext());
		final CameraSettingWindow dialog = new CameraSettingWindow(context, dropDownListItem,
				selectIndex,location, serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows 0, 1, 4 and 5 dismiss the menu after acting; row 0 does so only when a URL
				// exists, otherwise a toast is shown and the menu stays open. Rows 2 and 3 open
				// sub-menus and leave this menu open so those sub-menus can update its rows.
				switch (position) {
				case 0:
					if (watchUrl == null) {
						Common.toastGolbal(getContext(),
								AndroidUtil.getString(getContext(), R.string.message_share_notice),
								Toast.LENGTH_SHORT);
					} else {
						IntentHandler.pendingShareIntent(
								getContext(),
								AndroidUtil.getString(getContext(), R.string.share_live_subject),
								watchUrl);
						dialog.dismiss();
					}

					break;
				case 1:
					showBoardcastTitleDialog();
					dialog.dismiss();
					break;
				case 2:
					showLivePublicWindow(anchor);
					break;
				case 3:
					showLiveResolution(anchor);
					break;
				case 4:
					IntentHandler.pendingShareIntent(getContext(),
							AndroidUtil.getString(getContext(), R.string.recommend_message),
							"http://market.android.com/details?id=com.rentatix.live");
					dialog.dismiss();
					break;
				case 5:
					previewActionListener.logout();
					dialog.dismiss();
					break;
				}

			}

		});
		if (isContextMenu) {
			dialog.showContextMenu(layout_root, anchor);
		} else {
			dialog.show(layout_root, anchor, xPos, yPos);
		}
		return dialog;
	}

	/***
	 * 编辑直播标题
	 */
	private void showBoardcastTitleDialog() {

		// Does nothing when the main window has no edit dialog. An empty stored title is replaced
		// by one generated from the live streaming string. On confirm the edited text is stored;
		// cancel has no action.
		final DialogWindow dialogWindow = mainWindowCallbackListener.getEditDialogWindow();
		if (dialogWindow != null) {
			String title = RecordPreferences.getLiveTitle(context);
			if (TextUtils.isEmpty(title)) {
				title = Common.getYoutubeTitle(AndroidUtil.getString(context,
						R.string.title_live_streaming));
			}
			dialogWindow.showAlertDialog(AndroidUtil.getString(context, R.string.broadcast_title),
					title, AndroidUtil.getString(context, R.string.confirm), new Runnable() {
						@Override
						public void run() {
							TextView editText = dialogWindow.getDialogTextView();
							RecordPreferences.setLiveTitle(context, editText.getText().toString());
						}
					}, AndroidUtil.getString(context, R.string.cancel), null);
		}

	}

	/***
	 * 显示视频清晰度，包含自定义
	 */
	public void showVideoQualityWindow(View anchor) {
		// Opens quality choices as a context menu and tracks it as the second-level window.
		mSecondCameraSettingWindow = showVideoQualityWindow(anchor, 0, 0, true);
	}

	/***
	 * 显示视频录制质量
	 * 
	 * @param xPos
	 *            x偏移
	 * @param yPos
	 *            y偏移量
	 */
	public CameraSettingWindow showVideoQualityWindow(View anchor, int xPos, int yPos,
			boolean isContextMenu) {

		// Quality values and their titles are parallel arrays. index walks the values, each parsed
		// with Integer.valueOf, until one equals the stored quality, and that row is selected.
		final String[] videoQualitys = RecordPreferences.createVideoQuality();
		final String[] videoQualityTitles = RecordPreferences.createVideoQualityTitle(getContext());
		List<String> quality_values = new ArrayList<String>();
		List<String> quality_titles = new ArrayList<String>();
		Collections.addAll(quality_titles, videoQualityTitles);
		Collections.addAll(quality_values, videoQualitys);

		final int intVideoQualitySetting = RecordPreferences.getVideoQuality(getContext());
		int index = 0;
		for (String text : quality_values) {
			if (intVideoQualitySetting == Integer.valueOf(text)) {
				break;
			}
			index++;
		}

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(quality_titles,
				quality_values);

		final CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(),
				dropDownListItem, index, R.string.pref_title_video_quality, serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The previous quality is read before the new value is written so a change can be
				// detected below.
				final int intVideoQualitySetting = RecordPreferences.getVideoQuality(getContext());

				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				DropDownListItem item = adapter.getItem(position);
				// The chosen quality is parsed from the row's value field, not its title, and
				// stored at once.
				int selectQualityValue = Integer.valueOf(item.getValue()).intValue();
				RecordPreferences.setVideoQuality(getContext(), selectQualityValue );
				
				if (item != null && !UaTools.isNull(item.getTitle())) {
					if (mCameraSettingWindow != null) {
						mCameraSettingWindow.setValue(getIndex(CAMERA_SETTING_QUALITY),
								item.getTitle());
					}
					
				}
				
				// /设置分辨率是否失效
				if (mCameraSettingWindow != null) {
					// The main menu's resolution row is masked unless the chosen value is 1000, so
					// its click handler then refuses the resolution row.
					int resolution_idx = getIndex(CAMERA_SETTING_RESOLUTION);
					if (selectQualityValue == 1000) {
						mCameraSettingWindow.setMask(resolution_idx,
								false);
					} else {
						mCameraSettingWindow.setMask(resolution_idx,
								true);
					}
				}
				hideSecondDilaog();
				// In context-menu mode, choosing 1000 chains to the resolution menu and skips the
				// restart. Otherwise a changed quality resizes the preview when idle or restarts
				// an active recording, and resets the one-second file amount to 0.
				if (isContextMenu && selectQualityValue == 1000) {
					/*设置视频分辨率*/
					showResolutionWindow(anchor);
				} else {
					if (intVideoQualitySetting != selectQualityValue) {
						if (!isRecording()) {
							mSurfaceView.onCameraPreviewSizeChanged();
						} else {
							restartRecording();
						}
						AutoBoyPerferernce.seOneSecondFileAmount(context, 0);
					}

				}

			}

		});
		dialog.setValueVisible(View.GONE);
		if (isContextMenu) {
			dialog.showContextMenu(layout_root, anchor, xPos, yPos);
		} else {
			dialog.show(layout_root, anchor, xPos, yPos);
		}
		return dialog;
	}

	/***
	 * 用来设置视频录制时长
	 */
	private CameraSettingWindow showVideoIntervalWindow(View anchor, int xPos, int yPos) {
		// The stored index selects the row. A click stores the position, updates the interval row
		// of the first-level window and closes this popup.
		final String[] recordIntervals = AndroidUtil.getStringArray(this.getContext(),
				R.array.select_recordinterval);

		List<String> intervals = new ArrayList<String>();
		Collections.addAll(intervals, recordIntervals);
		int index = RecordPreferences.getRecordIntervalIndex(getContext());

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(intervals);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				index, R.string.pref_title_video_recording_time, serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				RecordPreferences.setRecordInterval(getContext(), position);

				DropDownListItem item = adapter.getItem(position);

				if (item != null && !UaTools.isNull(item.getTitle())) {
					if (mCameraSettingWindow != null)
						mCameraSettingWindow.setValue(getIndex(CAMERA_SETTING_INTERVAL),
								item.getTitle());
				}
				dialog.dismiss();
			}

		});
		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;
	}

	/***
	 * 显示视频是否全屏模式
	 */
	private CameraSettingWindow showFullScreenWindow(View anchor, int xPos, int yPos) {
		// Uses the first two select_auto_focus labels as a two-row choice: row 0 stands for full
		// screen on and row 1 for off, and the same mapping is used when storing.
		final String[] booleans = AndroidUtil.getStringArray(this.getContext(),
				R.array.select_auto_focus);

		List<String> booleanValues = new ArrayList<String>();
		Collections.addAll(booleanValues, booleans);
		boolean isFullScreenMode = RecordPreferences.isFullScreen(getContext());
		int index;
		if (isFullScreenMode)
			index = 0;
		else
			index = 1;

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(booleanValues);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				index, R.string.pref_title_full_screen_mode, serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				// The old flag is read before writing. The mode switch fires only when a
				// first-level window exists and the clicked position differs from the old state.
				boolean IsFull = RecordPreferences.isFullScreen(getContext());

				RecordPreferences.setFullScreen(getContext(), position == 0);

				DropDownListItem item = adapter.getItem(position);

				if (item != null && !UaTools.isNull(item.getTitle())) {
					if (mCameraSettingWindow != null) {
						mCameraSettingWindow.setValue(getIndex(CAMERA_SETTING_FULLSCREEN),
								item.getTitle());
						int Select = IsFull ? 0 : 1;
						if (position != Select) {
							// The first-level window is closed before the listener switches the
							// full-screen mode.
							hideMainDilaog();
							previewActionListener.onChangeFullScreenMode();
						}
					}
				}

				dialog.dismiss();
			}

		});
		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;
	}

	/***
	 * 显示摄影机模式配置
	 */
	public void showCamcorderModeWindow(View anchor) {
		// Stores this popup in mCameraSettingWindow, so hideMainDilaog and closePopup treat it as
		// the first-level window; the context-menu path does not use the -1 offsets.
		mCameraSettingWindow = showCamcorderModeWindow(anchor, -1, -1, true);
	}

	/***
	 * 摄影机模式配置
	 * 
	 * @param anchor
	 *            锚点视图
	 * @param xPos
	 *            x的偏移量
	 * @param yPos
	 *            y的偏移量
	 */
	public CameraSettingWindow showCamcorderModeWindow(View anchor, int xPos, int yPos,
			boolean isContextMenu) {
		int index = RecordPreferences.getCamcorderModeIndex(getContext());
		final String[] modes = AndroidUtil.getStringArray(context, R.array.select_camcorder_mode);
		List<String> videoModes = new ArrayList<String>();

		Collections.addAll(videoModes, modes);
		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(videoModes);

		final CameraSettingWindow dialog = new CameraSettingWindow(context, dropDownListItem,
				index, R.string.pref_title_camcorder_mode, serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				// The mode index is stored by position. onCamcorderModeChanged is called only when
				// it differs from the index stored before.
				int oldMode = RecordPreferences.getCamcorderModeIndex(getContext());
				RecordPreferences.setCamcorderMode(getContext(), position);

				DropDownListItem item = adapter.getItem(position);

				if (item != null && !UaTools.isNull(item.getTitle())) {
					// The raw id 1 is passed here without getIndex; ids below the stabilization id
					// map to themselves, so the row is the same.
					if (mCameraSettingWindow != null)
						mCameraSettingWindow.setValue(CAMERA_SETTING_CAMCORDER_MODE,
								item.getTitle());
				}
				if (oldMode != position) {
					previewActionListener.onCamcorderModeChanged();
				}
				dialog.dismiss();

			}

		});
		dialog.setValueVisible(View.GONE);
		if (isContextMenu) {
			dialog.showContextMenu(layout_root, anchor);
		} else {
			dialog.show(layout_root, anchor, xPos, yPos);
		}
		return dialog;
	}

	/***
	 * 显示是否需要启动视频录制防抖
	 */
	private CameraSettingWindow showVideoStabilizationWindow(View anchor, int xPos, int yPos) {
		final String[] booleans = AndroidUtil.getStringArray(this.getContext(),
				R.array.select_auto_focus);

		List<String> booleanValues = new ArrayList<String>();
		Collections.addAll(booleanValues, booleans);
		// Same two-row convention as full screen: row 0 means stabilization on and row 1 means
		// off.
		boolean isUse = RecordPreferences.isUseVideoStabilization(getContext());
		int index;
		if (isUse)
			index = 0;
		else
			index = 1;

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(booleanValues);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				index, R.string.pref_title_video_stabilization, serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				// The old flag is read first. The surface view is told only when a first-level
				// window exists and the choice differs from it.
				boolean isUse = RecordPreferences.isUseVideoStabilization(getContext());

				RecordPreferences.setUseVideoStabilization(getContext(), position == 0);

				DropDownListItem item = adapter.getItem(position);

				if (item != null && !UaTools.isNull(item.getTitle())) {
					if (mCameraSettingWindow != null) {
						mCameraSettingWindow.setValue(getIndex(CAMERA_VIDEO_STABILIZATION),
								item.getTitle());
						int Select = isUse ? 0 : 1;
						// Passes the newly chosen state, not the old flag isUse.
						if (position != Select)
							mSurfaceView.setVideoStabilization(position == 0);

					}
				}

				dialog.dismiss();

			}

		});
		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;
	}

	/***
	 * 显示拍照间隔
	 */
	private CameraSettingWindow showPhotoIntervalWindow(View anchor, int xPos, int yPos) {
		final String[] videoWidth = AndroidUtil.getStringArray(this.getContext(),
				R.array.select_snapshot_interval);

		List<String> widths = new ArrayList<String>();
		Collections.addAll(widths, videoWidth);
		// The stored snapshot interval is a row index. It selects the row here and picks the label
		// in setDtopDownSettingValue.
		int index = RecordPreferences.getSnapshotInterval(getContext());

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(widths);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				index, R.string.pref_title_snapshot_interval, serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				// The clicked position is stored as the new interval index, and the first-level
				// window's interval row gets its title.
				RecordPreferences.setSnapshotInterval(getContext(), position);

				DropDownListItem item = adapter.getItem(position);

				if (item != null && !UaTools.isNull(item.getTitle())) {
					if (mCameraSettingWindow != null)
						mCameraSettingWindow.setValue(getIndex(CAMERA_SETTING_PHOTO_INTERVAL),
								item.getTitle());
				}
				dialog.dismiss();
			}

		});
		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;
	}

	/***
	 * 快照大小
	 */
	private CameraSettingWindow showPhotoSizeWindow(View anchor, int xPos, int yPos) {
		final String[] videoWidth = AndroidUtil.getStringArray(this.getContext(),
				R.array.select_snapshot_resolution);

		List<String> widths = new ArrayList<String>();
		Collections.addAll(widths, videoWidth);
		// The snapshot resolution is likewise stored as a row index into
		// select_snapshot_resolution.
		int index = RecordPreferences.getSnapshotResolution(getContext());

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(widths);
		CameraSettingWindow dialog = new CameraSettingWindow(this.getContext(), dropDownListItem,
				index, R.string.pref_title_snapshot_size, serviceUICallbackListener);
		dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();

				RecordPreferences.setSnapshotResolution(getContext(), position);

				DropDownListItem item = adapter.getItem(position);

				if (item != null && !UaTools.isNull(item.getTitle())) {
					if (mCameraSettingWindow != null)
						mCameraSettingWindow.setValue(getIndex(CAMERA_SETTING_PHOTO_SIZE),
								item.getTitle());
				}
				dialog.dismiss();
			}

		});
		dialog.show(layout_root, anchor, xPos, yPos);
		return dialog;
	}

	/***
	 * 显示硬盘信息
	 */
	private CameraSettingWindow showDiskWindow(View anchor, int xPos, int yPos) {
		// Returns null with no popup when no storage labels are found. labels and paths are
		// parallel arrays; the row whose path equals the saved path is selected, or none is.
		final StorageOptions storageOptions = new StorageOptions(this.getContext());
		storageOptions.determineStorageOptions();
		final String[] labels = storageOptions.getLabels();
		if (labels == null) {
			return null;// /不支持外部存储设备
		}
		List<String> disks = new ArrayList<String>();
		Collections.addAll(disks, labels);
		String savePath = RecordPreferences.getSavePath(getContext());
		int selectedIndex = -1;
		String[] paths = storageOptions.getPaths();
		if (paths != null) {
			for (int i = 0; i < paths.length; i++) {
				String subPath = paths[i];
				if (subPath.equals(savePath)) {
					selectedIndex = i;
					break;
				}
			}
		}
		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(disks);
		final CameraSettingWindow popupWindow = new CameraSettingWindow(this.getContext(),
				dropDownListItem, selectedIndex, R.string.text_save_path, serviceUICallbackListener);
		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CameraParamListAdapter adapter = (CameraParamListAdapter) parent.getAdapter();

				DropDownListItem item = adapter.getItem(position);

				if (item != null && !UaTools.isNull(item.getTitle())) {

					String[] paths = storageOptions.getPaths();
					String selectedPath = null;
					boolean bSetSetPaths = false;
					if (labels != null) {
						for (int i = 0; i < labels.length; i++) {
							String disk = labels[i];
							// The clicked title is matched back to its label index to find the
							// path. Choosing the already saved path changes nothing. Otherwise the
							// path is applied to the application, and only if that returns true is
							// it stored, highlighted and reported as a memory status change.
							if (disk.equals(item.getTitle())) {
								selectedPath = paths[i];
								String lastSavePath = RecordPreferences.getSavePath(getContext());
								if (lastSavePath != null && lastSavePath.equals(selectedPath)) {
									break;
								}
								if (Common.getGlobalApplicationContext(getContext()).setSDCardPath(
										selectedPath)) {
									RecordPreferences.setSavePath(getContext(), selectedPath);
									adapter.setSelectedPosition(position);
									adapter.notifyDataSetChanged();
									previewActionListener.onChangeMemoryStatus();
									bSetSetPaths = true;
								}
								break;
							}
						}
					}
					// The first-level window's disk row is updated only after a successful switch.
					if (mCameraSettingWindow != null && selectedPath != null && bSetSetPaths) {
						mCameraSettingWindow.setValue(getIndex(CAMERA_SETTING_DISK),
								item.getTitle());
					}
				}
				// The popup closes after any click, whether or not the path changed.
				popupWindow.dismiss();

			}
		});
		popupWindow.show(layout_root, anchor, xPos, yPos);
		return popupWindow;
	}

	/***
	 * 设置各配置项的当前值
	 */
	private void setDtopDownSettingValue(List<DropDownListItem> dropDownListItem) {
		// Fills each row's current value by comparing the row index with each id passed through
		// getIndex. Without stabilization that id maps to -1 and matches no row, and the later ids
		// shift down by one. The resolution row is masked unless quality is 1000, and the quality
		// row is always unmasked.
		for (int i = 0; i < dropDownListItem.size(); i++) {
			if (i == getIndex(CAMERA_SETTING_RESOLUTION)) {
				final String videoResolution = RecordPreferences
						.getSelectedVideoSizeValue(getContext());
				dropDownListItem.get(i).setValue(videoResolution);
				if (RecordPreferences.getVideoQuality(getContext()) == 1000) {
					dropDownListItem.get(i).setMask(false);
				} else {
					dropDownListItem.get(i).setMask(true);
				}
			} else if (i == getIndex(CAMERA_SETTING_QUALITY)) {
				String quality_txt = RecordPreferences.getVideoQualityTitle(getContext(),
						RecordPreferences.getVideoQuality(getContext()));
				dropDownListItem.get(i).setValue(quality_txt);
				dropDownListItem.get(i).setMask(false);
			} else if (i == getIndex(CAMERA_SETTING_INTERVAL)) {// /,"录制时长",

				String recordInterval = RecordPreferences.getRecordIntervalValue(getContext());
				dropDownListItem.get(i).setValue(recordInterval);
			} else if (i == getIndex(CAMERA_VIDEO_STABILIZATION)) {// /视频录制防抖

				final String[] booleans = AndroidUtil.getStringArray(this.getContext(),
						R.array.select_auto_focus);
				int index;
				if (RecordPreferences.isUseVideoStabilization(getContext()))
					index = 0;
				else
					index = 1;

				dropDownListItem.get(i).setValue(booleans[index]);

			} else if (i == getIndex(CAMERA_SETTING_DISK)) {// /录像存储配置

				// The disk row shows the label whose path equals the saved path, and is left
				// unchanged when none match.
				final StorageOptions storageOptions = new StorageOptions(getContext());
				storageOptions.determineStorageOptions();
				final String[] labels = storageOptions.getLabels();
				if (labels != null) {
					String savePath = RecordPreferences.getSavePath(getContext());
					String[] paths = storageOptions.getPaths();
					if (paths != null) {
						for (int j = 0; j < paths.length; j++) {
							String subPath = paths[j];
							if (subPath.equals(savePath)) {
								dropDownListItem.get(i).setValue(labels[j]);
								break;
							}
						}
					}
				}
			} else if (i == getIndex(CAMERA_SETTING_FULLSCREEN)) {// 是否全屏模式

				boolean IsFullScreenMode = RecordPreferences.isFullScreen(getContext());
				final String[] booleans = AndroidUtil.getStringArray(this.getContext(),
						R.array.select_auto_focus);
				int index;
				if (IsFullScreenMode)
					index = 0;
				else
					index = 1;
				dropDownListItem.get(i).setValue(booleans[index]);
			} else if (i == getIndex(CAMERA_SETTING_PHOTO_SIZE)) {// /照相分辨率

				final String[] videoWidth = AndroidUtil.getStringArray(this.getContext(),
						R.array.select_snapshot_resolution);

				int index = RecordPreferences.getSnapshotResolution(getContext());
				// Stored indices index the label arrays directly, the same way the sub-popups
				// select their rows.
				dropDownListItem.get(i).setValue(videoWidth[index]);
			} else if (i == getIndex(CAMERA_SETTING_PHOTO_INTERVAL)) {// /,"快照间隔",
				final String[] videoWidth = AndroidUtil.getStringArray(this.getContext(),
						R.array.select_snapshot_interval);
				int index = RecordPreferences.getSnapshotInterval(getContext());
				dropDownListItem.get(i).setValue(videoWidth[index]);
			} else if (i == getIndex(CAMERA_SETTING_CAMCORDER_MODE)) {
				final String[] modes = AndroidUtil.getStringArray(getContext(),
						R.array.select_camcorder_mode);
				int index = RecordPreferences.getCamcorderModeIndex(getContext());
				dropDownListItem.get(i).setValue(modes[index]);

			}
		}

	}

	/***
	 * 显示推流前的配置
	 * 
	 * @param anchor
	 *            锚点视图
	 */
	private void showCameraSettingWindow(View anchor, int xPos, int yPos) {
		// Titles are added in the same order as the row id constants, with stabilization only when
		// available, so the list has 8 or 9 rows and getIndex keeps the ids aligned with them.
		List<String> camera_setting_titles = new ArrayList<String>();
		camera_setting_titles.add(AndroidUtil.getString(getContext(), R.string.pref_title_full_screen_mode));// "全屏",
		camera_setting_titles.add(AndroidUtil.getString(getContext(), R.string.pref_title_camcorder_mode));// "摄影机模式",
		camera_setting_titles.add(AndroidUtil.getString(getContext(), R.string.pref_title_video_quality));// "录像质量",
		camera_setting_titles.add(AndroidUtil.getString(getContext(), R.string.pref_title_video_resolution));// "视频分辨率",
		camera_setting_titles.add(AndroidUtil.getString(getContext(), R.string.pref_title_video_recording_time));// "录制时长",
		if (AutoBoyPerferernce.isVideoStabilizationAvailable(this.getContext())) {
			camera_setting_titles.add(AndroidUtil.getString(getContext(), R.string.pref_title_video_stabilization));// "视频录制防抖",
		}
		camera_setting_titles.add(AndroidUtil.getString(getContext(), R.string.pref_title_snapshot_resolution));// "快照分辨率",
		camera_setting_titles.add(AndroidUtil.getString(getContext(), R.string.pref_title_snapshot_interval));// "快照间隔",
		camera_setting_titles.add(AndroidUtil.getString(getContext(), R.string.text_save_path));// "存储路径"
		String[] titleArrays = new String[camera_setting_titles.size()];
		camera_setting_titles.toArray(titleArrays);

		List<String> virideoMode = new ArrayList<String>();
		Collections.addAll(virideoMode, titleArrays);

		List<DropDownListItem> dropDownListItem = DropDownListItem.getItems(virideoMode);

		// Values are filled before the window is built so it opens showing the current settings.
		setDtopDownSettingValue(dropDownListItem);

		mCameraSettingWindow = new CameraSettingWindow(this.getContext(), dropDownListItem,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						final CameraParamListAdapter adapter = (CameraParamListAdapter) parent
								.getAdapter();
						DropDownListItem item = adapter.getItem(position);
						// Masked rows are ignored, and only the resolution row explains why with a
						// toast. Resolution is row 3 with or without stabilization, because
						// getIndex only shifts ids from 5 upward.
						if (item.isMask()) {
							if (position == CAMERA_SETTING_RESOLUTION) {
								Common.toast(getContext(), AndroidUtil.getString(getContext(),
										R.string.message_video_resolution_click));
							}
							return;
						}
						// The first-level window supplies the offsets where its next level should
						// appear, and each sub-window is shown there.
						Point mAnchorPoint = mCameraSettingWindow.getNextAnchorPosition();
						CameraSettingWindow secondWindow = null;
						if (position == getIndex(CAMERA_SETTING_RESOLUTION)) {
							secondWindow = showResolutionWindow(anchor, mAnchorPoint.x,
									mAnchorPoint.y, false);
						} else if (position == getIndex(CAMERA_SETTING_QUALITY)) {
							secondWindow = showVideoQualityWindow(anchor, mAnchorPoint.x,
									mAnchorPoint.y, false);
						} else if (position == getIndex(CAMERA_SETTING_INTERVAL)) {
							secondWindow = showVideoIntervalWindow(anchor, mAnchorPoint.x,
									mAnchorPoint.y);
						} else if (position == getIndex(CAMERA_VIDEO_STABILIZATION)) {
							secondWindow = showVideoStabilizationWindow(anchor, mAnchorPoint.x,
									mAnchorPoint.y);
						} else if (position == getIndex(CAMERA_SETTING_DISK)) {
							secondWindow = showDiskWindow(anchor, mAnchorPoint.x, mAnchorPoint.y);
						} else if (position == getIndex(CAMERA_SETTING_FULLSCREEN)) { /* 全屏 */
							secondWindow = showFullScreenWindow(anchor, mAnchorPoint.x,
									mAnchorPoint.y);
						} else if (position == getIndex(CAMERA_SETTING_PHOTO_SIZE)) { /* 快照大小 */
							secondWindow = showPhotoSizeWindow(anchor, mAnchorPoint.x,
									mAnchorPoint.y);
						} else if (position == getIndex(CAMERA_SETTING_PHOTO_INTERVAL)) { /* 快照间隔 */
							secondWindow = showPhotoIntervalWindow(anchor, mAnchorPoint.x,
									mAnchorPoint.y);
						} else if (position == getIndex(CAMERA_SETTING_CAMCORDER_MODE)) {
							secondWindow = showCamcorderModeWindow(anchor, mAnchorPoint.x,
									mAnchorPoint.y, false);

						}
						// The disk popup can return null when there is no storage. Only a window
						// that was shown becomes the second-level window, and its row here stays
						// highlighted until that window is dismissed.
						if(secondWindow!=null)
						{							
							mSecondCameraSettingWindow = secondWindow;
							
							adapter.setSelectedPosition(position);
							adapter.notifyDataSetChanged();
							mSecondCameraSettingWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
								
								@Override
								public void onDismiss() {
									adapter.setSelectedPosition(-1);
									adapter.notifyDataSetChanged();
								}
							});
								
						}

					}
				}, -1, R.string.btn_setting, serviceUICallbackListener);
		// Opened from the toolbar with zero offsets, so the settings button shows its active icon
		// while the menu is open.
		if (xPos == 0 && yPos == 0) {
			mBtnSettings.setImageResource(R.drawable.icon_setting_on);
			mCameraSettingWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					mBtnSettings.setImageResource(R.drawable.selector_btn_setting);
				}
			});
			
		}
		mCameraSettingWindow.show(layout_root, anchor, xPos, yPos);
	}

	private void initScreen() {
		// Hides the zoom button and removes its listener when zoom is not in use. The mic icon
		// reflects the stored audio flag.
		boolean isZommSupported = RecordPreferences.isUseZoom(getContext());
		if (isZommSupported) {
			mBtnZoom.setVisibility(View.VISIBLE);
			mBtnZoom.setOnClickListener(clickListener);
		} else {
			mBtnZoom.setVisibility(View.GONE);
			mBtnZoom.setOnClickListener(null);
		}
		boolean isUseAudio = RecordPreferences.isUseAudio(context);
		if (isUseAudio)
			mBtnMic.setImageResource(R.drawable.selector_btn_mic);
		else
			mBtnMic.setImageResource(R.drawable.selector_btn_mic_cancel);
	}

	public CameraOptionChangedListener getCameraOptionChangedListener() {
		return cameraOptionChangedListener;
	}

	public void setCameraOptionChangedListener(
			CameraOptionChangedListener cameraOptionChangedListener) {
		this.cameraOptionChangedListener = cameraOptionChangedListener;
	}

	public ImageView getChangeCameraIcon() {
		return (ImageView) layout_root.findViewById(R.id.three_dots);
	}

	/***
	 * 如果有弹出框关闭弹出框显示，否则关闭选项包。
	 */
	public boolean closePopup() {
		// Closes at most one thing per call, in this order: the second-level window, else the
		// first-level one, else the expanded strip. Returns false when nothing was open.
		if (hideSecondDilaog() || hideMainDilaog())
			return true;
		if (horizontalListView.getVisibility() == View.VISIBLE) {
			colapseListView();
			return true;
		}
		return false;
	}

	/***
	 * 显示是否开起。当选项显示的时候
	 */
	public boolean isOpen() {
		return horizontalListView.getVisibility() == View.VISIBLE;
	}

	/***
	 * 设置zoom 标签
	 * 
	 * @param resId
	 */
	public void setZoomButtonIcon(int resId) {
		this.mBtnZoom.setImageResource(resId);
	}

	/***
	 * 设置显示并且隐藏用来录制的标签
	 * 
	 * @param visibility
	 *            显示标签的模式
	 */
	public void setVisible(int visibility, boolean isForce) {
		// Skipped while recording unless forced. Otherwise closes one popup level, collapses the
		// strip and then applies the visibility to the toggle view.
		if (!isRecording() || isForce) {
			closePopup();
			colapseListView();
			if (layout_change_options != null)
				layout_change_options.setVisibility(visibility);
		}
	}

	public boolean isVisible() {
		// Uses the toggle view when it exists, and falls back to the strip's visibility otherwise.
		if (layout_change_options != null) {
			return layout_change_options.getVisibility() == View.VISIBLE;
		} else {
			return horizontalListView.getVisibility() == View.VISIBLE;
		}

	}

	public void onDrawerStateChange(int state) {
		// State 8 hides the toolbar and state 0 shows it, both unforced, so a recording in
		// progress leaves it as it is; other states are ignored.
		if (state == 8) {
			setVisible(View.GONE, false);
		} else if (state == 0) {
			setVisible(View.VISIBLE, false);
		}

	}

	public MainWindow.MainWindowCallbackListener getMainWindowCallbackListener() {
		return mainWindowCallbackListener;
	}

	public void setMainWindowCallbackListener(
			MainWindow.MainWindowCallbackListener mainWindowCallbackListener) {
		this.mainWindowCallbackListener = mainWindowCallbackListener;
		// Needs a non-null listener. Applies the visibility at once and forced, so a recording
		// already running hides the toolbar immediately.
		if (mainWindowCallbackListener.isVideoRecording()) {
			setVisible(View.GONE, true);
		} else {
			setVisible(View.VISIBLE, true);
		}
	}

	private void startHorizontalDemo() {
		// Plays a hint that scrolls the strip right after 200 ms and back to the start at 1000 ms.
		// The stored count goes up in the second step, and once it exceeds 5 the hint is no longer
		// played.
		int count = AutoBoyPerferernce.getLeftMenuAnimationCount(context);
		if (count > 5) {
			return;
		}
		layout_root.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Scrolling by the width plus 1000 pixels moves the strip to its far end, since
				// the scroll view clamps to its scroll range.
				horizontalListView.smoothScrollBy(horizontalListView.getWidth() + 1000, 0);
			}
		}, 200);
		layout_root.postDelayed(new Runnable() {

			@Override
			public void run() {
				horizontalListView.smoothScrollTo(0, 0);

				int count = AutoBoyPerferernce.getLeftMenuAnimationCount(context);
				AutoBoyPerferernce.setLeftMenuAnimationCount(context, count + 1);
			}
		}, 1000);
	}

	/***
	 * 隐藏二级对话框
	 * 
	 * @return 是否有二级对话框
	 */
	private boolean hideSecondDilaog() {
		// Dismisses only a window that is currently shown. The field keeps the reference, so a
		// later call returns false until another window opens.
		if (mSecondCameraSettingWindow != null && mSecondCameraSettingWindow.isWindowShown()) {
			mSecondCameraSettingWindow.dismiss();
			return true;
		}
		return false;
	}

	/***
	 * 隐藏主要配置对话框
	 * 
	 * @return 是否为显示
	 */
	private boolean hideMainDilaog() {
		// Same rule for the first-level window, whichever popup last assigned it.
		if (mCameraSettingWindow != null && mCameraSettingWindow.isWindowShown()) {
			mCameraSettingWindow.dismiss();
			return true;
		}
		return false;
	}

	/***
	 * 由于没有对视频防抖的支持，会造成范围不匹配。用这个方法来处理对应。
	 */
	private int getIndex(int id) {
		// Without stabilization, its id maps to -1 and the ids after it shift down by one:
		// CAMERA_SETTING_DISK 8 becomes 7, while ids 0 to 4 stay unchanged. With stabilization
		// every id is returned as it is.
		if (!AutoBoyPerferernce.isVideoStabilizationAvailable(this.getContext())) {
			if (id == CAMERA_VIDEO_STABILIZATION)
				id = -1;
			else if (id >= CAMERA_VIDEO_STABILIZATION)
				id -= 1;
		}
		return id;
	}

	/**
	 * 处理消毁
	 */
	public void onDestory() {
		// Dismisses all three tracked windows, whether or not they are shown.
		if (this.mCameraSettingWindow != null)
			mCameraSettingWindow.dismiss();
		if (this.mSecondCameraSettingWindow != null)
			mSecondCameraSettingWindow.dismiss();
		if (mYoutubeSettingWindow != null)
			mYoutubeSettingWindow.dismiss();

	}
}
