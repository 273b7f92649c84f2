package com.rentatix.live;

/**
 * Exposes the app's internal permission name as a string constant.
 */
public final class Manifest {
	public static final class permission {
		public static final String INTERNAL = "com.rentatix.live.permission.INTERNAL";
	}
}
