/*
 * An ImageView drawn through its own Matrix. fitImage resets the matrix to a centred fit when the
 * drawable or size changes, and the scale and gesture detectors post scales and translations on
 * it. applyMatrix then pulls the result back onto the view after each change. zoom tracks the
 * scale relative to the fit, so pinches stay between 1 and maxZoom.
 */
package com.rentatix.live.common.core;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView whose picture fits the view and can be pinch-zoomed (up to setMaxZoom) and dragged
 * while zoomed; a single tap goes to the ImageTouchListener.
 */
public class GestureImageView extends ImageView {

	public interface ImageTouchListener {
		void onClick(View v, MotionEvent e);
	}

	private final Matrix matrix = new Matrix();
	private float maxZoom = 3f;
	/** Zoom over the fitted picture: 1 is fitted. */
	private float zoom = 1f;
	private ImageTouchListener imageTouchListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Example: at zoom 2.5 with maxZoom 3, a factor of 1.5 is cut to 1.2, giving 3;
				// from zoom 1.5, a factor of 0.5 is raised to 0.667, giving 1.
				float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (imageTouchListener != null) {
					imageTouchListener.onClick(GestureImageView.this, e);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are previous minus current position, so they are negated.
				// applyMatrix then recentres any axis where the picture fits, so a fitted picture
				// does not move.
				matrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	public void setImageTouchListener(ImageTouchListener imageTouchListener) {
		this.imageTouchListener = imageTouchListener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new drawable starts fitted, at zoom 1.
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed the view keeps the drag; fitted, the pager may take a horizontal swipe.
		getParent().requestDisallowInterceptTouchEvent(zoom > 1f || event.getPointerCount() > 1);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/** Centres the whole picture in the view (zoom 1). */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// Waits for a drawable with a real size and a laid-out view; a later call from
		// onSizeChanged or setImageDrawable fits it then.
		if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	/** Keeps the picture on screen: centred where smaller than the view, edge to edge elsewhere. */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// mapRect gives the picture's current bounds in view coordinates.
		matrix.mapRect(rect);
		matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float correction(float start, float end, int size) {
		if (end - start <= size) {
			// Example: in a view 500 wide, a picture 400 wide at left 30 gives 20, moving it to
			// 50..450.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		// Example: in a view 1000 wide, a picture from -200 to 900 gives 100, so its right edge
		// meets the view's.
		return end < size ? size - end : 0;
	}
}
