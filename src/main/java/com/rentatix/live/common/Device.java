/*
 * Reads the installed package's version through PackageManager, and basic device facts from Build
 * and TelephonyManager. Each getter queries afresh; the only state is the Context given to the
 * constructor.
 */
package com.rentatix.live.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The installed app's version and the device facts sent with the server logs.
 */
public class Device {

	private final Context context;

	public Device(Context context) {
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public int getPackageVersionCode() {
		PackageInfo info = getPackageInfo();
		// 0 stands for an unknown version when the package lookup fails.
		return info == null ? 0 : info.versionCode;
	}

	public String getPackageVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? null : info.versionName;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The SIM's ISO country code (e.g. "kr"); null without telephony.
	 */
	public String getSimCountryIso() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getSimCountryIso();
	}

	private PackageInfo getPackageInfo() {
		try {
			// Flags 0 asks only for the basic fields, which include versionCode and versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
