/*
 * Writes a boolean as the int 1 or 0 and reads only 1 as true. Both calls must sit at the same
 * position in the parcel's order.
 */
package com.rentatix.live.util;

import android.os.Parcel;

/**
 * A boolean in a Parcel, written as an int 1 or 0.
 */
public class ParcelUtil {

	public static boolean getBoolean(Parcel in) {
		return in.readInt() == 1;
	}

	public static void putBoolean(Parcel dest, boolean value) {
		dest.writeInt(value ? 1 : 0);
	}
}
