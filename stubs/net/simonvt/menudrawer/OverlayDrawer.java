// Working replacement of MenuDrawer's OverlayDrawer (net.simonvt.menudrawer): a drawer from XML whose
// menu (mdMenu) slides in from the left over the content (mdContent), dragged or animated.
package net.simonvt.menudrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OverlayDrawer extends MenuDrawer {

	private static final int MAX_OVERLAY_ALPHA = 185;

	private final int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;

	public OverlayDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuSize, MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mContentView.layout(0, 0, r - l, b - t);
		mMenuView.layout(0, 0, mMenuSize, b - t);
		onOffsetChanged();
	}

	@Override
	protected void onOffsetChanged() {
		mMenuView.setTranslationX(mOffset - mMenuSize);
		invalidate();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == mContentView && mDrawOverlay && mOffset > 0 && mMenuSize > 0)
			canvas.drawARGB((int) (MAX_OVERLAY_ALPHA * Math.min(1f, mOffset / mMenuSize)), 0, 0, 0);
		return more;
	}

	/** Takes over a horizontal drag, and a touch on the content beside an open menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return mOffset > 0 && ev.getX() > mOffset;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		}
		return false;
	}

	/** A drag follows the finger and settles open or closed by where it is let go; a tap beside an open menu closes it. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mTouchMode != TOUCH_MODE_NONE || mOffset > 0;
		case MotionEvent.ACTION_MOVE:
			if (mDragging || startDrag(ev)) {
				setOffset(Math.max(0, Math.min(mMenuSize, mOffset + ev.getX() - mLastX)));
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The speed of the release is never measured here, whereas the library's drawer reads
			// the fling velocity from a VelocityTracker and opens or closes by its direction.
			if (mDragging)
				animateOffsetTo(mOffset > mMenuSize / 2f ? mMenuSize : 0, true, 0);
			else if (mOffset > 0 && ev.getX() > mOffset)
				closeMenu();
			mDragging = false;
			break;
		}
		return true;
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (!mDragging && mTouchMode != TOUCH_MODE_NONE && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(ev.getY() - mDownY) && (dx > 0 ? mOffset < mMenuSize : mOffset > 0)) {
			mDragging = true;
			mLastX = ev.getX();
			stopAnimation();
			startMoving();
			// During a drag the state is OPENING or CLOSING by the drag's direction, while the
			// library reports STATE_DRAGGING (4), which this stub does not define.
			setState(dx > 0 ? STATE_OPENING : STATE_CLOSING);
		}
		return mDragging;
	}
}
