/*
 * Wraps the app's default SharedPreferences store behind static getters and setters for recording,
 * snapshot, streaming and device settings. Preference keys come from string resources, so a reader
 * and a writer share a value only when they use the same resource id. Many choices are kept as a
 * list index saved as text. Paired methods turn that index into a concrete number (seconds,
 * megabytes, pixel sizes, bitrates, JPEG quality) or into the entry at that position of a resource
 * string array. Writes use commit(); some setters return its result and others drop it, and the
 * CamcorderProfile helpers build value and title lists that must stay in the same order.
 */
package com.rentatix.live.recode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.CamcorderProfile;
import android.os.Build;
import android.preference.PreferenceManager;

import com.rentatix.live.R;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.UaTools;
import com.rentatix.live.common.YWMLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 기본 환경 설정 값 저장하는 클래스 <br/>
 */
@SuppressLint("NewApi")
public class RecordPreferences {
	/**
	 * Logs each resolution and frame rate parsed from the stored comma-separated lists in
	 * getVideoSizeList and getFrameRateList.
	 */
	private static final YWMLog logger = new YWMLog(RecordPreferences.class);

	/**
	 * 내부 공유 데이터를 읽는다 <br/>
	 * 
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static String getString(Context context, final String key, String defValue) {
		// Generic text read used by the video-size and frame-rate helpers below; defValue comes
		// back when the key is absent.
		return getDefaultSharedPreferences(context).getString(key, defValue);
	}

	/**
	 * 내부 쉐어드 프리프어런스 값을 저장 한다 <br/>
	 * 
	 * @param context
	 * @param key
	 *            값의 key
	 * @param data
	 * @return 결과는 boolean으로 반환
	 */
	public static boolean setString(Context context, final String key, String data) {
		// commit() writes synchronously and returns whether the write succeeded, and that boolean
		// is what this method hands back.
		return getDefaultSharedPreferences(context).edit().putString(key, data).commit();
	}

	/**
	 * Stores a real int, so the same key must be read with getInt; getString on an int entry
	 * throws ClassCastException.
	 */
	public static boolean setInt(Context context, final String key, int data) {
		return getDefaultSharedPreferences(context).edit().putInt(key, data).commit();
	}

	/**
	 * The third argument is only the default returned for a missing key; nothing is stored.
	 */
	public static int getInt(Context context, final String key, int data) {
		return getDefaultSharedPreferences(context).getInt(key, data);
	}

