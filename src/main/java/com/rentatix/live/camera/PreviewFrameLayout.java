/*
 * A FrameLayout that passes each size change, new width and height only, to every registered
 * listener in registration order. Listeners are never removed.
 */
package com.rentatix.live.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rentatix.live.common.YWMLog;

import java.util.ArrayList;

// Frame layout that reports its size changes to registered listeners.
public class PreviewFrameLayout extends FrameLayout {

	private final YWMLog logger = new YWMLog(PreviewFrameLayout.class);

	private double mAspectRatio;

	private ArrayList<OnSizeChangedListener> mListeners = new ArrayList<OnSizeChangedListener>();

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(double r) {
	}

	public void addOnSizeChangedListener(OnSizeChangedListener listener) {
		mListeners.add(listener);
	}

	public interface OnSizeChangedListener {
		void onSizeChanged(int width, int height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		if (mListeners != null) {
			for (OnSizeChangedListener e : mListeners) {
				e.onSizeChanged(w, h);
			}
		}

	}
}
