/*
 * A full-size overlay. The constructor builds a spinner centred above a white message and hides
 * the whole view. show sets or hides the message, raises the view above its siblings and reveals
 * it, and dismiss only hides it again. setEnableMask can be called at any time and lasts across
 * shows.
 */
package com.rentatix.live.common.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading spinner with a message, laid over the screen's rootPanel. With the mask enabled it
 * dims the screen and takes the touches meant for the views below while it shows. Hidden until
 * show is called.
 */
public class ProgressIndicator extends FrameLayout {

	private final TextView messageView;

	public ProgressIndicator(Context context) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		box.addView(messageView);
		addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setVisibility(View.GONE);
	}

	public void setEnableMask(boolean enableMask) {
		// 0x80000000 is black at half alpha. Being clickable is what makes the layer take touches,
		// so the views below get none.
		setBackgroundColor(enableMask ? 0x80000000 : Color.TRANSPARENT);
		setClickable(enableMask);
	}

	public void show(String message) {
		messageView.setText(message);
		messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
		// bringToFront keeps the overlay above siblings that were added after it.
		bringToFront();
		setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		setVisibility(View.GONE);
	}
}
