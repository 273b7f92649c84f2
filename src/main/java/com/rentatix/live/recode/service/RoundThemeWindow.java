/*
 * Builds and drives a recording screen. It inflates a portrait or landscape layout into the parent
 * view and wires its child views (live log, login, navigation drawer, camera options, help,
 * floating and loading views) to callbacks. Recorder events update the buttons, title text and
 * live log, and a Handler runs focus-indicator feedback and a delayed drawer close. The left
 * overlay drawer's state, the help view and option popups dim the control buttons and switch their
 * clicks off and on. Touches on the preview overlay go through a GestureDetector, where a tap
 * toggles the control bar while recording and a left swipe may start background recording. The
 * constructor must run initialize, then setDisplay, then build the thumbnail controller, and
 * addSurfaceView decides whether the intro animation plays.
 */
package com.rentatix.live.recode.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.R;
import com.rentatix.live.camera.PreviewFrameLayout;
import com.rentatix.live.camera.ThumbnailController;
import com.rentatix.live.camera.ui.PreviewOverlay;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.JSurfaceView;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.vo.LiveLogVo;
import com.rentatix.live.widget.ImageViewRounded;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.OverlayDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Slide menu 적용.
 */
public class RoundThemeWindow extends MainWindow implements View.OnClickListener, View.OnLongClickListener, ServiceUICallbackListener, LiveLogView.LiveLogViewCallbackListener {
    private final YWMLog logger = new YWMLog(RoundThemeWindow.class);

    /**
     * Loaded in initialize and applied by highlightView as an SRC_ATOP color filter to dim the
     * record, photo and thumbnail buttons while the drawer or help view is shown.
     */
    private int DISABLED_COLOR;

    private LiveLoginView mLiveLoginView;

    private FrameLayout titleBar;
    private FrameLayout controlBar;
    private LinearLayout rec_layout_title;
    private LinearLayout layout_time;
    private ImageViewRounded review_thumbnail;
    private ImageView btn_record;
    private ImageView btn_photo;

    private LinearLayout layout_btn_record;
    private LinearLayout layout_btn_photo;
    private LinearLayout layout_btn_record_wrapper;
    private LinearLayout layout_btn_photo_wrapper;
    private FrameLayout layout_btn_thumbnail;
    private LinearLayout rec_layout_status;
    private LinearLayout layout_time_wrapper;

    private OverlayDrawer mContainer;
    /**
     * Passed to closeMenu/openMenu by hideMenuDrawer and showMenuDrawer; the delayed 0x11 close in
     * the handler uses 10 instead.
     */
    private int velocity = 100;
    private NaviListView mNaviListView;
    private View navi_menu_overlay;

    /**
     * When true, addSurfaceView skips the intro drawer animation and marks it done at once.
     */
    private boolean isScreenOrientationChangeMode;
    /**
     * When false, addSurfaceView skips the intro, and startLoadingScreen's end handler does not
     * schedule the automatic drawer close.
     */
    private boolean isUseMenuHint = true;
    private Animation animationFadeOut = null;
    private Animation animationFadeIn = null;

    // Gesture detection
    private GestureDetector mGestureDetector;
    /**
     * Scaled touch slop from ViewConfiguration; onScroll ignores movement until the finger is
     * farther than this from the stored down event on either axis.
     */
    private int mSlop;

    private boolean mSwipeEnabled = true;
    /**
     * Reset to IDLE on every onDown; once a swipe sets it, later onScroll calls in the same
     * gesture return early, so at most one swipe fires per gesture, and a tap only counts while it
     * is still IDLE.
     */
    private int mSwipeState = IDLE;
    /**
     * Set once the intro has finished or been skipped; onWindowShown closes the drawer only after
     * that, so it does not cut the intro short.
     */
    private boolean isMenuAnimationDone = false;

    private static final int IDLE = 0;
    private static final int SWIPE_UP = 1;
    private static final int SWIPE_DOWN = 2;
    private static final int SWIPE_LEFT = 3;
    private static final int SWIPE_RIGHT = 4;

