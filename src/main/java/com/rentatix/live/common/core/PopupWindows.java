/*
 * Wraps one PopupWindow shared with subclasses through mWindow: the constructor makes it,
 * setContentView and setBackgroundDrawable fill it, and preShow applies size, touch and animation
 * settings just before the subclass shows it. mBackground is read only in preShow, so a background
 * set after preShow takes effect only at the next preShow.
 */
package com.rentatix.live.common.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow wrapper for the camera setting popups: it wraps its content, takes focus and is
 * dismissed by a touch outside it. Subclasses set the content, call preShow and then show
 * mWindow where they need it.
 */
public class PopupWindows {

	protected PopupWindow mWindow;
	protected Drawable mBackground;

	public PopupWindows(Context context) {
		mWindow = new PopupWindow(context);
	}

	/**
	 * Readies the window before it is shown; animationStyle as PopupWindow.setAnimationStyle
	 * (-1 the default animation, 0 none).
	 */
	protected void preShow(int animationStyle) {
		// When no background was set, a transparent one is used so that only the content shows.
		mWindow.setBackgroundDrawable(mBackground != null ? mBackground : new ColorDrawable(Color.TRANSPARENT));
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		// Outside touches together with focus let a tap beside the popup, or the back key, dismiss
		// it.
		mWindow.setOutsideTouchable(true);
		mWindow.setAnimationStyle(animationStyle);
	}

	public void setBackgroundDrawable(Drawable background) {
		mBackground = background;
	}

	public void setContentView(View root) {
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	public boolean isWindowShown() {
		return mWindow.isShowing();
	}
}
