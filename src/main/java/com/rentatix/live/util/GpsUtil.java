/*
 * Picks the freshest cached fix across all location providers, and converts a Location into the
 * app's GpsData value.
 */
package com.rentatix.live.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.rentatix.live.vo.GpsData;

/**
 * Last-known locations.
 */
public class GpsUtil {

	/**
	 * The newest last-known fix over every provider (the more accurate one on a tie); null when
	 * there is none or location access is not granted.
	 */
	public static Location getLastKnownLocationByAll(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			Location location;
			try {
				// Each provider is asked only for its cached fix, so no new measurement is
				// started.
				location = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// A provider the app may not read is skipped, so one denial does not end the
				// search.
				continue;
			}
			if (location != null && (best == null || location.getTime() > best.getTime()
					|| (location.getTime() == best.getTime() && location.getAccuracy() < best.getAccuracy()))) {
				best = location;
			}
		}
		return best;
	}

	public static GpsData location2GpsData(Location location) {
		// The location must not be null; its fields go to GpsData in the order of the
		// constructor's arguments.
		return new GpsData(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getTime(),
				location.getSpeed(), location.getAccuracy(), location.getBearing());
	}
}