    /**
     * A gesture whose current event is more than 500 ms after its down time is no longer treated
     * as a swipe.
     */
    private static final int SWIPE_TIME_OUT_MS = 500;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case (0x1): { // 이미지 캡쳐
                    // Cancels any pending hide so each new status restarts the 1 s timer: status 1
                    // at 0 ms then status 2 at 400 ms hides the box at 1400 ms, not 1000 ms.
                    handler.removeMessages(0x2);

                    int status = msg.arg1;
                    int idle = 1000; // 포커스 타이머 지정.

                    switch (status) {
                        case 1:
                            shootSound();
                            Common.setBackground(mFocusRectangle, context.getResources().getDrawable(R.drawable.ic_focus_focusing));
                            break;
                        case 2:
                            Common.setBackground(mFocusRectangle, context.getResources().getDrawable(R.drawable.ic_focus_focused));
                            break;
                        case 3:
                            Common.setBackground(mFocusRectangle, context.getResources().getDrawable(R.drawable.ic_focus_failed));
                            break;
                        // Any other status keeps the current background but still shows the box
                        // and schedules the hide.
                        default:
                            break;
                    }

                    mFocusRectangle.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(0x2, idle);
                }
                break;
                case (0x2): // 포커스 해제
                    mFocusRectangle.setVisibility(View.GONE);
                    break;
                case (0x11): // 메뉴 드로어 닫기.
                    // Posted by startLoadingScreen one second after the intro fade ends; the
                    // drawer state listener removes it when the drawer starts closing.
                    mContainer.closeMenu(true, 10);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * While a camera option popup is open the drawer is closed and cannot be swiped open, and the
     * ad is hidden; both come back when the popup hides.
     */
    private CameraOptionsView.CameraOptionChangedListener cameraOptionChangedListener = new CameraOptionsView.CameraOptionChangedListener() {
        @Override
        public void onShowPopup() {
            hideMenuDrawer(false); // 메뉴를 닫는다.
            mContainer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE); // 메뉴 스와이프하는 것을 방지
            setAdvVisibility(View.GONE);
        }

