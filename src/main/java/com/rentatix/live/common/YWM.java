/*
 * Holds process-wide static settings and small app-level queries: the server URL that setServerUrl
 * may replace, whether the separate pro app is installed, the storage root check, and banner
 * creation unless the pro version is active. Nothing is cached; each query asks the package
 * manager or the application again.
 */
package com.rentatix.live.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.rentatix.live.R;
import com.rentatix.live.adv.AdvertizeManager;

import java.util.Collections;
import java.util.Set;

/**
 * App-wide settings and helpers: the server's base URL, the pro app, the storage root and ads.
 */
public class YWM {

	/** Placeholder base URL of the app's server until setServerUrl points it at a real one. */
	public static final String DEFAULT_SERVER_URI = "http://server.example";

	/** Base URL of the app's server, read by net.ServiceManager. */
	public static String SERVER_URI = DEFAULT_SERVER_URI;

	public static void setServerUrl(String url) {
		// Changes the URL for every later reader in the process; the new value is held only in
		// this static field.
		SERVER_URI = url;
	}

	public static boolean isProInstalled(Context context) {
		// Any installed version, even 0, counts, since only a missing package gives -1.
		return getProAppVersionCode(context) >= 0;
	}

	/**
	 * The version code of the pro app (the separate paid app whose licence unlocks the pro
	 * features), or -1 when it is not installed.
	 */
	@SuppressWarnings("deprecation")
	public static int getProAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(Constants.AUTOBOY_UNLOCK_PACKAGENAME, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * Makes the saved storage path the root of the app's folders while it can be written, and the
	 * default external storage otherwise.
	 */
	public static void checkSdCardPath(Context context) {
		Common.getGlobalApplicationContext(context).setSDCardPath(true);
	}

	/** Keywords added to every ad request. */
	public static Set<String> getKeywords() {
		// Collections.emptySet is immutable, so callers cannot add to it.
		return Collections.emptySet();
	}

	/**
	 * A banner in the activity's ad container (R.id.layout_ad_view); null in the pro version or when
	 * the screen has no container.
	 */
	public static AdvertizeManager addAdvertisement(Activity activity) {
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.layout_ad_view);
		// A screen without the container, or a pro user, gets no AdvertizeManager, so callers must
		// accept null.
		if (root == null || Common.getGlobalApplicationContext(activity).isProVersion()) {
			return null;
		}
		return new AdvertizeManager(activity, root);
	}

	public static AdvertizeManager addAdvertisement(Context context, ViewGroup root, long closeTimeMillis, boolean isTransCurentBackground,
			boolean isAdmobOnly, AdSize bannerSize, View.OnClickListener proClickListener, boolean isHideAfterClick) {
		// Passes every option straight through, with no pro-version or container check, unlike the
		// one-argument overload.
		return new AdvertizeManager(context, root, closeTimeMillis, isTransCurentBackground, isAdmobOnly, bannerSize, proClickListener,
				isHideAfterClick);
	}
}
