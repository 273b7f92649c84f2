/*
 * Draws a gauge needle as one line from a fixed center point to an end point computed from a
 * speed. setUnit sets the radians per unit of speed. Each updateSpeed call then rotates a fixed
 * needle vector by speed times that step, converts the result to pixels and redraws. Nothing is
 * drawn until the first updateSpeed call.
 */
package com.rentatix.live.recode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class CompassView extends View {

	/**
	 * Needle center in dp; the constructors and updateSpeed multiply it by the display density to
	 * get pixels.
	 */
	private final int CENTER_X = 85;
	private final int CENTER_Y = 84;
	private boolean isInitialize = false ;
	private int mX1 = 0;
	private int mY1 = 0;
	private int mX2 = 0;
	private int mY2 = 0;
	private float mDensity;
	private double mUnitAngle;
	private Paint paint;
	
	private boolean isMileYard = false;

	public CompassView(Context c) {
		super(c);

		Resources res = c.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		mDensity = metrics.density;

		mX1 = (int) (mDensity * CENTER_X);
		mY1 = (int) (mDensity * CENTER_Y);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5.0f);
		paint.setColor(0x88FF0000);
	}

	public CompassView(Context c, AttributeSet attrs) {
		super(c, attrs);

		Resources res = getContext().getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		mDensity = metrics.density;

		mX1 = (int) (mDensity * CENTER_X);
		mY1 = (int) (mDensity * CENTER_Y);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		// The one-argument constructor uses a fixed 5 px stroke, while this one scales the stroke
		// with density.
		paint.setStrokeWidth(3 * mDensity);
		paint.setColor(0x88FF0000);
	}
	
	@Override
	public void draw(Canvas canvas) {
		if(isInitialize) canvas.drawLine(mX1, mY1, mX2, mY2, paint);
		super.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Ignores the measure specs and always asks for 169 by 129 dp.
		int height = (int) (mDensity * 129);
		int width = (int) (mDensity * 169);
		
		setMeasuredDimension(width, height);
	}

	public void setUnit(boolean isHdpi) {
		int value = isHdpi?240:160;
		// sweep angle of the needle divided into per-unit steps
		mUnitAngle = 2*Math.atan2(33, 55);
		// 2*atan2(33, 55) is about 1.08 rad, and adding 3.14 gives about 4.22 rad. Divided by 160
		// that is about 0.026 rad per unit, or about 0.018 with 240.
		mUnitAngle = (mUnitAngle + 3.14)/value;
		
		Log.d("TEST","mUnitAngle:"+mUnitAngle);
	}

	public void updateSpeed(double speed) {
		double h = -55;
		double v = -33;
		
		// mUnitAngle stays 0 until setUnit runs, and in that case every speed leaves the needle at
		// its zero position.
		double newSpeed = speed * mUnitAngle;

		// rotate the needle vector (h, v) by the speed angle
		double newX = h * Math.cos(newSpeed) - v * Math.sin(newSpeed);
		double newY = h * -Math.sin(newSpeed) - v * Math.cos(newSpeed);

		mX2 = (int)((newX + CENTER_X) * mDensity);
		// Screen y grows downward, hence the negated newY. At speed 0 the end is (30, 51) dp, up
		// and left of the center (85, 84).
		mY2 = (int)((-newY + CENTER_Y) * mDensity);
		
		Log.d("TEST","mX2:"+mX2+",mY2:"+mY2);
		
		isInitialize = true;
		invalidate();
	}

}