        @Override
        public void onHidePopup() {
            mContainer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN); // 메뉴 스와이프 가능케.
            setAdvVisibility(View.VISIBLE);
        }

        @Override
        public void showHelpView(int type) {
            showHelp(type);
        }
    };

    /**
     * Showing help dims and disables the control buttons like an open drawer and hiding it
     * restores them; help type 3 also swaps the zoom button icon both ways.
     */
    private HelpView.HelpVisibilityChangedListener helpVisibilityChangedListener = new HelpView.HelpVisibilityChangedListener() {
        @Override
        public void onShown(int type) {
            if (type == 3) { // 줌 도움말
                mCameraOptionsView.setZoomButtonIcon(R.drawable.icon_zoom_in_on);
            }

            applyHighlight();
        }

        @Override
        public void onHidden(int type) {
            if (type == 3) { // 줌 도움말
                mCameraOptionsView.setZoomButtonIcon(R.drawable.icon_zoom_in);
            }

            disApplyHighlight();
        }
    };

    /**
     * setDisplay must come before the ThumbnailController is built, because getThumbnailButton
     * returns review_thumbnail, which setDisplay looks up.
     */
    public RoundThemeWindow(Context context, FrameLayout parentView, MainWindow.MainWindowCallbackListener mainWindowCallbackListener, RecorderPreview.PreviewActionListener previewActionListener) {
        super(context, parentView, mainWindowCallbackListener, previewActionListener);

        initialize();
        setDisplay();

        mThumbController = new ThumbnailController(context.getResources(), getThumbnailButton(), mContentResolver);

        initScreen();
    }

    /**
     * Prepares the touch slop, the gesture detector used by MyTouchListener and the dimming color
     * before any view is inflated or touched.
     */
    @Override
    public void initialize() {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mSlop = configuration.getScaledTouchSlop();

        mGestureDetector = new GestureDetector(context, new MyGestureListener());

        DISABLED_COLOR = context.getResources().getColor(R.color.icon_disabled_color); // disable color.
    }

    @Override
    public void setDisplay() {
        // Because attachToRoot is true, inflate returns parentView itself, so rootView is the
        // parent with the chosen layout's children added to it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isPortraitMode()) {
            rootView = (FrameLayout) inflater.inflate(R.layout.recording_background_port, parentView, true);
        } else {
            rootView = (FrameLayout) inflater.inflate(R.layout.recording_background_land, parentView, true);
        }

        // 라이브 로그
        mLiveLogView = (LiveLogView) rootView.findViewById(R.id.layout_live_view);
        mLiveLogView.setLiveLogViewCallbackListener(this);
        mLiveLogView.setMainWindowCallbackListener(mainWindowCallbackListener);

        // 로그인
        mLiveLoginView = (LiveLoginView) rootView.findViewById(R.id.live_login_view);
        mLiveLoginView.setMainWindowCallbackListener(mainWindowCallbackListener);

        // 네비
        mContainer = (OverlayDrawer) rootView.findViewById(R.id.drawer);

        // Configures the drawer before its content and menu views are looked up and linked to it
        // below.
        initMenuDrawer();

        mPreviewFrameLayout = (PreviewFrameLayout) rootView.findViewById(R.id.mdContent);
        mPreviewOverlay = (PreviewOverlay) rootView.findViewById(R.id.preview_overlay);
        // Preview touches go to MyTouchListener, which feeds the gesture detector built in
        // initialize.
        mPreviewOverlay.setOnTouchListener(new MyTouchListener());

        mNaviListView = (NaviListView) rootView.findViewById(R.id.mdMenu);
        mNaviListView.setServiceUICallbackListener(this);
        mNaviListView.setMenuDrawer(mContainer);

        mPreviewFrameLayout.addOnSizeChangedListener(this);

        mHelpView = (HelpView) rootView.findViewById(R.id.layout_help);
        mHelpView.setHelpVisibilityChangedListener(helpVisibilityChangedListener);

        controlBar = (FrameLayout) rootView.findViewById(R.id.control_bar);

        mCameraOptionsView = (CameraOptionsView) rootView.findViewById(R.id.layout_camera_options);
        mCameraOptionsView.setServiceUICallbackListener(this);
        mCameraOptionsView.setPreviewActionListener(previewActionListener);
        mCameraOptionsView.setCameraOptionChangedListener(cameraOptionChangedListener);
        mCameraOptionsView.setMainWindowCallbackListener(mainWindowCallbackListener);

        // Button
        titleBar = (FrameLayout) rootView.findViewById(R.id.recording_time_rect);
        recording_type = (TextView) rootView.findViewById(R.id.recording_type);
        rec_layout_title = (LinearLayout) rootView.findViewById(R.id.rec_layout_title);
        recording_time = (TextView) rootView.findViewById(R.id.recording_time);
        layout_time = (LinearLayout) rootView.findViewById(R.id.layout_time);
        review_thumbnail = (ImageViewRounded) rootView.findViewById(R.id.review_thumbnail);
        btn_record = (ImageView) rootView.findViewById(R.id.btn_record);
        btn_photo = (ImageView) rootView.findViewById(R.id.btn_photo);

        layout_btn_record = (LinearLayout) rootView.findViewById(R.id.layout_btn_record);
        layout_btn_photo = (LinearLayout) rootView.findViewById(R.id.layout_btn_photo);
        layout_btn_record_wrapper = (LinearLayout) rootView.findViewById(R.id.layout_btn_record_wrapper);
        layout_btn_photo_wrapper = (LinearLayout) rootView.findViewById(R.id.layout_btn_photo_wrapper);
        layout_btn_thumbnail = (FrameLayout) rootView.findViewById(R.id.layout_btn_thumbnail);
        rec_layout_status = (LinearLayout) rootView.findViewById(R.id.rec_layout_status);
        layout_time_wrapper = (LinearLayout) rootView.findViewById(R.id.layout_time_wrapper);

        rec_layout_status.setOnClickListener(this);
        memory_available_capacity = (TextView) rootView.findViewById(R.id.memory_available_capacity);
        memory_available_capacity.setOnClickListener(this);
        mTitleText = (TextView) rootView.findViewById(R.id.title);
        mTitleText.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        // The photo and record wrappers get both click and long-click listeners; applyHighlight
        // later removes only their click listeners, so long clicks stay active while the drawer or
        // help is shown.
        layout_btn_photo_wrapper.setOnLongClickListener(this);
        layout_btn_record_wrapper.setOnLongClickListener(this);
        layout_btn_record_wrapper.setOnClickListener(this);
        layout_btn_photo_wrapper.setOnClickListener(this);
        layout_btn_thumbnail.setOnClickListener(this);
        layout_time.setOnClickListener(this);
        mLiveLoginView.setOnClickListener(this);

        // 포커스 박스.
        mFocusRectangle = (ImageView) rootView.findViewById(R.id.focus_indicator);
        navi_menu_overlay = rootView.findViewById(R.id.navi_menu_overlay);
        mNaviListView.setMenuOverlay(navi_menu_overlay);

        // Floating View
        mFloatingView = (FloatingView) rootView.findViewById(R.id.layout_floating_view);
        mFloatingView.setMainWindowCallbackListener(mainWindowCallbackListener);

        // The ad view is only looked up here when the app is not the pro version; setWindowMode
        // checks it for null before use.
        if (!((GlobalApplication) context).isProVersion()) {
            mAdvView = (AdvView) rootView.findViewById(R.id.layout_adview);
        }

        // The thumbnail's corner radius equals the control bar icon size, in pixels.
        int radius = context.getResources().getDimensionPixelSize(R.dimen.controlbar_icon_size);
        review_thumbnail.setRoundValue(radius);

        mLiveLoadingIndicator = (LiveLoadingIndicator) rootView.findViewById(R.id.layout_live_loading_view);
        mLiveLoadingIndicator.setMainWindowCallbackListener(mainWindowCallbackListener);
    }

    @Override
    public void addSurfaceView(JSurfaceView surfaceView) {
        mSurfaceView = surfaceView;

        initSurfaceView();

        boolean isAutoStart = RecordPreferences.isAutoStart(context);
        if ((isScreenOrientationChangeMode) || mainWindowCallbackListener.isPaidBackgroundRecording() || isAutoStart || (isUseMenuHint == false) || mainWindowCallbackListener.isMainAnimationInitialized()) {
            isMenuAnimationDone = true;
            mLiveLoginView.onResume();
        } else {
            startPreviewScreen();
            startLoadingScreen();
            mainWindowCallbackListener.setMainAnimationInitialized(true);
        }
    }

    private void initSurfaceView() {
        // Index 0 places the camera surface first among rootView's children, so it is drawn
        // beneath every other view.
        rootView.addView(mSurfaceView, 0);
        mCameraOptionsView.setSurfaceView(mSurfaceView);

        showOverlay();
        setRecordingTypeText();
        setRecordingTitleText(AndroidUtil.getString(context, R.string.stay_msg));
    }

    @Override
    public void setVisiblePhotoStatusIcon(int visibility) {
    }

    @Override
    public void setRecordingTime(String recordingTime) {
        // Null or empty times are ignored, so the last shown time stays on screen.
        if (TextUtils.isEmpty(recordingTime)) {
            return;
        }

        if (isFloatingMode()) {
            mFloatingView.setRecordingTime(recordingTime);
        } else if (!isBackgroundMode()) {
            // applyHighlight hides the title bar while the drawer is open; this shows it again on
            // the next tick once the drawer is closed and recording is running.
            if ((mContainer.getDrawerState() == MenuDrawer.STATE_CLOSED) && mainWindowCallbackListener.isVideoRecording() && (titleBar.getVisibility() == View.GONE)) {
                showTitleBar();
            }

            recording_time.setText(recordingTime);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();

        // Drops pending focus show/hide messages so they do not touch the focus view after the
        // window is destroyed.
        if (handler.hasMessages(0x1)) {
            handler.removeMessages(0x1);
        }

        if (handler.hasMessages(0x2)) {
            handler.removeMessages(0x2);
        }

        mLiveLoginView.onDestory();
        mNaviListView.onDestory();
    }

    @Override
    public void onWindowShown() {
        showOverlay(); // Overlay 를 보여준다.

        // Closes the drawer without animation, but only once the intro is done, so the drawer the
        // intro opened is not closed early.
        if (isMenuAnimationDone) {
            // 중앙 메뉴를 닫는다.
            hideMenuDrawer(false);
        }

        // isInitWindow is set by initThumbnailReview, so the thumbnail is only refreshed after the
        // first layout and when the data flag was raised.
        if (isInitWindow && isDataChanged) {
            updateThumbnailButton();
            isDataChanged = false;
        }
    }

    private void onSwipeDetected(MotionEvent ev, int swipeState) {
        // Only a left swipe does anything, and only when the motion background preference is on
        // and video is recording; the other directions are ignored.
        if (RecordPreferences.isUseMotionBackgroundMode(context)) {
            if (mainWindowCallbackListener.isVideoRecording()) {
                switch (swipeState) {
                    case SWIPE_UP:
                        break;
                    case SWIPE_DOWN:
                        break;
                    case SWIPE_LEFT:
                        mainWindowCallbackListener.startBackgroundRecording();
                        break;
                    case SWIPE_RIGHT:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // The log opens only when it has entries; tapping the title never closes it.
                if (mLiveLogView.getItemCount() > 0) {
                    mLiveLogView.setVisible(View.VISIBLE); // LiveLogView 활성화.
                }
                break;
            case R.id.recording_time_rect:
                // Tapping the time bar toggles the log, opening it only when it has entries.
                if (mLiveLogView.getVisibility() == View.VISIBLE) {
                    mLiveLogView.setVisible(View.GONE);
                } else {
                    if (mLiveLogView.getItemCount() > 0) {
                        mLiveLogView.setVisible(View.VISIBLE); // LiveLogView 활성화.
                    }
                }
                break;
            case R.id.layout_btn_photo_wrapper:
                toggleSnapshot(v);
                break;
            case R.id.layout_btn_record_wrapper:
                toggleRecording(v);
                break;
            case R.id.layout_btn_thumbnail: // 이미지 보기
                viewLastImage();
                break;
            case R.id.live_login_view:
                mCameraOptionsView.showYoutubeMenuWindow(mLiveLoginView);
                break;
            case R.id.layout_time: // 캠코더 모드 선택하기.
                mCameraOptionsView.showCamcorderModeWindow(layout_time_wrapper);
                break;
            case R.id.memory_available_capacity:
                // The clean-storage dialog opens only when the capacity view has no tag set.
                if (memory_available_capacity.getTag() == null) {
                    showCleanStorageDialog(AndroidUtil.getString(context, R.string.message_clean_storage));
                }
                break;
        }
    }

    @Override
    public void onRecordingStarted() {
        // Window mode 3 is the one where setWindowMode shows the floating view, so it gets the
        // event too.
        if (getWindowMode() == 3) {
            mFloatingView.onRecordingStarted();
        }

        btn_record.setImageResource(R.drawable.ic_stop_red);

        checkRecorderMode();
        setRecordingTypeText();
        String message = AndroidUtil.getString(context, R.string.message_recording_started);
        // addLiveLog also sets the title, and since the log now has at least one entry the title
        // gains the "more" suffix.
        addLiveLog(new LiveLogVo(message, RecordPreferences.getCamcorderModeValue(context, mSurfaceView.getCurrentRecorderMode()), System.currentTimeMillis()));
        setRecordingTitleText(message);
    }

    @Override
    public void onRecordingStoped() {
        if (getWindowMode() == 3) {
            mFloatingView.onRecordingStoped();
        }

        btn_record.setImageResource(R.drawable.selector_btn_c_rec);

        // Taps during recording may have hidden the control bar, so it is shown again when
        // recording stops.
        showOverlay();
        checkRecorderMode();
        setRecordingTypeText();
        String message = AndroidUtil.getString(context, R.string.message_recording_stopped);
        addLiveLog(new LiveLogVo(message, RecordPreferences.getCamcorderModeValue(context, mSurfaceView.getCurrentRecorderMode()), System.currentTimeMillis()));
        setRecordingTitleText(message);
    }

    @Override
    public void onPreivewStarted() {
        checkRecorderMode();
    }

    @Override
    public void onStartPhotoCapture() {
        btn_photo.setImageResource(R.drawable.ic_camera_white_on);
    }

    @Override
    public void onStopPhotoCapture() {
        btn_photo.setImageResource(R.drawable.selector_btn_c_photo);
    }

    @Override
    public void onTakePicture(int status) {
        // Hands the capture status to the handler as arg1 so the focus box is updated on the
        // handler's thread and the 0x2 hide is timed from there.
        Message msg = new Message();
        msg.what = 0x1;
        msg.arg1 = status;
        handler.sendMessage(msg);
    }

    /**
     * Opens from the left over the content with full-screen swipe, hardware layers, an overlay and
     * no drop shadow, and takes at most 1000 ms per animation.
     */
    private void initMenuDrawer() {
        mContainer.setPosition(Position.LEFT); // Drawer위치 설정.
        mContainer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
        mContainer.setHardwareLayerEnabled(true);
        mContainer.setDropShadowEnabled(false);
        mContainer.setDrawOverlay(true);
        mContainer.setMaxAnimationDuration(1000);

        mContainer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                // Opening counts the open and dims the controls, closing restores them, and the
                // start of closing cancels the pending automatic close. Every new state is then
                // passed on to the camera options view.
                if (newState == MenuDrawer.STATE_OPEN) {
                    addCountMenuOpenFromUser();
                    applyHighlight();
                } else if (newState == MenuDrawer.STATE_CLOSED) {
                    disApplyHighlight();
                } else if (newState == MenuDrawer.STATE_CLOSING) {
                    if (handler.hasMessages(0x11)) {
                        handler.removeMessages(0x11);
                    }
                }

                mCameraOptionsView.onDrawerStateChange(newState);
            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
            }
        });
    }

    /**
     * Dims the three controls and removes their click listeners so taps fall through to nothing,
     * then hides the title bar and ad. disApplyHighlight undoes it.
     */
    private void applyHighlight() {
        highlightView(btn_record, false);
        highlightView(btn_photo, false);
        highlightView(review_thumbnail, false);
        disableClickToView(layout_btn_record_wrapper);
        disableClickToView(layout_btn_photo_wrapper);
        disableClickToView(layout_btn_thumbnail);
        hideTitleBar();
        setAdvVisibility(View.GONE);
    }

    private void disApplyHighlight() {
        // Clears any tint left on the navigation overlay before restoring the buttons.
        navi_menu_overlay.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        highlightView(btn_record, true);
        highlightView(btn_photo, true);
        highlightView(review_thumbnail, true);

        enableClickToView(layout_btn_record_wrapper);
        enableClickToView(layout_btn_photo_wrapper);
        enableClickToView(layout_btn_thumbnail);

        showTitleBar();

        // The ad stays hidden while a camera option popup is open, matching
        // cameraOptionChangedListener.onShowPopup.
        if (!mCameraOptionsView.isOpen()) {
            setAdvVisibility(View.VISIBLE);
        }
    }

    private void disableClickToView(View view) {
        view.setOnClickListener(null); // 뷰 클릭 안되게.
    }

    private void enableClickToView(View view) {
        view.setOnClickListener(this); // 뷰 클릭 가능하게.
    }

    private void highlightView(ImageView view, boolean enable) {
        // SRC_ATOP paints the color only over the image's opaque pixels, so the icon keeps its
        // shape but takes the disabled color.
        if (enable) {
            view.clearColorFilter();
        } else {
            view.setColorFilter(DISABLED_COLOR, PorterDuff.Mode.SRC_ATOP); // 비활성 색상으로 바꿈.
        }
    }

    @Override
    public boolean isAvailableFinishFromService() {
        // Each call dismisses at most one layer, in order: loading indicator (when not streaming),
        // live log, help, option popup, then an open or opening drawer. It returns true only when
        // there was nothing to dismiss. With the log visible and the drawer open, the first call
        // hides the log, the second closes the drawer and the third returns true.
        boolean isAvailable = false;

        if (!mainWindowCallbackListener.isLiveStreaming() && (mLiveLoadingIndicator.getVisibility() == View.VISIBLE)) {
            mLiveLoadingIndicator.setVisible(View.GONE);
        } else if (mLiveLogView.getVisibility() == View.VISIBLE) {
            mLiveLogView.setVisible(View.GONE);
        } else if (mHelpView.hide()) {

        } else if (mCameraOptionsView.closePopup()) {

        } else {
            if (mContainer.getDrawerState() == MenuDrawer.STATE_OPEN || mContainer.getDrawerState() == MenuDrawer.STATE_OPENING) {
                hideMenuDrawer(true); // 메뉴를 닫는다.
            } else {
                // 메뉴가 열려 있지 않을 때 액티비티 종료 되도록 한다.
                isAvailable = true;
            }
        }

        return isAvailable;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean bRet = false;

        // Returning true consumes the long click, so the view does not also fire its click after
        // the press.
        if (v.getId() == R.id.layout_btn_photo_wrapper) {
            mainWindowCallbackListener.takePicture();
            bRet = true;
        } else if (v.getId() == R.id.layout_btn_record_wrapper) {
            // While recording the long press offers save options; otherwise it offers video
            // quality choices.
            if (mainWindowCallbackListener.isVideoRecording()) {
                mCameraOptionsView.showSaveOptionWindow(layout_btn_record_wrapper);
            } else {
                mCameraOptionsView.showVideoQualityWindow(layout_btn_record_wrapper);
            }

            bRet = true; // 컨트롤을 뷰에 전달하지 않음.
        }

        return bRet;
    }

    private void hideMenuDrawer(boolean animated) {
        mContainer.closeMenu(animated, velocity);
    }

    private void showMenuDrawer(boolean animated) {
        mContainer.openMenu(animated, velocity);
    }

    private void startLoadingScreen() {
        // At the fade start the container becomes visible and the drawer opens instantly. At the
        // end the drawer is set to close one second later, unless paid background recording is on,
        // the hint is off or the intro already ran. isMenuAnimationDone is true after every path,
        // and the login view resumes.
        animationFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out_long);

        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                mContainer.setVisibility(View.VISIBLE);
                showMenuDrawer(false); // 메뉴가 드로어가 열려야함.
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (!mainWindowCallbackListener.isPaidBackgroundRecording() && isUseMenuHint) {
                    if (!isMenuAnimationDone) {
                        handler.sendEmptyMessageDelayed(0x11, 1000); // 1초 후 메뉴 드로어가 닫혀야함.
                        isMenuAnimationDone = true;
                    }
                } else {
                    isMenuAnimationDone = true;
                }

                mLiveLoginView.onResume();
            }
        });

        mContainer.startAnimation(animationFadeOut);
    }

    private void startPreviewScreen() {
        // The help view is visible only for the length of the fade-in and goes away when it ends.
        animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                mHelpView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                mHelpView.setVisibility(View.GONE);
            }
        });

        mHelpView.startAnimation(animationFadeIn);
    }

    private void addCountMenuOpenFromUser() {
        // Read-increment-write of a stored counter with default 0, so the first open stores 1.
        int count = AutoBoyPerferernce.getInt(context, "PREF_MENU_DRAWER_OPEN_COUNT", 0);
        AutoBoyPerferernce.putInt(context, "PREF_MENU_DRAWER_OPEN_COUNT", count + 1);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void initThumbnailReview() {
        // Runs only once per window: the flag is set before the listener is added, so later mode-1
        // calls skip it.
        if (!isInitWindow) {
            isInitWindow = true;

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // An UNSPECIFIED spec ignores its size argument, so measure() with it yields
                    // each view's natural size.
                    final int max = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    final int margin = context.getResources().getDimensionPixelSize(R.dimen.timebar_margin);

                    if (!isPortraitMode()) {
                        LinearLayout control_bar_wrapper = (LinearLayout) rootView.findViewById(R.id.control_bar_wrapper);
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) control_bar_wrapper.getLayoutParams();

                        memory_available_capacity.measure(max, max);
                        // In landscape the control bar wrapper is lifted above the capacity text:
                        // a 30 px text and 8 px margin give a 38 px bottom margin.
                        flp.bottomMargin = memory_available_capacity.getMeasuredHeight() + margin;
                    }

                    updateThumbnailButton();

                    layout_time_wrapper.measure(max, max);
                    layout_time_wrapper.getMeasuredWidth();
                    int h = layout_time_wrapper.getMeasuredHeight();

                    LinearLayout layout_live_view_wrapper = (LinearLayout) rootView.findViewById(R.id.layout_live_view_wrapper);
                    FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) layout_live_view_wrapper.getLayoutParams();
                    // Pushes the live log below the time row: a 48 px row plus an 8 px margin
                    // gives a 56 px top margin.
                    flp.topMargin = h + margin;

                    // Removed after the first pass, so later layout changes do not redo these
                    // margins.
                    AndroidUtil.removeOnGlobalLayoutListener(rootView, this);
                }
            });
        }
    }

    @Override
    public void setWindowMode(int windowMode) {
        // Mode 1 shows the drawer container and triggers the one-time layout setup, mode 3 shows
        // only the floating view, and any other value hides both; the ad view and loading
        // indicator always get the new mode.
        currentWindowMode = windowMode;

        logger.e("currentWindowMode-->" + currentWindowMode);

        if (mAdvView != null) {
            mAdvView.setWindowMode(windowMode);
        }

        if (currentWindowMode == 1) {
            mFloatingView.setVisible(View.GONE);
            mContainer.setVisibility(View.VISIBLE);
            initThumbnailReview();
        } else if (currentWindowMode == 3) {
            mContainer.setVisibility(View.GONE);
            mFloatingView.setVisible(View.VISIBLE);
        } else {
            mContainer.setVisibility(View.GONE);
            mFloatingView.setVisible(View.GONE);
        }

        mLiveLoadingIndicator.setWindowMode(windowMode);
    }

    @Override
    public int getWindowMode() {
        return currentWindowMode;
    }

    @Override
    public void hideTitleBar() {
        // Visibility is only set when it differs, which avoids needless layout requests on every
        // recording-time tick.
        if (titleBar.getVisibility() != View.GONE) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTitleBar() {
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideOverlay() {
        hideControlBar();
        hideTitleBar();
        mCameraOptionsView.setVisible(View.GONE, false);
    }

    @Override
    public void showOverlay() {
        showTitleBar();
        showControlBar();
        mCameraOptionsView.setVisible(View.VISIBLE, false);
    }

    @Override
    public void toggleOverlay() {
        // The control bar's visibility decides the direction for the whole overlay, including the
        // title bar and camera options.
        if (controlBar.getVisibility() == View.VISIBLE) {
            hideOverlay();
        } else {
            showOverlay();
        }
    }

    @Override
    public void onTouchDown() {
        // Outside mode 3 a tap first closes an open log, then collapses the camera options list if
        // it had one open. Only when neither applies does it toggle the control bar, and only
        // while recording.
        if (getWindowMode() == 3) {
            mFloatingView.onTouchDown();
        } else {
            if (mLiveLogView.getVisibility() == View.VISIBLE) {
                mLiveLogView.setVisible(View.GONE);
            } else if (mCameraOptionsView.colapseListView()) {

            } else {
                if (mainWindowCallbackListener.isVideoRecording()) {
                    if (controlBar.getVisibility() == View.VISIBLE) {
                        hideControlBar();
                    } else {
                        showControlBar();
                    }
                }
            }
        }
    }

    @Override
    public void onFullScreenChanged() {
    }

    @Override
    public ImageView getThumbnailButton() {
        return review_thumbnail;
    }

    @Override
    public View getContainer() {
        return rootView;
    }

    @Override
    public void hideControlBar() {
        controlBar.setVisibility(View.GONE);
    }

    @Override
    public void showControlBar() {
        // While a camera option popup is open the control bar stays hidden even when asked to
        // show.
        if (!mCameraOptionsView.isOpen()) {
            controlBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemChanged(boolean isVideo) {
        // 여기서는 아무것도 안함
    }

    @Override
    public void setRecordingTypeText() {
        recording_type.setText(RecordPreferences.getCamcorderModeValue(context));
    }

    @Override
    public void setRecordingTitleText(final String message) {
        long currentTime = System.currentTimeMillis();
        // Prefixes the message with the current time formatted by DateUtil; with log entries
        // present, the "more" text is appended after " - " as a hint that tapping opens the log.
        String strStartTime = DateUtil.getAPMTime(context, currentTime);
        final String msg;

        if (mLiveLogView.getItemCount() > 0) {
            msg = String.format("%s  %s - %s", strStartTime, message, AndroidUtil.getString(context, R.string.text_more));
        } else {
            msg = String.format("%s  %s", strStartTime, message);
        }

        mTitleText.setText(msg);
    }

    @Override
    public void checkRecorderMode() {
        // 모드 인덱스 0: 로컬 녹화
        if (RecordPreferences.getCamcorderModeIndex(context) == 0) {
            mLiveLoginView.setVisibility(View.GONE);
            review_thumbnail.setVisibility(View.VISIBLE);

            // The refresh is posted to run after the current message, and only once the first
            // layout setup has set isInitWindow.
            if (isInitWindow) {
                review_thumbnail.post(new Runnable() {
                    @Override
                    public void run() {
                        updateThumbnailButton();
                    }
                });
            }
        } else {
            review_thumbnail.setVisibility(View.GONE);
            mLiveLoginView.setVisibility(View.VISIBLE);
        }

        if (RecordPreferences.getCamcorderModeIndex(context) == 0) {
            refreshMemoryStatus(mMemoryVo);
        } else {
            // Live modes show the surface's live info as the status text; a null result leaves the
            // previous status in place.
            String message = mSurfaceView.getLiveInfo();
            if (message != null) {
                setMemoryStatus(message, true);
            }
        }
    }

    @Override
    public void addLiveLog(LiveLogVo vo) {
        // A null entry is ignored; otherwise the entry is added and becomes the title text.
        if (vo != null) {
            mLiveLogView.addLog(vo);
            setRecordingTitleText(vo.getMessage());
        }
    }

    @Override
    public void onLogVisibilityChanged(int visibility) {
        // The title row is hidden while the log is shown, since both sit in the same area.
        if (visibility == View.VISIBLE) {
            rec_layout_title.setVisibility(View.GONE);
        } else {
            rec_layout_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCamcorderModeChanged() {
        mLiveLogView.setVisible(View.GONE);

        // While recording, the new mode is not applied here and a toast is shown instead;
        // onRecordingStoped later runs checkRecorderMode and setRecordingTypeText, which picks it
        // up.
        if (mainWindowCallbackListener.isVideoRecording()) {
            Common.toastGolbal(context, AndroidUtil.getString(context, R.string.message_camcorder_mode_changed), Toast.LENGTH_LONG);
        } else {
            checkRecorderMode();
            setRecordingTypeText();
        }
    }

    private class MyTouchListener implements View.OnTouchListener {
        /**
         * Set on the second pointer and cleared on the next first-finger down, so pinch events
         * never reach the gesture detector.
         */
        private boolean mScaleStarted = false;

        public boolean onTouch(View v, MotionEvent event) {
            boolean bRet = true;

            // Once a second pointer goes down, events are no longer
            // forwarded to the gesture detector.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mScaleStarted = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                mScaleStarted = true;
            }

            // Returns true only when the detector reports the event handled.
            if (!mScaleStarted && mGestureDetector.onTouchEvent(event)) {
                bRet = true;
            } else {
                bRet = false;
            }

            return bRet;
        }
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A copy via obtain is kept because the framework reuses MotionEvent objects after
         * dispatch; onScroll measures the slop against it.
         */
        private MotionEvent mDown;
        /**
         * Compared with the per-callback scroll distance from onScroll, in pixels, not with a
         * computed velocity.
         */
        private static final int SWIPE_VELOCITY_THRESHOLD = 2;
        /**
         * Minimum travel in pixels along the dominant axis, measured from the gesture's down
         * event, for a swipe.
         */
        private static final int SWIPE_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent ev) {
            mDown = MotionEvent.obtain(ev);

            mSwipeState = IDLE;
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap counts only if no swipe was recognized during the gesture.
            if (mSwipeState == IDLE) {
                onTouchDown();
            }

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            if ((e2.getEventTime() - e2.getDownTime() > SWIPE_TIME_OUT_MS)
                    || ((mSwipeState != IDLE) || (!mSwipeEnabled))) {

                return false;
            }

            // The slop check uses the stored down copy, while the direction and threshold checks
            // below use e1, the down event passed by the detector.
            int deltaX = (int) (e2.getX() - mDown.getX());
            int deltaY = (int) (e2.getY() - mDown.getY());
            if (e2.getActionMasked() == MotionEvent.ACTION_MOVE) {
                if ((Math.abs(deltaX) > mSlop)
                        || (Math.abs(deltaY) > mSlop)) {
                    try {
                        float diffY = e2.getY() - e1.getY();
                        float diffX = e2.getX() - e1.getX();

                        // The larger axis decides the direction: diffX=-150, diffY=30 and
                        // distanceX=-5 pass 150>100 and 5>2, and because diffX is negative the
                        // result is SWIPE_LEFT.
                        if (Math.abs(diffX) > Math.abs(diffY)) {
                            if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(distanceX) > SWIPE_VELOCITY_THRESHOLD) {
                                if (diffX > 0) {
                                    setSwipeState(e1, SWIPE_RIGHT);
                                } else {
                                    setSwipeState(e1, SWIPE_LEFT);
                                }
                            } else {
                                return false;
                            }
                        } else {
                            if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(distanceY) > SWIPE_VELOCITY_THRESHOLD) {
                                if (diffY > 0) {
                                    setSwipeState(e1, SWIPE_DOWN);
                                } else {
                                    setSwipeState(e1, SWIPE_UP);
                                }
                            } else {
                                return false;
                            }
                        }

                        // Once a swipe is recorded, mSwipeState is no longer IDLE, so the rest of
                        // the gesture's scrolls return false early.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return false;
        }

        private void setSwipeState(MotionEvent e1, int swipeState) {
            // The state is always recorded, which blocks taps and further swipes in this gesture,
            // but the swipe action only runs while recording.
            mSwipeState = swipeState;
            if (mainWindowCallbackListener.isVideoRecording()) {
                onSwipeDetected(e1, swipeState);
            }
        }
    }
}
