/*
 * An ImageView that, while isRoundable is true, draws each bitmap it receives as a
 * RoundedBitmapDisplayer.RoundedDrawable, using roundValue as the corner radius and the given
 * margin. setImageResource decodes the resource into a bitmap, and setImageDrawable unwraps a
 * BitmapDrawable; both then go through setImageBitmap, which does the rounding. Other drawable
 * types pass through unrounded. A null bitmap or drawable leaves the current image in place.
 * Changes to roundValue, margin or isRoundable affect only images set afterwards.
 */
package com.rentatix.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageViewRounded extends ImageView {

	private int roundValue = 200;
	private int margin = 0;
	
	private boolean isRoundable = true;

	public ImageViewRounded(Context context) {
		super(context);
	}
	
	public ImageViewRounded(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			Drawable drawable;
			if(isRoundable){
				drawable = new RoundedBitmapDisplayer.RoundedDrawable(bm, roundValue, margin);
				super.setImageDrawable(drawable);
			}else{
				super.setImageBitmap(bm);
			}
		}
	}

	public void setImageDrawable(Drawable drawable) {
		if (drawable != null) {
			if(isRoundable){
				if (drawable instanceof BitmapDrawable) {
	                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
	                setImageBitmap(bitmap);
	            } else {
	            	super.setImageDrawable(drawable);
	            }
			}else{
				super.setImageDrawable(drawable);
			}
		}
	}

	public void setImageResource(int resId) {
		if(isRoundable){
			// BitmapFactory.decodeResource returns null for a resource it cannot decode as a
			// bitmap, and setImageBitmap then leaves the view unchanged.
			Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
	        setImageBitmap(bitmap);
		}else{
			super.setImageResource(resId);
		}
    }

	public int getRoundValue() {
		return roundValue;
	}

	public void setRoundValue(int roundValue) {
		this.roundValue = roundValue;
	}
	
	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public boolean isRoundable() {
		return isRoundable;
	}

	public void setRoundable(boolean isRoundable) {
		this.isRoundable = isRoundable;
	}
}
