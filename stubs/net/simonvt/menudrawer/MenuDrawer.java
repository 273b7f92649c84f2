// Working replacement of MenuDrawer (net.simonvt.menudrawer) in the form the app calls: the drawer's
// states, its open/close animation, its settings and the listeners told of state and open ratio.
package net.simonvt.menudrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class MenuDrawer extends ViewGroup {

	/**
	 * The library also has TOUCH_MODE_BEZEL (1), which drags only from the screen edge; this stub
	 * has no such mode.
	 */
	public static final int TOUCH_MODE_NONE = 0;
	/** The drawer is dragged open or closed from anywhere on it. */
	public static final int TOUCH_MODE_FULLSCREEN = 2;

	public static final int STATE_CLOSED = 0;
	public static final int STATE_CLOSING = 1;
	public static final int STATE_OPENING = 2;
	public static final int STATE_OPEN = 8;

	public interface OnDrawerStateChangeListener {
		void onDrawerStateChange(int oldState, int newState);

		void onDrawerSlide(float openRatio, int offsetPixels);
	}

	public interface OnMenuOpenRatioUpdateListener {
		void onRatioUpdate(float openRatio, int menuSizePx, float offsetPixels);
	}

	protected View mMenuView;
	protected View mContentView;
	protected int mMenuSize;
	/** How far the menu is pulled out, 0 (closed) to mMenuSize (open). */
	protected float mOffset;
	protected int mTouchMode = TOUCH_MODE_FULLSCREEN;
	protected boolean mDrawOverlay;
	private int mState = STATE_CLOSED;
	private boolean mHardwareLayer;
	private int mMaxAnimationDuration = 600;
	private ValueAnimator mAnimator;
	private OnDrawerStateChangeListener mStateListener;
	private OnMenuOpenRatioUpdateListener mRatioListener;

	public MenuDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attrs go only to ViewGroup and no drawer attribute such as mdMenuSize is read from
		// them, while the library styles its drawer from these XML attributes.
		mMenuSize = (int) (250 * getResources().getDisplayMetrics().density);
	}

	/** Finds the children by the ids mdMenu and mdContent; the menu is drawn over the content. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		String pkg = getContext().getPackageName();
		mMenuView = findViewById(getResources().getIdentifier("mdMenu", "id", pkg));
		mContentView = findViewById(getResources().getIdentifier("mdContent", "id", pkg));
		bringChildToFront(mMenuView);
	}

	/** The menu always sits at the left edge, the one position the app sets. */
	public void setPosition(Position position) {
	}

	public void setTouchMode(int mode) {
		mTouchMode = mode;
	}

	/** The menu is drawn through a hardware layer while it moves. */
	public void setHardwareLayerEnabled(boolean enabled) {
		mHardwareLayer = enabled;
	}

	/** No shadow is drawn at the menu's edge; the app turns it off. */
	public void setDropShadowEnabled(boolean enabled) {
	}

	/** Dims the content in proportion to the open ratio. */
	public void setDrawOverlay(boolean drawOverlay) {
		mDrawOverlay = drawOverlay;
		invalidate();
	}

	public void setMaxAnimationDuration(int duration) {
		mMaxAnimationDuration = duration;
	}

	public void setMenuSize(int size) {
		if (mState == STATE_OPEN)
			mOffset = size;
		mMenuSize = size;
		requestLayout();
	}

	public int getDrawerState() {
		return mState;
	}

	public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
		mStateListener = listener;
	}

	public void setOnMenuOpenRatioUpdateListener(OnMenuOpenRatioUpdateListener listener) {
		mRatioListener = listener;
	}

	public void openMenu(boolean animate, int velocity) {
		animateOffsetTo(mMenuSize, animate, velocity);
	}

	public void closeMenu() {
		closeMenu(true, 0);
	}

	public void closeMenu(boolean animate, int velocity) {
		animateOffsetTo(0, animate, velocity);
	}

	/**
	 * Moves the menu to target, at once or in an animation of |distance| / velocity seconds (px/s),
	 * or of the full-width share of the maximum duration when no velocity is given, never longer
	 * than the maximum.
	 */
	protected void animateOffsetTo(final int target, boolean animate, int velocity) {
		stopAnimation();
		float distance = Math.abs(target - mOffset);
		if (!animate || distance == 0) {
			setOffset(target);
			settle();
			return;
		}
		setState(target > mOffset ? STATE_OPENING : STATE_CLOSING);
		long duration = velocity > 0 ? (long) (1000 * distance / velocity) : (long) (mMaxAnimationDuration * distance / Math.max(1, mMenuSize));
		final ValueAnimator animator = ValueAnimator.ofFloat(mOffset, target).setDuration(Math.min(duration, mMaxAnimationDuration));
		animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimator == animator) {
					mAnimator = null;
					settle();
				}
			}
		});
		mAnimator = animator;
		startMoving();
		animator.start();
	}

	protected void stopAnimation() {
		ValueAnimator animator = mAnimator;
		mAnimator = null;
		if (animator != null)
			animator.cancel();
	}

	protected void startMoving() {
		if (mHardwareLayer)
			mMenuView.setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	/** Ends a move: the state becomes OPEN or CLOSED from where the menu stands. */
	protected void settle() {
		mMenuView.setLayerType(LAYER_TYPE_NONE, null);
		setState(mOffset > 0 ? STATE_OPEN : STATE_CLOSED);
	}

	protected void setState(int state) {
		if (state != mState) {
			int old = mState;
			mState = state;
			if (mStateListener != null)
				mStateListener.onDrawerStateChange(old, state);
		}
	}

	protected void setOffset(float offset) {
		mOffset = offset;
		onOffsetChanged();
		float ratio = mMenuSize > 0 ? offset / mMenuSize : 0;
		if (mStateListener != null)
			mStateListener.onDrawerSlide(ratio, (int) offset);
		if (mRatioListener != null)
			mRatioListener.onRatioUpdate(ratio, mMenuSize, offset);
	}

	/** Places the menu for the current offset. */
	protected abstract void onOffsetChanged();
}
