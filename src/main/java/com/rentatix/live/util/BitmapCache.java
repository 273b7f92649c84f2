/*
 * Keeps bitmaps in memory by integer key, capped at half the maximum heap; the constructor and
 * sizeOf both count in kilobytes, so the cap and each entry's size use the same unit.
 */
package com.rentatix.live.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache extends LruCache<Integer, Bitmap> {

	private static final int MEMORY_FACTOR = 1024 * 2;	
	private static final int KILO = 1024;
	
	public BitmapCache(){
		super((int) (Runtime.getRuntime().maxMemory() / MEMORY_FACTOR));
	}	
    
    @Override
    protected int sizeOf(Integer key, Bitmap value) { 
    	return (value.getRowBytes() * value.getHeight()) / KILO; 
    }
    
}
