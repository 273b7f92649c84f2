/*
 * Keeps one named PowerManager wake lock per string key in a shared static map and creates each
 * lock lazily. getInstance creates a lock the first time a name is seen. forceStart acquires only
 * while the screen is off, and start and stop do the same only when isUseWakeLock is true. release
 * drops a name from the map only after a held lock was released; releaseAll releases without
 * removing, and freeAll releases and then empties the map.
 */
package com.rentatix.live.recode.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;

import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AutoBoyWakeLockManager {
	private static YWMLog logger = new YWMLog(AutoBoyWakeLockManager.class);
	static private Map<String, WakeLock> mWakeLockMap = new ConcurrentHashMap<String, WakeLock>();

	/**
	 * Starts false, so start and stop do nothing unless this is set to true.
	 */
	static private boolean isUseWakeLock = false;

	/**
	 * Returns true only if the screen was off and the timed acquire succeeded; with the screen on,
	 * nothing is acquired.
	 */
	static public boolean forceStart(Context context, final String name, final int timeout) {
		if (!AndroidUtil.isScreenOn(context)) {
			return getInstance(context, name).acquire(timeout);

		} else {
			return false;
		}
	}

	static public boolean forceStart(Context context, final String name) {
		if (!AndroidUtil.isScreenOn(context)) {
			return getInstance(context, name).acquire();

		} else {
			return false;
		}
	}

	/**
	 * The context is unused; this releases the named lock whatever isUseWakeLock is.
	 */
	static public void forceStop(Context context, final String name) {
		release(name);
	}

	/**
	 * 락을 획득한다.
	 */
	static public void start(Context context, final String name) {
		if (isUseWakeLock && !AndroidUtil.isScreenOn(context)) {
			getInstance(context, name).acquire();
		}
	}

	/**
	 * 락을 획득한다. 지정한 시간후 자동 반환한다.
	 */
	static public void start(Context context, final String name, final int timeout) {
		if (isUseWakeLock && !AndroidUtil.isScreenOn(context)) {
			getInstance(context, name).acquire(timeout);
		}
	}

	/**
	 * 락을 반환한다.
	 */
	static public void stop(Context context, final String name) {
		if (isUseWakeLock) {
			release(name);
		}
	}

	/**
	 * 관리중인 모든 잠금을 해제하고 인스턴스도 제거한다.
	 */
	static public int freeAll() {
		// The count is taken before releasing, so it includes locks that were not held: three
		// entries with one held return 3.
		int num = mWakeLockMap.size();
		releaseAll();
		mWakeLockMap.clear();
		return num;
	}

	static public WakeLock getInstance(Context context) {
		return getInstance(context, PowerManager.PARTIAL_WAKE_LOCK, context
				.getApplicationInfo().packageName);
	}

	static public WakeLock getInstance(Context context, int flag) {
		return getInstance(context, flag, context
				.getApplicationInfo().packageName);
	}
	
	/**
	 * The flag only matters when the name is new; a later call with the same name and another flag
	 * returns the existing lock unchanged.
	 */
	static public WakeLock getInstance(Context context, int flag, String name) {
		WakeLock instance = mWakeLockMap.get(name);
		if (instance == null) {
			instance = new WakeLock(context, name, flag);
			mWakeLockMap.put(name, instance);
		}

		return instance;
	}

	static public WakeLock getInstance(Context context, final String name) {
		return getInstance(context, PowerManager.PARTIAL_WAKE_LOCK, name);
	}

	static public int releaseAll() {
		int result = 0;
		if (mWakeLockMap != null) {
			for (WakeLock mWakeLock : mWakeLockMap.values()) {
				if (mWakeLock.release()) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * A lock that exists but is not held stays in the map, and false is returned.
	 */
	static public boolean release(final String name) {
		WakeLock mWakeLock = mWakeLockMap.get(name);

		if (mWakeLock != null && mWakeLock.release()) {
			mWakeLockMap.remove(name);
			return true;
		}
		return false;
	}

	static public class WakeLock {
		private volatile PowerManager.WakeLock wakeLock = null;

		private static boolean isChecked = false;
		private static boolean isGranted = false;

		WakeLock(Context context, final String name, int flag) {
			if (isAvailable(context)) {
				this.wakeLock = ((PowerManager) context
						.getSystemService(Context.POWER_SERVICE))
						.newWakeLock(flag, name);
			}
		}
		
		

		/**
		 * Checks the WAKE_LOCK permission once per process and caches the result in static fields.
		 * Without the permission the constructor leaves wakeLock null, and every acquire and
		 * release returns false.
		 */
		public static boolean isAvailable(Context context) {
			if (!isChecked) {
				isChecked = true;
				if (context.getPackageManager().checkPermission(
						Manifest.permission.WAKE_LOCK, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
					isGranted = true;
				}
			}
			return isGranted;
		}

		@SuppressLint("Wakelock")
		public boolean acquire() {
			// Skips a lock that is already held, so repeated calls do not stack acquisitions; the
			// timed overload below has no such check.
			if (wakeLock != null && !wakeLock.isHeld()) {
				try {
					wakeLock.acquire();
					return true;
				} catch (Exception e1) {
					logger.e("Unable to acquire wakelock, ignoring exception and proceeding", e1);
				}
			}
			return false;
		}

		@SuppressLint("Wakelock")
		public boolean acquire(final long timeout) {
			if (wakeLock != null) {
				try {
					wakeLock.acquire(timeout);
					return true;
				} catch (Exception e1) {
					logger.e("Unable to acquire wakelock, ignoring exception and proceeding", e1);
				}
			}
			return false;
		}

		public boolean release() {
			if (wakeLock != null && wakeLock.isHeld()) {
				try {
					wakeLock.release();
					return true;
				} catch (Exception e1) {
					logger.e("Caught exception while releasing the wakelock", e1);
				}
			}
			return false;
		}
	}
}
