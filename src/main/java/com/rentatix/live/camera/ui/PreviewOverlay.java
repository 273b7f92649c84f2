/*
 * Converts pinch gestures over a camera preview into zoom values for a listener. setupZoom
 * supplies the range, the starting value and the listener, and onPreviewAreaChanged supplies the
 * rectangle a pinch must start in. Until a listener is set, touches are not claimed. Each touch
 * goes to a ScaleGestureDetector, whose callbacks move mZoomValue and report it when it crosses a
 * whole step.
 */
package com.rentatix.live.camera.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A transparent view over the camera preview that turns a pinch inside the preview area into zoom
 * steps between 0 and the camera's maximum zoom.
 */
public class PreviewOverlay extends View {

	public interface OnZoomChangedListener {
		void onZoomStart();

		void onZoomEnd();

		void onZoomValueChanged(float ratio);
	}

	private final ScaleGestureDetector mScaleDetector;
	private final RectF mPreviewArea = new RectF();
	private OnZoomChangedListener mZoomListener;
	private float mZoomMax;
	private float mZoomValue;

	public PreviewOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Refusing here means the detector sends no onScale or onScaleEnd for this
				// gesture, which is why those callbacks use mZoomListener without a null check.
				if (mZoomListener == null || !mPreviewArea.contains(detector.getFocusX(), detector.getFocusY())) {
					return false;
				}
				mZoomListener.onZoomStart();
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Spreading the fingers by the whole preview width zooms over the whole range.
				float value = mZoomValue + (detector.getCurrentSpan() - detector.getPreviousSpan())
						/ Math.max(1f, mPreviewArea.width()) * mZoomMax;
				// Example: with mZoomMax 10 and a preview 1000 px wide, a 50 px spread adds 0.5;
				// the sum is then clamped to 0..mZoomMax.
				value = Math.max(0f, Math.min(mZoomMax, value));
				// Only crossing an integer is reported: 2.8 to 3.1 reports 3.1, while 3.1 to 3.6
				// reports nothing. The fraction is still kept, so slow pinches add up.
				if ((int) value != (int) mZoomValue) {
					mZoomListener.onZoomValueChanged(value);
				}
				mZoomValue = value;
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				mZoomListener.onZoomEnd();
			}
		});
	}

	public void setupZoom(float zoomMax, float zoomValue, OnZoomChangedListener listener) {
		mZoomMax = zoomMax;
		mZoomValue = zoomValue;
		mZoomListener = listener;
	}

	public void onPreviewAreaChanged(RectF previewArea) {
		mPreviewArea.set(previewArea);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Returns false until setupZoom has given a listener, so the overlay does not claim
		// touches before then.
		return mZoomListener != null;
	}
}