	/**
	 * 새로운 기능 뷰가 화면에 표시되었는지 여부를 반환 한다 <br/>
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNewFeatureView(Context context) {
		// Defaults to false, so on a fresh install the new-feature view counts as not yet shown.
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_is_new_feature_view), false);
	}

	/**
	 * 새로운 기능 뷰가 화면에 표시 했다는 것을 저장 한다 <br/>
	 * 
	 * @param context
	 * @param isShown
	 * @return
	 */
	public static boolean setNewFeatureView(Context context, boolean isShown) {
		return getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_is_new_feature_view), isShown).commit();
	}

	/**
	 * 동영상 녹화 중 미리보기를 표시 여부를 저장 <br/>
	 * 
	 * @param context
	 * @param isUse
	 */
	public static boolean setShowFloatingView(Context context, boolean isUse) {
		return getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_show_background_preview), isUse).commit();
	}

	/**
	 * 동영상 녹화 중 미리보기를 표시 여부를 반환 <br/>
	 * 
	 * @param context
	 */
	public static boolean isShowFloatingView(Context context) {
		// Defaults to true, so the floating view is shown until it is turned off.
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_show_background_preview), true);
	}

	/**
	 * 녹화시간을 상태바에 표시 <br/>
	 * 
	 * @param context
	 * @param isUse
	 */
	public static boolean setShowRecordingTimeInStatusbar(Context context, boolean isUse) {
		return getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_show_recording_time_statusbar), isUse).commit();
	}

	/**
	 * 녹화 시간을 상태바에 표시 여부 반환 <br/>
	 * 
	 * @param context
	 */
	public static boolean isShowRecordingTimeInStatusbar(Context context) {
		// Defaults to true, like the floating-view flag.
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_show_recording_time_statusbar), true);
	}

	/**
	 * 카독 사용시 자동으로 녹화 실행을 위해 사용 여부 확인
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isUseCardock(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_detect_cardoct), false);
	}

	public static void setUseCardock(Context context, boolean isUse) {
		// Unlike setNewFeatureView, the commit result is discarded, so the caller cannot see a
		// failed write.
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_detect_cardoct), isUse).commit();
	}

	public static int getCardockIndex(Context context) {
		// The event choice is stored as text; UaTools.getValue receives the stored string (null
		// when unset) with 0 as the default index.
		int index = UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_cardock_event), null), 0);
		return index;
	}

	public static void setCardockIndex(Context context, int index) {
		// Written with String.valueOf so the getString read in getCardockIndex matches the stored
		// type; switching to putInt would make that read throw.
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_cardock_event), String.valueOf(index)).commit();
	}

	/**
	 * 블루투스 기능 사용시 저장된 기기 목록을 반환 한다 <br/>
	 * 
	 * @param context
	 * @return
	 */
	public static String getBluetoothDeviceList(Context context) {
		// Returns the raw stored string, or null when nothing has been saved; its format is
		// whatever setBluetoothDeviceList was given.
		return getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_detect_bluetooth), null);
	}

	public static void setBluetoothDeviceList(Context context, String bluetoothList) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_detect_bluetooth), bluetoothList).commit();
	}

	public static String getSavePath(Context context) {
		// Null when no path is stored; getSaveFileSub, by contrast, falls back to a resource
		// string.
		return getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_save_path), null);
	}

	public static void setSavePath(Context context, String savePath) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_save_path), savePath).commit();
	}

	/**
	 * GPS 기반의 주행시 녹화 시작 및 중지 여부<br/>
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isUseLocationAutoStart(Context context) {
		// Location, background and boot auto-start flags all default to false.
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_detect_location), false);
	}

	/**
	 * 옵션에서 설정한 값 확인 <br/>
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAutoStartBackground(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_auto_start_background), false);
	}

	/**
	 * 백그라운드로 바로 돌입 설정 저장 <br/>
	 * 
	 * @param context
	 * @param isEnable
	 */
	public static void setAutoStartBackground(Context context, boolean isEnable) {
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_auto_start_background), isEnable).commit();
	}

	/**
	 * 자동 실행(부팅)<br/>
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAutoStart(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_auto_start), false);
	}

	public static int getCameraFlashType(Context context) {
		// Flash choice is an index kept as text, default 0.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_camera_flash), null), 0);
	}

	/**
	 * 파워 모드 사용 여부 확인 <br/>
	 * 
	 * @param context
	 */
	public static boolean isPowerMode(Context context) {
		// Defaults to true.
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_powermode), true);
	}

	public static void setFullScreen(Context context, boolean isFullScreen) {
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_fullscreen), isFullScreen).commit();
	}

	public static boolean isFullScreen(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_fullscreen), false);
	}

	public static boolean isUseAudio(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_useaudio), false);
	}

	public static void setUseAudio(Context context, boolean useaudio) {
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_useaudio), useaudio).commit();
	}

	public static void setUseAutoFocus(Context context, boolean useaudio) {
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_use_auto_focus), useaudio).commit();
	}

	public static boolean isUseZoom(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_use_zoom), false);
	}

	public static void setUseZoom(Context context, boolean useaudio) {
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_use_zoom), useaudio).commit();
	}

	public static int getZoomValue(Context context) {
		// Stored with putInt, unlike most index settings here, so setZoomValue and this read must
		// both stay int-typed.
		return getDefaultSharedPreferences(context).getInt(context.getString(R.string.preference_zoom_value), 0);
	}

	public static void setZoomValue(Context context, int zoomValue) {
		getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.preference_zoom_value), zoomValue).commit();
	}

	public static int getRecordInterval(Context context) {
		// Two-step lookup: the stored index (default 7) goes through getRecordInterval(int), so an
		// unset preference gives 3600.
		int index = getRecordIntervalIndex(context);
		return getRecordInterval(index);
	}

	public static int getRecordIntervalIndex(Context context) {
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_recordinterval), null), 7);
	}

	public static String getRecordIntervalValue(Context context) {
		int index = getRecordIntervalIndex(context);
		// The stored index is used directly into select_recordinterval, so it must lie within that
		// array or an ArrayIndexOutOfBoundsException is thrown.
		String[] strArray = AndroidUtil.getStringArray(context, R.array.select_recordinterval);
		return strArray[index];
	}

	public static void setRecordInterval(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_recordinterval), String.valueOf(index)).commit();
	}

	public static int getMaxFileAmountValue(Context context) {
		// Returns the stored list index (default 7), not a size; getMaxFileAmount(Context)
		// converts it to megabytes.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_maxfileamount), null), 7);
	}

	public static long getMaxFileAmount(Context context) {
		int index = getMaxFileAmountValue(context);
		// With the default index 7 this gives 10240 MB.
		return getMaxFileAmount(index);
	}

	public static void setVideoExtIndex(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_videoext), String.valueOf(index)).commit();
	}

	public static int getVideoExtIndex(Context context) {
		// Default index 2.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_videoext), null), 2);
	}

	public static int getVideoExt(Context context) {
		int index = getVideoExtIndex(context);

		// Indexes 0 through 2 pass through unchanged; any other value, negatives included,
		// collapses to 3.
		switch (index) {
			case 0: {
				return 0;
			}
			case 1: {
				return 1;
			}
			case 2: {
				return 2;
			}

			default:
				return 3;
		}
	}

	public static int getVideoQuality(Context context) {
		// Holds a quality number rather than a list position; the default 1000 equals the first
		// entry createVideoQuality always adds.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_quality), null), 1000);
	}

	public static String getVideoQualityString(Context context) {
		int index = getVideoQuality(context);
		// Returned as text so it can be compared with the strings produced by createVideoQuality.
		return Integer.toString(index);
	}

	public static void setVideoQuality(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_quality), String.valueOf(index)).commit();
	}

	public static boolean isUseBackgroundRecord(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_use_backgroundrecord), true);
	}

	/**
	 * 연속 녹화시간을 초로 변환
	 * 
	 * @param index
	 * @return
	 */
	public static int getRecordInterval(int index) {
		// 3600 is the fallback, so an index outside 0-12 behaves like index 7.
		int second = 3600;
		// Each case is a duration in seconds; for example index 8 gives 60 * 60 * 2 = 7200 and
		// index 12 gives 86400.
		switch (index) {
			case 0:
				second = 60 * 1;
				break;
			case 1:
				second = (60 * 5);
				break;
			case 2:
				second = (60 * 10);
				break;
			case 3:
				second = (60 * 20);
				break;
			case 4:
				second = (60 * 30);
				break;
			case 5:
				second = (60 * 40);
				break;
			case 6:
				second = (60 * 50);
				break;
			case 7:
				second = (60 * 60);
				break;
			case 8:
				second = (60 * 60 * 2);
				break;
			case 9:
				second = (60 * 60 * 3);
				break;
			case 10:
				second = (60 * 60 * 6);
				break;
			case 11:
				second = (60 * 60 * 12);
				break;
			case 12:
				second = (60 * 60 * 24);
				break;
			default:
				break;
		}
		return second;
	}

	/**
	 * 이벤트 녹화 시간을 초로 변환
	 * 
	 * @param index
	 * @return
	 */
	public static long getAccidentRecordTime(int index) {
		// The start value and the default branch both give 60, the same as index 3.
		long time = 60;
		// Indexes 0 to 11 rise from 5 to 3600; for example index 4 gives 60 * 3 = 180.
		switch (index) {
			case 0:
				time = 5;
				break;
			case 1:
				time = 10;
				break;
			case 2:
				time = 30;
				break;
			case 3:
				time = 60;
				break;
			case 4:
				time = (60 * 3);
				break;
			case 5:
				time = (60 * 5);
				break;
			case 6:
				time = (60 * 10);
				break;
			case 7:
				time = (60 * 20);
				break;
			case 8:
				time = (60 * 30);
				break;
			case 9:
				time = (60 * 40);
				break;
			case 10:
				time = (60 * 50);
				break;
			case 11:
				time = (60 * 60);
				break;

			default:
				time = 60;
				break;
		}
		return time;
	}

	public static String getAccidentRecordTimeStr(Context context, int index) {
		// Each branch spells out the duration getAccidentRecordTime returns for the same index,
		// with a unit word from resources, so both switches must change together.
		switch (index) {
			case 0:
				return "5" + AndroidUtil.getString(context, R.string.time_seconds);
			case 1:
				return "10" + AndroidUtil.getString(context, R.string.time_seconds);
			case 2:
				return "30" + AndroidUtil.getString(context, R.string.time_seconds);
			case 3:
				return "1" + AndroidUtil.getString(context, R.string.time_minute);
			case 4:
				return "3" + AndroidUtil.getString(context, R.string.time_minutes);
			case 5:
				return "5" + AndroidUtil.getString(context, R.string.time_minutes);
			case 6:
				return "10" + AndroidUtil.getString(context, R.string.time_minutes);
			case 7:
				return "20" + AndroidUtil.getString(context, R.string.time_minutes);
			case 8:
				return "30" + AndroidUtil.getString(context, R.string.time_minutes);
			case 9:
				return "40" + AndroidUtil.getString(context, R.string.time_minutes);
			case 10:
				return "50" + AndroidUtil.getString(context, R.string.time_minutes);
			case 11:
				return "1" + AndroidUtil.getString(context, R.string.time_hour);

			default:
				// Matches the 60-second fallback of getAccidentRecordTime.
				return "1" + AndroidUtil.getString(context, R.string.time_minute);
		}

	}

	/**
	 * 최대 파일 크기를 mb로 변환
	 * 
	 * @param index
	 * @return
	 */
	public static long getMaxFileAmount(int index) {
		// 5120 MB is the result for any index without a case, which includes index 6 and anything
		// above 18.
		long maxFilesizeMb = 5120;
		// Indexes 8-13 step by 5120 from 15360 to 40960, while 14-18 double from 4096 to 65536, so
		// index order is not size order.
		switch (index) {
			case 0:
				maxFilesizeMb = 100;
				break;
			case 1:
				maxFilesizeMb = 200;
				break;
			case 2:
				maxFilesizeMb = 500;
				break;
			case 3:
				maxFilesizeMb = 1024;
				break;
			case 4:
				maxFilesizeMb = 2048;
				break;
			case 5:
				maxFilesizeMb = 3072;
				break;
			case 7:
				maxFilesizeMb = 10240;
				break;
			case 8:
				maxFilesizeMb = (1024 * 15);
				break;
			case 9:
				maxFilesizeMb = (1024 * 20);
				break;
			case 10:
				maxFilesizeMb = (1024 * 25);
				break;
			case 11:
				maxFilesizeMb = (1024 * 30);
				break;
			case 12:
				maxFilesizeMb = (1024 * 35);
				break;
			case 13:
				maxFilesizeMb = (1024 * 40);
				break;
			case 14:
				maxFilesizeMb = (1024 * 4);
				break;
			case 15:
				maxFilesizeMb = (1024 * 8);
				break;
			case 16:
				maxFilesizeMb = (1024 * 16);
				break;
			case 17:
				maxFilesizeMb = (1024 * 32);
				break;
			case 18:
				maxFilesizeMb = (1024 * 64);
				break;
		}

		return maxFilesizeMb;
	}

	/**
	 * 파워 백그라운드 기본 설정 인덱스
	 * 
	 * @param context
	 * @return
	 */
	public static int getPowerStopSeconds(Context context) {
		// Returns the stored index (default 4), not seconds; getStopTimeValue maps that default to
		// 30.
		int seconds = UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_power_stop_seconds), null), 4);
		return seconds;
	}

	/**
	 * 배터리 부족시 백그라운드 실행 설정 인덱스
	 * 
	 * @param context
	 * @return
	 */
	public static int getBatteryStopSeconds(Context context) {
		// Default index 5, which getStopTimeValue turns into 60.
		int seconds = UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_battery_stop_seconds), null), 5);
		return seconds;
	}

	public static int getStopTimeValue(Context context, int selectedIndex) {
		// -1 is returned for any index without a case, including 0 and anything above 7, which
		// keeps it apart from the 0 that index 1 yields.
		int value = -1;
		switch (selectedIndex) {
			// 즉시 실행
			case 1:
				value = 0;
				break;
			case 2:
				value = 5;
				break;
			// 10초
			case 3:
				value = 10;
				break;
			// 30초
			case 4:
				value = 30;
				break;
			// 1분
			case 5:
				value = 60;
				break;
			// 2 분
			case 6:
				value = 60 * 2;
				break;
			// 5 분
			case 7:
				value = 60 * 5;
				break;
		}
		return value;
	}

	/**
	 * 배터리 최소 레벨 설정 인덱스 확인<br/>
	 * 
	 * @param context
	 * @return
	 */
	public static int getBatteryMinLevel(Context context) {
		// Stored index with default 2; getBatteryMinLevelValue maps it to a level.
		int index = UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_set_battery_min_level), null), 2);
		return index;
	}

	public static int getBatteryMinLevelValue(Context context) {
		// Start value and index 2 are both 5, so an unmatched index behaves like the default.
		int minValue = 5;
		int index = getBatteryMinLevel(context);
		switch (index) {
			case 0:
				minValue = 1;
				break;
			case 1:
				minValue = 3;
				break;
			case 2:
				minValue = 5;
				break;
			case 3:
				minValue = 10;
				break;
			case 4:
				minValue = 20;
				break;
			case 5:
				minValue = 30;
				break;
		}
		return minValue;
	}

	/**
	 * 스냅샷 저장 주기를 설정한다<br/>
	 * 
	 * @param context
	 * @param index
	 */
	public static void setSnapshotInterval(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_snapshot_interval), String.valueOf(index)).commit();
	}

	/**
	 * 스냅샷 저장 주기 확인<br/>
	 * 
	 * @param context
	 * @return
	 */
	public static int getSnapshotInterval(Context context) {
		// Default index 1, which getSnapshotIntervalValue turns into 10.
		int index = UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_snapshot_interval), null), 1);
		return index;
	}

	public static int getSnapshotIntervalValue(Context context) {
		// Unmatched indexes keep 10; for example index 7 gives 60 * 5 = 300.
		int Interval = 10;
		int index = getSnapshotInterval(context);
		switch (index) {
			case 0:
				Interval = 5;
				break;
			case 1:
				Interval = 10;
				break;
			case 2:
				Interval = 20;
				break;
			case 3:
				Interval = 30;
				break;
			case 4:
				Interval = 60;
				break;
			case 5:
				Interval = 60 * 2;
				break;
			case 6:
				Interval = 60 * 3;
				break;
			case 7:
				Interval = 60 * 5;
				break;
			case 8:
				Interval = 60 * 10;
				break;
		}
		return Interval;
	}

	/**
	 * 스냅샷 저장 해상도 설정<br/>
	 * 
	 * @param context
	 * @param index
	 */
	public static void setSnapshotResolution(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_snapshot_resolution), String.valueOf(index)).commit();
	}

	/**
	 * 스냅샷 저장 해상도 확인<br/>
	 * 
	 * @param context
	 * @return
	 */
	public static int getSnapshotResolution(Context context) {
		// Default index 3, which getSnapshotResolutionValue maps to 1280 x 720, the entry marked
		// as default in the list below.
		int index = UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_snapshot_resolution), null), 3);
		return index;
	}

	// <item>\u2012\u2012640 x 480</item> [ 0 ]
	// <item>\u2012\u2012960 x 720</item> [ 1 ]
	// <item>\u2012\u20121024 x 768</item> [ 2 ]
	// <item>★\u20121280 x 720</item> [ 3 ] - 기본값
	// <item>\u20121600 x 1200</item> [ 4 ]
	// <item>\u20122048 x 1152</item> [ 5 ]
	// <item>\u20122048 x 1536</item> [ 6 ]
	// <item>\u20122560 x 1920</item> [ 7 ]
	// <item>\u20123264 x 1836</item> [ 8 ]
	// <item>\u20122560 x 2176</item> [ 9 ]
	// <item>\u20122560 x 2448</item> [ 10 ]
	public static VideoSize getSnapshotResolutionValue(Context context) {
		// The case numbers follow the order of the listed resource items, so inserting an item
		// there means renumbering these cases.
		int index = getSnapshotResolution(context);

		VideoSize videoSize;

		switch (index) {
			case 0:
				videoSize = new VideoSize(640, 480);
				break;
			case 1:
				videoSize = new VideoSize(960, 720);
				break;
			case 2:
				videoSize = new VideoSize(1024, 768);
				break;
			case 3:
				videoSize = new VideoSize(1280, 720);
				break;
			case 4:
				videoSize = new VideoSize(1600, 1200);
				break;
			case 5:
				videoSize = new VideoSize(2048, 1152);
				break;
			case 6:
				videoSize = new VideoSize(2048, 1536);
				break;
			case 7:
				videoSize = new VideoSize(2560, 1920);
				break;
			case 8:
				videoSize = new VideoSize(3264, 1836);
				break;
			case 9:
				videoSize = new VideoSize(2560, 2176);
				break;
			case 10:
				videoSize = new VideoSize(2560, 2448);
				break;
			// An out-of-range index falls back to 1600 x 1200, the same as index 4, not to the
			// default index 3.
			default:
				videoSize = new VideoSize(1600, 1200);
				break;
		}

		return videoSize;
	}

	public static int getCameraFrontFacing(Context context) {
		// Reads through PreferenceManager directly, the same store getDefaultSharedPreferences
		// returns; the entry is an int, so setCameraFrontFacing must keep using putInt.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.preference_camera_facing_back), 0);
	}

	/**
	 * 전면 후면 카메라 선택<br/>
	 * 
	 * @param context
	 * @param frontFacing
	 */
	public static void setCameraFrontFacing(Context context, int frontFacing) {
		getDefaultSharedPreferences(context).edit().putInt(context.getString(R.string.preference_camera_facing_back), frontFacing).commit();
	}

	public static void setYoutubeAutoUpload(Context context, boolean isUse) {
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_youtube_auto_upload), isUse).commit();
	}

	public static boolean isYoutubeAutoUpload(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_youtube_auto_upload), false);
	}

	public static boolean isYoutubeIsUse3G(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_youtube_network), false);
	}

	public static boolean isYoutubeUploadSubtitles(Context context) {
		// Defaults to true.
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.prefkey_youtube_upload_caption), true);
	}

	public static int getSnapshotQuality(Context context) {
		// Default index 1, which gives JPEG quality 90 in getSnapshotQualityValue and "fine" in
		// getSnapshotQualityStrValue.
		int quality = UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_snapshot_quality), null), 1);
		return quality;
	}

	// 숫자로 표현한 스냅샷 퀄리티 (jpeg)
	public static int getSnapshotQualityValue(Context context) {
		int quality = getSnapshotQuality(context);
		// Maps the index onto a JPEG quality from 100 downward; any index other than 0-4 gives 20.
		switch (quality) {
			case 0:
				quality = 100;
				break;
			case 1:
				quality = 90;
				break;
			case 2:
				quality = 75;
				break;
			case 3:
				quality = 50;
				break;
			case 4:
				quality = 35;
				break;
			default:
				quality = 20;
				break;
		}
		return quality;
	}

	// 문자열로 표현한 스냅샷 퀄리티 (string)
	public static String getSnapshotQualityStrValue(Context context) {
		int quality = getSnapshotQuality(context);
		String sQuality;
		// Coarser than the numeric mapping: indexes 1 and 2 give "fine", 3 and 4 give "normal",
		// and any other index falls back to "fine" although its numeric quality is 20.
		switch (quality) {
			case 0:
				sQuality = "superfine";
				break;
			case 1:
				sQuality = "fine";
				break;
			case 2:
				sQuality = "fine";
				break;
			case 3:
				sQuality = "normal";
				break;
			case 4:
				sQuality = "normal";
				break;
			default:
				sQuality = "fine";
				break;
		}
		return sQuality;
	}

	public static String getSaveFileSub(Context context) {
		// Unlike getSavePath, an unset key yields the default_save_path resource string instead of
		// null.
		String path = getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_save_path_sub), AndroidUtil.getString(context, R.string.default_save_path));
		return path;
	}

	// 현재 디바이스 기본 언어 확인
	public static int getLanguage(Context context) {
		// 5 is the result when nothing is saved and the device language matches no entry, and it
		// is also the UaTools.getValue default for a saved value.
		int type = 5;

		// A saved choice takes priority; only when none exists does the device locale decide.
		String data = getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_select_language), null);
		if (data == null) {
			// 리소스 파일의 정보를 읽어서 현재 설정된 언어와 같은 언어를 검색 한다
			String[] languages = context.getResources().getStringArray(R.array.select_language_type);

			// Entries of select_language_type are compared with Locale.getLanguage(); the position
			// of the first equal entry becomes the index, e.g. a match at entry 2 returns 2.
			Locale locale = Locale.getDefault();
			int nSize = languages.length;
			for (int i = 0; i < nSize; i++) {
				if (locale.getLanguage().equals(languages[i])) {
					type = i;
					break;
				}
			}
		} else {
			type = UaTools.getValue(data, 5);
		}

		return type;
	}

	// 선택된 언어 인덱스를 저장 함
	public static void setLanguage(Context context, int language) {
		// Stored as text, matching the getString read in getLanguage.
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_select_language), String.valueOf(language)).commit();
	}

	// LED 불빛 사용 여부를 저장 함 (기본은 false)
	public static boolean setUseLedLight(Context context, boolean useLed) {
		return getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_use_led), useLed).commit();
	}

	public static boolean isUseLedLight(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_use_led), false);
	}

	// 에러 발생시 크래시 로그 전송 여부를 설정
	public static boolean setSendCrashes(Context context, boolean useSendLog) {
		return getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_send_crash), useSendLog).commit();
	}

	public static boolean isSendCrashes(Context context) {
		// Defaults to true.
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_send_crash), true);
	}

	/**
	 * 퍼셔렌스를 가지고 온다 <br/>
	 * 
	 * @param context
	 *            컨텍스트
	 * @return 기본 설정 반환
	 */
	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		// Shared entry point for the store; every accessor except getCameraFrontFacing goes
		// through here.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getDefaultVideoQuality(int cameraId, String oldQuality) {
		// The result depends only on oldQuality and the platform version.
		String quality = oldQuality;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Integer.valueOf throws NumberFormatException when oldQuality is not a whole number,
			// so callers must pass a numeric string such as one from createVideoQuality.
			int size = Integer.valueOf(quality);

			// A profile number the device does not report is replaced, e.g. oldQuality "6" on a
			// device without that profile returns QUALITY_HIGH as text.
			if (!CamcorderProfile.hasProfile(size)) {
				quality = Integer.toString(CamcorderProfile.QUALITY_HIGH);
			}
		} else {
			// hasProfile is only available from HONEYCOMB on, so older platforms always get
			// QUALITY_HIGH.
			quality = Integer.toString(CamcorderProfile.QUALITY_HIGH);
		}

		return quality;
	}

	/**
	 * Creates the video quality.
	 * 
	 * @return the string[]
	 */
	public static String[] createVideoQuality() {
		// The elements of the vector come from the
		// profiles defined in CamcorderProfile.java.

		List<String> items = new ArrayList<String>();
		// The first three entries are always added, so the array has at least three elements;
		// position 0 is 1000, the default of getVideoQuality.
		items.add(Integer.toString(1000));
		items.add(Integer.toString(CamcorderProfile.QUALITY_HIGH));
		items.add(Integer.toString(CamcorderProfile.QUALITY_LOW));

		// Optional profiles are checked in the fixed order 6, 5, 4, 3, then 7, then 2;
		// createVideoQualityTitle repeats exactly this order so that values and titles line up by
		// position.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (CamcorderProfile.hasProfile(6)) {
				items.add(Integer.toString(6));
			}
			if (CamcorderProfile.hasProfile(5)) {
				items.add(Integer.toString(5));
			}
			if (CamcorderProfile.hasProfile(4)) {
				items.add(Integer.toString(4));
			}
			if (CamcorderProfile.hasProfile(3)) {
				items.add(Integer.toString(3));
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			if (CamcorderProfile.hasProfile(7)) {
				items.add(Integer.toString(7));
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (CamcorderProfile.hasProfile(2)) {
				items.add(Integer.toString(2));
			}
		}

		String[] videoQualityStringList = new String[items.size()];
		items.toArray(videoQualityStringList);

		return videoQualityStringList;
	}

	public static String[] createVideoQualityTitle(Context context) {
		// select_quality must hold at least nine entries, because positions up to 8 are read.
		String[] titles = context.getResources().getStringArray(R.array.select_quality);

		// The elements of the vector come from the
		// profiles defined in CamcorderProfile.java.
		List<String> items = new ArrayList<String>();
		// The first three titles pair with 1000, QUALITY_HIGH and QUALITY_LOW from
		// createVideoQuality.
		items.add(titles[0]);
		items.add(titles[1]);
		items.add(titles[2]);

		// Same conditions and order as createVideoQuality: titles 3-6 pair with profiles 6, 5, 4
		// and 3, title 7 with profile 7 and title 8 with profile 2.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (CamcorderProfile.hasProfile(6)) {
				items.add(titles[3]);
			}
			if (CamcorderProfile.hasProfile(5)) {
				items.add(titles[4]);
			}
			if (CamcorderProfile.hasProfile(4)) {
				items.add(titles[5]);
			}
			if (CamcorderProfile.hasProfile(3)) {
				items.add(titles[6]);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			if (CamcorderProfile.hasProfile(7)) {
				items.add(titles[7]);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (CamcorderProfile.hasProfile(2)) {
				items.add(titles[8]);
			}
		}

		String[] videoQualityStringList = new String[items.size()];
		items.toArray(videoQualityStringList);

		return videoQualityStringList;
	}

	public static String getVideoQualityTitle(Context context, int index) {
		String title;
		String[] titles = context.getResources().getStringArray(R.array.select_quality);

		// Uses the same profile-to-title pairing as createVideoQualityTitle; anything unmatched,
		// including 1000, gets titles[0].
		if (index == CamcorderProfile.QUALITY_HIGH) {
			title = titles[1];
		} else if (index == CamcorderProfile.QUALITY_LOW) {
			title = titles[2];
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (index == 6) {
				title = titles[3];

			} else if (index == 5) {
				title = titles[4];
			} else if (index == 4) {
				title = titles[5];
			} else if (index == 3) {
				title = titles[6];
			} else if (index == 2) {
				title = titles[8];
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && index == 7) {
				title = titles[7];
			} else {
				title = titles[0];
			}
		} else {
			title = titles[0];
		}

		return title;
	}

	public static int getVideoEncordingBitrate(Context context) {
		// Default index 5.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_video_bitrate), null), 5);
	}

	public static int getVideoEncordingBitrateValue(Context context) {
		// The start value equals index 5's, so the default index and any unmatched index both give
		// 8000000; for example index 7 gives 13000000.
		int bitrate = 8000000;
		int index = getVideoEncordingBitrate(context);
		switch (index) {
			case 0:
				bitrate = 1000000;
				break;
			case 1:
				bitrate = 2000000;
				break;
			case 2:
				bitrate = 3000000;
				break;
			case 3:
				bitrate = 4000000;
				break;
			case 4:
				bitrate = 5000000;
				break;
			case 5:
				bitrate = 8000000;
				break;
			case 6:
				bitrate = 10000000;
				break;
			case 7:
				bitrate = 13000000;
				break;
			case 8:
				bitrate = 15000000;
				break;
			case 9:
				bitrate = 17000000;
				break;
			case 10:
				bitrate = 20000000;
				break;

		}
		return bitrate;
	}

	public static int getAudioQuality(Context context) {
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_audio_quality), null), 0);
	}

	// 선택된 동영상 해상도 값을 반환 한다
	public static String getSelectedVideoSizeValue(Context context) {
		// Raw text of the chosen resolution, or null when unset.
		return getString(context, context.getString(R.string.preference_selectedvideo_size_value), null);
	}

	// 동영상 해상도 값을 저장 한다
	public static void setSelectedVideoSizeValue(Context context, String value) {
		setString(context, context.getString(R.string.preference_selectedvideo_size_value), value);
	}

	// 지원하는 해상도 값을 반환 한다
	public static List<VideoSize> getVideoSizeList(Context context) {
		// The supported sizes are one comma-separated string written by setVideoSizeValues.
		String resolutionString = getString(context, context.getString(R.string.preference_video_size_values), null);

		List<VideoSize> list = null;
		if (resolutionString != null) {
			// Lower-casing and trimming apply to the whole string only, so a space after a comma
			// stays inside the piece given to the VideoSize constructor.
			String[] supportedStringList = resolutionString.toLowerCase().trim().split(",");
			if (supportedStringList != null && supportedStringList.length > 0) {
				list = new ArrayList<VideoSize>();
				for (String resolution : supportedStringList) {
					VideoSize videoSize = new VideoSize(resolution);
					list.add(videoSize);
					logger.i("resolution-->" + videoSize.getString());
				}
			}
		}
		// Null, not an empty list, when nothing is stored.
		return list;
	}

	// 지원하는 해상도 값을 문자열 목록으로 반환 한다
	public static List<String> getVideoSizeArray(Context context) {
		// Passes on the null result of getVideoSizeList, so callers must handle null.
		List<VideoSize> list = getVideoSizeList(context);
		List<String> stringList = null;
		if (list != null) {
			stringList = new ArrayList<String>();
			for (VideoSize videoSize : list) {
				stringList.add(videoSize.getString());
			}
		}
		return stringList;
	}

	// 현재 지원되는 해상도값중에서 선택된 해상도의 인덱스를 반환 한다
	public static int getSelectedVideoSizeIndex(Context context) {
		String selectedVideoSizeValue = RecordPreferences.getSelectedVideoSizeValue(context);
		// The stored text, possibly null, goes straight to the VideoSize constructor.
		final VideoSize selectedVideoSize = new VideoSize(selectedVideoSizeValue);
		int index = 0;
		if (selectedVideoSize != null) {
			List<VideoSize> videoSizeList = RecordPreferences.getVideoSizeList(context);
			if (videoSizeList != null) {
				int nSize = videoSizeList.size();
				VideoSize videoSize;
				// Takes the position of the first entry whose compare reports a match; with no
				// list or no match the result stays 0, so a missing selection looks like the first
				// supported size.
				for (int i = 0; i < nSize; i++) {
					videoSize = videoSizeList.get(i);
					if (videoSize.compare(selectedVideoSize)) {
						index = i;
						break;
					}
				}
			}
		}

		return index;
	}

	public static VideoSize getSelectedVideoSize(Context context) {
		String selectedVideoSizeValue = RecordPreferences.getSelectedVideoSizeValue(context);
		return new VideoSize(selectedVideoSizeValue);
	}

	// 환경 설정값으로 부터 지원되는 영상의 해상도 목록을 반환한다
	public static String getVideoSizeValues(Context context) {
		return getString(context, context.getString(R.string.preference_video_size_values), null);
	}

	public static void setVideoSizeValues(Context context, String videoSizeValues) {
		setString(context, context.getString(R.string.preference_video_size_values), videoSizeValues);
	}

	//  현재 설정된 단말기의 경우 해상도 설정 API가 지원되는지 확인한다
	public static boolean isSupportedVideoSize(Context context) {
		// Defaults to false until setSupportedVideoSize records otherwise.
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_issupported_videosize), false);
	}

	public static void setSupportedVideoSize(Context context, boolean isSupportedVideoSize) {
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_issupported_videosize), isSupportedVideoSize).commit();
	}

	public static VideoSize getVideoSize(Context context) {
		VideoSize videoSize;

		// Fixed size table chosen by the stored index (default 2); unmatched indexes also give 640
		// x 480.
		switch (getVideoSizeIndex(context)) {
			case 0:
				videoSize = new VideoSize(176, 144);// 낮은 해상도
				break;
			case 1:
				videoSize = new VideoSize(352, 288);// 보통 해상도
				break;
			case 2:
				videoSize = new VideoSize(640, 480);// 일반 해상도
				break;
			case 3:
				videoSize = new VideoSize(720, 480);// (DVD급) 고 해상도
				break;
			case 4:
				videoSize = new VideoSize(1280, 720);// HD (720P)
				break;
			case 5:
				videoSize = new VideoSize(1920, 1080);// FHD (1080P)
				break;
			default:
				videoSize = new VideoSize(640, 480);
				break;
		}

		return videoSize;
	}

	public static int getVideoSizeIndex(Context context) {
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_videosize), null), 2);
	}

	public static String getVideoSizeValue(Context context) {
		String[] strArray = AndroidUtil.getStringArray(context, R.array.select_videosize);
		// The stored index goes straight into select_videosize, so it must lie within that array.
		return strArray[getVideoSizeIndex(context)];
	}

	// 환경 설정값으로 부터 지원되는 프레임레이트 목록을 반환한다
	public static String getFrameRateValues(Context context) {
		return getString(context, context.getString(R.string.preference_framerate_values), null);
	}

	public static void setFrameRateValues(Context context, String videoSizeValues) {
		setString(context, context.getString(R.string.preference_framerate_values), videoSizeValues);
	}

	// 현재 설정된 단말기의 경우 프레임레이트 설정 API가 지원되는지 확인한다
	public static boolean isSupportedFrameRate(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_issupported_framerate), false);
	}

	public static void setSupportedFrameRate(Context context, boolean isSupport) {
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_issupported_framerate), isSupport).commit();
	}

	public static int getSelectedFrameRate(Context context) {
		// The selected rate is stored as text; UaTools.getValue gets 30 as the default.
		String selectedValue = getSelectedFrameRateValue(context);
		return UaTools.getValue(selectedValue, 30);
	}

	public static String getSelectedFrameRateValue(Context context) {
		return getString(context, context.getString(R.string.preference_framerate), null);
	}

	public static void setSelectedFrameRateValue(Context context, String value) {
		setString(context, context.getString(R.string.preference_framerate), value);
	}

	public static List<Integer> getFrameRateList(Context context) {
		String value = getString(context, context.getString(R.string.preference_framerate_values), null);

		List<Integer> list = null;
		if (value != null) {
			// Each piece goes through Integer.valueOf, which throws NumberFormatException for any
			// non-numeric piece, including one with a leading space such as " 30".
			String[] supportedStringList = value.toLowerCase().trim().split(",");
			if (supportedStringList != null && supportedStringList.length > 0) {
				list = new ArrayList<Integer>();
				int rate;
				for (String str : supportedStringList) {
					rate = Integer.valueOf(str);
					list.add(rate);
					logger.i("frameRate-->" + rate);
				}
			}
		}

		// Null when nothing is stored.
		return list;
	}

	public static List<Integer> getFrameRateArray(Context context) {
		List<Integer> list = getFrameRateList(context);
		return list;
	}

	// 현재 지원되는 프레임레이트 중에서 선택된 값의 인덱스를 반환 한다
	public static int getSelectedFrameRateIndex(Context context) {
		// Finds the position of the first equal rate; 0 when the list is null or the rate is
		// absent, e.g. a stored 24 against "15,30" gives 0.
		int frameRate = getSelectedFrameRate(context);
		List<Integer> list = RecordPreferences.getFrameRateList(context);
		int index = 0;
		if (list != null) {
			int nSize = list.size();
			int frame;
			for (int i = 0; i < nSize; i++) {
				frame = list.get(i);
				if (frameRate == frame) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	public static void setVodPublicIndex(Context context, int index) {
		// Goes through setString, so the index is stored as text, as getVodPublicIndex expects.
		setString(context, context.getString(R.string.preference_youtube_vod_is_public), Integer.toString(index));
	}

	public static int getVodPublicIndex(Context context) {
		// Default index 2, the same default used by getLivePublicIndex.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_youtube_vod_is_public), null), 2);
	}

	public static String getVodPublicValue(Context context) {
		String[] strArray = AndroidUtil.getStringArray(context, R.array.select_youtube_public);
		// The same stored position indexes select_youtube_public here and
		// select_youtube_public_status in getVodPublicStatus, so both arrays must share order and
		// length.
		return strArray[getVodPublicIndex(context)];
	}

	public static String getVodPublicStatus(Context context) {
		String[] strArray = AndroidUtil.getStringArray(context, R.array.select_youtube_public_status);
		return strArray[getVodPublicIndex(context)];
	}

	// 유튜브 공개 여부 확인
	public static boolean isYoutubeIsPublic(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_youtube_is_public), false);
	}

	public static boolean isUseMotionBackgroundMode(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_change_background_use_motion), true);
	}

	public static int getScreenOrientation(Context context) {
		// Default 0.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_screen_orientation_value), null), 0);
	}

	public static void setScreenOrientation(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_screen_orientation_value), String.valueOf(index)).commit();
	}

	public static boolean isPortraitMode(Context context) {
		int screenOrientationMode = getScreenOrientation(context);

		// Only indexes 1 and 3 count as portrait; 0, 2 and any other value do not.
		return (screenOrientationMode == 1 || screenOrientationMode == 3);
	}

	public static int getSnapshotMode(Context context) {
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_snap_shot_mode), null), 0);
	}

	public static void setSnapshotMode(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_snap_shot_mode), String.valueOf(index)).commit();
	}

	public static boolean isUseVideoStabilization(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_video_stabilization), false);
	}

	public static void setUseVideoStabilization(Context context, boolean isUse) {
		getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.preference_video_stabilization), isUse).commit();
	}

	public static void setCamcorderMode(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_recording_mode), String.valueOf(index)).commit();
	}

	public static int getCamcorderModeIndex(Context context) {
		// Default index 1.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_recording_mode), null), 1);
	}

	public static String getCamcorderModeValue(Context context) {
		int camcorderMode = getCamcorderModeIndex(context);
		String[] strArray = AndroidUtil.getStringArray(context, R.array.select_camcorder_mode);
		// The stored index goes straight into select_camcorder_mode, so it must lie within that
		// array.
		return strArray[camcorderMode];
	}

	public static String getCamcorderModeValue(Context context, int camcorderMode) {
		String[] strArray = AndroidUtil.getStringArray(context, R.array.select_camcorder_mode);
		// Same lookup with an index supplied by the caller.
		return strArray[camcorderMode];
	}

	public static int getDateType(Context context) {
		// Default index 4.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_timetype), null), 4);
	}

	public static int getLivePublicIndex(Context context) {
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_youtube_live_is_public), null), 2);
	}

	public static void setLivePublicIndex(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_youtube_live_is_public), String.valueOf(index)).commit();
	}

	public static String getLivePublicValue(Context context) {
		String[] strArray = AndroidUtil.getStringArray(context, R.array.select_youtube_public);
		// Uses the same pair of arrays as the VOD methods, indexed by the live setting's position.
		return strArray[getLivePublicIndex(context)];
	}

	public static String getLivePublicStatus(Context context) {
		String[] strArray = AndroidUtil.getStringArray(context, R.array.select_youtube_public_status);
		return strArray[getLivePublicIndex(context)];
	}

	public static boolean isUseGps(Context context) {
		// GPS and subtitle creation both default to true.
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_usegps), true);
	}

	public static boolean isAutoCreateSubtitle(Context context) {
		return getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_create_subtitle), true);
	}

	/**
	 * 라이브 스트리밍 영상 해상도 확인 <br/>
	 * 
	 * @param context
	 * @return
	 */
	public static int getLiveResolution(Context context) {
		// Returns the stored index (default 0), which getLiveResolutionValue uses as a position.
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_live_quality), null), 0);
	}

	/**
	 * 라이브 스트리밍 영상 해상도 설정 값 저장 <br/>
	 * 
	 * @param context
	 * @param index
	 */
	public static void setLiveResolutionIndex(Context context, int index) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_live_quality), String.valueOf(index)).commit();
	}

	/**
	 * 설정된 라이브 영상 해상도 반환 <br/>
	 * 
	 * @param context
	 * @return
	 */
	public static String getLiveResolutionValue(Context context) {
		String[] strArray = AndroidUtil.getStringArray(context, R.array.select_youtube_live_resolution);
		// The index must lie within select_youtube_live_resolution.
		return strArray[getLiveResolution(context)];
	}

	public static void setLiveTitle(Context context, String title) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_youtube_live_title), title).commit();
	}

	public static String getLiveTitle(Context context) {
		// Null until a title is stored.
		return getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_youtube_live_title), null);
	}

	public static void setVodTitle(Context context, String title) {
		getDefaultSharedPreferences(context).edit().putString(context.getString(R.string.preference_youtube_vod_title), title).commit();
	}

	public static String getVodTitle(Context context) {
		return getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_youtube_vod_title), null);
	}

	public static int getScreenOrientationInBackgroundMode(Context context) {
		return UaTools.getValue(getDefaultSharedPreferences(context).getString(context.getString(R.string.preference_screen_orientation_background_mode), null), 0);
	}

	public static int getScreenOrientationInBackgroundModeValue(Context context) {
		// Index 0 and any unmatched index give -1; index 1 gives 2 and index 2 gives 10.
		int screenOrientation = -1;
		int index = getScreenOrientationInBackgroundMode(context);
		switch (index) {
			case 0:
				screenOrientation = -1;
				break;
			case 1:
				screenOrientation = 2;
				break;
			case 2:
				screenOrientation = 10;
				break;
		}
		return screenOrientation;
	}
}
