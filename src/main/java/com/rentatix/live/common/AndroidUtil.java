/*
 * Static helpers over Android services and resources: device identity, screen geometry, audio
 * support, keyguard and screen state, widget presence and the app's chosen language. Each method
 * stands alone and they share no state. setLocale takes its choice from RecordPreferences and the
 * select_language_type array.
 */
package com.rentatix.live.common;

import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.rentatix.live.R;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.widget.AutoboyWidgetProvider;
import com.rentatix.live.vo.Size;

import java.util.Locale;

/**
 * Device and resource helpers used across the app.
 */
public class AndroidUtil {

	public static String getString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static String[] getStringArray(Context context, int arrayId) {
		return context.getResources().getStringArray(arrayId);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * The screen size turned to the camera's landscape orientation (x is the longer side), as the
	 * camera preview sizes are given.
	 */
	public static Point getCameraScreenPoint(Context context) {
		Size lcd = Common.getLcdSize(context);
		// Example: a portrait screen of 1080x1920 gives Point(1920, 1080), and a landscape one
		// gives the same.
		return new Point(Math.max(lcd.getWidth(), lcd.getHeight()), Math.min(lcd.getWidth(), lcd.getHeight()));
	}

	/**
	 * Kilobits per second for the bytes moved in elapsedMs; 0 when no time has passed.
	 */
	public static long internetSpeed(double elapsedMs, double bytes) {
		if (elapsedMs <= 0) {
			return 0;
		}
		// Bits per millisecond equal kilobits per second: 125000 bytes in 1000 ms gives 1000000 /
		// 1000 = 1000.
		return Math.round(bytes * 8 / elapsedMs);
	}

	public static boolean isAppWidgetInstalled(Context context) {
		int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AutoboyWidgetProvider.class));
		// True when at least one AutoboyWidgetProvider widget is placed on a home screen.
		return ids != null && ids.length > 0;
	}

	public static boolean isFullScreen(Window window) {
		return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	@SuppressWarnings("deprecation")
	public static boolean isKeyguardActive(Context context) {
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// Reports the keyguard's restricted input mode, for example while the lock screen is
		// showing.
		return keyguardManager.inKeyguardRestrictedInputMode();
	}

	/**
	 * The Galaxy S2 (GT-I9100, SHW-M250*) needs lower camcorder profiles.
	 */
	public static boolean isSamsungGalaxyS2() {
		String model = Build.MODEL;
		return model != null && (model.startsWith("GT-I9100") || model.startsWith("SHW-M250"));
	}

	@SuppressWarnings("deprecation")
	public static boolean isScreenOn(Context context) {
		return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
	}

	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// Before API 16 only removeGlobalOnLayoutListener exists; API 16 adds the renamed
		// removeOnGlobalLayoutListener.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	/**
	 * Applies the language chosen in the settings (an index into select_language_type) to the
	 * context's resources.
	 */
	@SuppressWarnings("deprecation")
	public static void setLocale(Context context) {
		String[] languages = getStringArray(context, R.array.select_language_type);
		int index = RecordPreferences.getLanguage(context);
		// An index outside the array leaves both the default locale and the resources unchanged.
		if (index < 0 || index >= languages.length) {
			return;
		}
		Locale locale = new Locale(languages[index]);
		// The JVM default locale is set too, so formatting that does not go through these
		// resources follows the same language.
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		// The configuration is copied before its locale is set, so the resources' own object
		// changes only through updateConfiguration.
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/**
	 * Whether AudioRecord accepts the rate with this channel setting (16-bit PCM).
	 */
	public static boolean validSampleRate(int audioSource, int channelConfig, int sampleRate) {
		// getMinBufferSize returns a negative error code for a rate or channel setting the device
		// does not support, so any positive size means the combination is accepted.
		return AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT) > 0;
	}
}
