/*
 * A RelativeLayout that registers itself as its own touch listener in every constructor. On each
 * ACTION_DOWN it plays a 50 ms decelerating slide of 5 px to the right and 5 px down as press
 * feedback.
 */
package com.rentatix.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class MenuButtonLayout extends RelativeLayout implements View.OnTouchListener {

	private TranslateAnimation anim;

	public MenuButtonLayout(Context context) {
		super(context);
		setOnTouchListener(this);
	}

	public MenuButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	public MenuButtonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnTouchListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 눌러졋을때 효과
	    	anim = new TranslateAnimation(0, 5, 0, 5);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(50);
			this.startAnimation(anim);
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the layout's own onTouchEvent, and with
		// it any click listener, still runs.
		return false;
	}
}
