/*
 * Shows a content view in the popup window inherited from PopView, tied to an anchor view: show
 * centres it, and showDropDwonAtBottom drops it below the anchor. Both methods call preShow, give
 * the content wrap-content layout params and measure it before the window is shown.
 */
package com.rentatix.live.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.rentatix.live.common.YWMLog;

public class Pop extends PopView{

	private final YWMLog logger = new YWMLog(Pop.class);
	
	private final Context context;
	
	private final View root;
	
	final private int STATUSBAR_HEIGHT = 25;
	
	private float screenDensity_ = 0;
	
	public Pop(View anchor, View content) {
		super(anchor.getContext(), anchor);
		context = anchor.getContext();
		root = content;
		screenDensity_ = context.getResources().getDisplayMetrics().density;
		setContentView(content);
	}
	
	public void show() {
		this.preShow();

		int[] location = new int[2];

		this.anchor.getLocationOnScreen(location);

		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Gravity.CENTER with zero offsets centres the popup within the window that holds the
		// anchor.
		this.window.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);

	}
	
	public void showDropDwonAtBottom(){
		this.preShow();

		int[] location = new int[2];

		// location receives the anchor's top-left screen coordinates. For an anchor at (100, 300)
		// sized 80 by 40, the update below moves the popup to (140, 340).
		this.anchor.getLocationOnScreen(location);

		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		this.window.showAsDropDown(this.anchor);
		
		// Focusability changes on a showing PopupWindow apply only on its next update call, which
		// follows below.
		window.setFocusable(true);
		logger.d("getTop():"+anchor.getTop());
		logger.d("getLeft():"+anchor.getLeft());
		// Re-places the popup at the anchor's horizontal centre, just below it on screen,
		// at a fixed 200 by 200 px.
		window.update(location[0] + anchor.getWidth() / 2, location[1] + anchor.getHeight(), 200, 200); // 업데이트되는 너비와 높이값
	}
}
