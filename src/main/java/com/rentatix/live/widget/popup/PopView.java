/*
 * Thin subclass of PopupWindows that keeps the anchor view and exposes the base mWindow under the
 * name window; preShow() passes -1 to the base preShow.
 */
package com.rentatix.live.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.rentatix.live.common.core.PopupWindows;

/**
 * A PopupWindows bound to an anchor view, under the names Pop uses.
 */
public class PopView extends PopupWindows {

	protected View anchor;
	protected PopupWindow window;

	public PopView(Context context, View anchor) {
		super(context);
		this.anchor = anchor;
		this.window = mWindow;
	}

	protected void preShow() {
		preShow(-1);
	}
}
