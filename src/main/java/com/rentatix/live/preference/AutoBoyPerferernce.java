/*
 * Stores app settings, device capability flags and usage counters in the private SharedPreferences
 * file "CCTUBE_CONFIG" through static getter and setter pairs. Each call opens the file again, and
 * each write is saved with commit(). Most accessors accept a null context: writes are skipped and
 * reads return a fixed fallback. Beyond plain flags, a recording window is kept as a start date
 * plus an accumulated total, and the two always change together. The isEnable checks both test
 * that window and, when it is unset or has lapsed, restart it. Further counters decide a
 * full-screen ad interval, a rating prompt threshold and a running average of recorded file
 * amount.
 */
package com.rentatix.live.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentatix.live.common.YWMLog;
import com.rentatix.live.util.DateUtil;

/**
 * Every member is static and no value is cached in a field, so each read goes back to the
 * preferences file and sees the last committed write.
 */
public class AutoBoyPerferernce {

    public final static int expireLimitDate = 7; // expire일자
    public final static int leftMenuAnimCountLimit = 5; // 메뉴 애니메이션 재생 횟수

    /**
     * Compared with DateUtil.getTimeDiff between now and the stored last recording date. Once the
     * difference exceeds 1, both recording checks start a fresh window with a zero total.
     */
    private final static int BACKGROUND_RECORDING_TIME_LIMIT = 1;
    /**
     * isShowTimeFullScreenAD allows the ad once DateUtil.getTimeDiff from the stored ad time
     * exceeds 3.
     */
    private final static int SHOW_AD_TIME_LIMIT_HOURS = 3;
    private static final YWMLog logger = new YWMLog(AutoBoyPerferernce.class);

    /**
     * The string values are what is actually stored on disk. Renaming a constant is harmless, but
     * changing its string leaves earlier data under the old key, and reads then fall back to their
     * defaults.
     */
    private static final String PREF_ACCOUNT_NAME = "PREF_ACCOUNT_NAME";
    private static final String PREF_YOUTUBE_PLAYLIST_ID = "PREF_YOUTUBE_PLAYLIST_ID";
    private static final String PREF_YOUTUBE_CHANNEL_ID = "PREF_YOUTUBE_CHANNEL_ID";
    private static final String PREF_YOUTUBE_CHANNEL_ISLINKED = "PREF_YOUTUBE_CHANNEL_ISLINKED";
    private static final String PREF_YOUTUBE_LIVE_STARTED = "PREF_YOUTUBE_LIVE_STARTED";
    private static final String PREF_YOUTUBE_LAST_LIVE_DATA = "PREF_YOUTUBE_LAST_LIVE_DATA";
    private static final String PREF_IS_ENABLE_YOUTUBE_LIVE = "PREF_IS_ENABLE_YOUTUBE_LIVE";
    private static final String PREF_IS_PRO_VERSION = "PREF_IS_PRO_VERSION";
    private final static String PREF_PHOTO_CAPTURE_STARTED = "PREF_PHOTO_CAPTURE_STARTED";
    /**
     * Public keys can be passed to the generic putInt/getInt/putBoolean/getBoolean accessors. A
     * key must always be read with the type it was written with, because SharedPreferences throws
     * ClassCastException on a type mismatch.
     */
    public final static String PREF_IS_PRO_USER = "PREF_IS_PRO_USER";
    public final static String PREF_REQUEST_PRO_USER = "PREF_REQUEST_PRO_USER";

    private static final String PREF_BLUETOOTH_LIST = "PREF_BLUETOOTH_LIST";

    private final static String PREF_SETUP_DATE = "PREF_SETUP_DATE";
    private final static String PREF_UPDATE_DATE = "PREF_UPDATE_DATE";
    private final static String PREF_RECORDING_COUNT_FOR_RATING = "PREF_RECORDING_COUNT_FOR_RATING";
    private final static int RECORDING_FOR_RATING_LIMIT = 7;
    private static final String PREF_IS_RATING = "PREF_IS_RATING";
    private static final String PREF_IS_TESTED_ZOOM = "PREF_IS_TESTED_ZOOM";
    /**
     * The stored string ends in "_2", which the constant's name lacks, so this is a separate entry
     * from anything saved under the string without the suffix.
     */
    private static final String PREF_IS_FORCE_RESET_FLOTINGVIEW = "PREF_IS_FORCE_RESET_FLOTINGVIEW_2";
    public static final String PREF_IS_FORCE_SHOW_RECORDING_TIME = "PREF_IS_FORCE_SHOW_RECORDING_TIME_2";

    public static final String PREF_FORCE_REPLACE_VIDEO_SIZE = "PREF_FORCE_REPLACE_VIDEO_SIZE";

    public static final String PREF_LAST_RECORDING_DATE = "PREF_LAST_RECORDING_DATE";            // 오늘 녹화시간 reset 시
    public static final String PREF_RECORDING_TIME = "PREF_RECORDING_TIME";                      // 녹화 시간
    public static final String PREF_BACKGROUND_RECORDING_TIME = "PREF_BACKGROUND_RECORDING_TIME";   // 백그라운드 전용 녹화시간
    private static final String PREF_BACKGROUND_SELECTED_PACKAGE_NAME = "PREF_BACKGROUND_SELECTED_PACKAGE_NAME";   // 멀티테스크 사용자 selection
    private static final String PREF_SNAPSHOT_CAMERA_ERROR_COUNT = "PREF_SNAPSHOT_CAMERA_ERROR_COUNT";
    private static final String PREF_LEFT_MENU_ANIM_COUNT = "PREF_LEFT_MENU_ANIM_COUNT";                    // 왼쪽메뉴 애니메이션 active
    public static final String PREF_PICTURE_SIZES = "PREF_PICTURE_SIZES";
    private static final String PREF_IS_APPLY_VOD_PUBLIC = "PREF_IS_APPLY_VOD_PUBLIC";         // 기본송출 Vod Public 설정 적용
    private static final String PREF_IS_TESTED_VIDEO_ROTATION = "PREF_IS_TESTED_VIDEO_ROTATION";
    private static final String PREF_IS_AVAILABLE_VIDEO_ROTATION = "PREF_IS_AVAILABLE_VIDEO_ROTATION";
    public static final String PREF_IS_REPLACE_FRAMERATE = "PREF_IS_REPLACE_FRAMERATE";
    public static final String PREF_BACKGROUND_EXPIRE_DIALOG_COUNT = "PREF_BACKGROUND_EXPIRE_DIALOG_COUNT";
    public static final String PREF_MENU_DRAWER_OPEN_COUNT = "PREF_MENU_DRAWER_OPEN_COUNT"; // 왼쪽 메뉴 열기 횟수

    public static final String PREF_IS_REPLACE_VIDEO_SIZE = "PREF_IS_REPLACE_VIDEO_SIZE"; // 녹화 해상도 재설정
    public static final String PREF_ONE_MINUTE_FILE_AMOUNT = "PREF_ONE_MINUTE_FILE_AMOUNT";    // 1초 녹화 용량
    public final static String PREF_IS_RESET_GALAXY_S2 = "PREF_IS_RESET_GALAXY_S2";
    public final static String PREF_IS_INITIALIZE_VIDEO_ENCODER_H264 = "PREF_IS_INITIALIZE_VIDEO_ENCODER_H264";
    public final static String PREF_IS_INITIALIZE_VIDEO_ENCODER = "PREF_IS_INITIALIZE_VIDEO_ENCODER";
    public final static String PREF_IS_INITIALIZE_VIDEO_QUALITY = "PREF_IS_INITIALIZE_VIDEO_QUALITY";
    public final static String PREF_FULL_SCREEN_AD_TIME = "PREF_FULL_SCREEN_AD_TIME";
    public final static String PREF_IS_FORCE_FLOATING_VIEW = "PREF_IS_FORCE_FLOATING_VIEW";    // 강제적으로 플로팅 윈도우를 사용한다.

    public final static String PREF_IS_VIDEO_SNAPShOT_SUPPORT = "PREF_IS_VIDEO_SNAPShOT_SUPPORT";

    public final static String PREF_IS_REPLACE_VIDEO_SNAPShOT = "PREF_IS_REPLACE_VIDEO_SNAPShOT";

    public final static String PREF_IS_AVAILABLE_VIDEO_STABILIZATION = "PREF_IS_AVAILABLE_VIDEO_STABILIZATION";

    public final static String PREF_IS_REPLACE_VIDEO_STABILIZATION = "PREF_IS_REPLACE_VIDEO_STABILIZATION";
    /**
     * These stored strings leave out the "_POS" part of the constant names, so callers must use
     * the constants and not strings built from the names.
     */
    public final static String PREF_FLOATING_VIEW_POS_X = "PREF_FLOATING_VIEW_X";
    public final static String PREF_FLOATING_VIEW_POS_Y = "PREF_FLOATING_VIEW_Y";
    public final static String PREF_FLOATING_VIEW_SCALE = "PREF_FLOATING_VIEW_SCALE";

    public final static String PREF_CANCELD_VERSION_CODE = "PREF_CANCELD_VERSION_CODE";

    public final static String PREF_IS_SHOW_NEW_FEATURE = "PREF_IS_SHOW_NEW_FEATURE2";

    public final static String PREF_ISUPDATE_SAVEPATH = "PREF_ISUPDATE_SAVEPATH";
    /**
     * Passing null as liveEvent removes the key, because SharedPreferences treats a null string as
     * a removal, and getLiveEventData then returns null. With a null context the write is skipped
     * silently.
     */
    public static void setLiveEventData(Context context, String liveEvent) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putString(PREF_YOUTUBE_LAST_LIVE_DATA, liveEvent).commit();
        }
    }

    /**
     * Returns null both when nothing was stored and when context is null, so callers cannot tell
     * the two cases apart.
     */
    public static String getLiveEventData(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getString(PREF_YOUTUBE_LAST_LIVE_DATA, null) : null;
    }

    public static boolean isEnableYoutubeLive(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_ENABLE_YOUTUBE_LIVE, false) : false;
    }

    /**
     * Unlike most setters here, it returns the result of commit(). That result is false when the
     * write to storage failed, and false is also returned for a null context.
     */
    public static boolean setEnableYoutubeLive(Context context, boolean enableYoutubeLive) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                putBoolean(PREF_IS_ENABLE_YOUTUBE_LIVE, enableYoutubeLive).commit() : false;
    }

    public static boolean isPhotoCaptureStarted(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_PHOTO_CAPTURE_STARTED, false) : false;
    }

    /**
     * Returns the commit() result, which is false for a failed write and also for a null context.
     */
    public static boolean setPhotoCaptureStarted(Context context, boolean started) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                edit().putBoolean(PREF_PHOTO_CAPTURE_STARTED, started).commit() : false;
    }

    public static boolean isProVersion(Context context) {
        boolean result = false;
        if (context != null) {
            result = context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                    getBoolean(PREF_IS_PRO_VERSION, false);
        }
        return result;
    }

    public static void setProVersion(Context context, boolean isPro) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_PRO_VERSION, isPro).commit();
        }
    }

    /**
     * 0 stands for "never set", both for a missing key and for a null context, and the update date
     * getter below follows the same rule.
     */
    public static long getSetupDate(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getLong(PREF_SETUP_DATE, 0) : 0;
    }

    public static void setSetupDate(Context context, long date) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putLong(PREF_SETUP_DATE,date).commit();
        }
    }

    public static void setUpdateDate(Context context, long date) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putLong(PREF_UPDATE_DATE,date).commit();
        }
    }

    public static long getUpdateDate(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getLong(PREF_UPDATE_DATE, 0) : 0;
    }

    /**
     * Stores the caller's JSON text exactly as given, with no parsing or validation, so
     * getBluetoothList returns that text or null.
     */
    public static void setBluetoothList(Context context, String jsonString) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putString(PREF_BLUETOOTH_LIST,jsonString).commit();
        }
    }

    public static String getBluetoothList(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getString(PREF_BLUETOOTH_LIST, null) : null;
    }

    public static void setAccountName(Context context, String accountName) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putString(PREF_ACCOUNT_NAME,accountName).commit();
        }
    }

    public static String getAccountName(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getString(PREF_ACCOUNT_NAME, null) : null;
    }

    public static void setYoutubePlaylistId(Context context, String playlistId) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putString(PREF_YOUTUBE_PLAYLIST_ID,playlistId).commit();
        }
    }

    public static String getYoutubePlaylistId(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getString(PREF_YOUTUBE_PLAYLIST_ID, null) : null;
    }

    public static void setYoutubeChannelId(Context context, String channelId) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putString(PREF_YOUTUBE_CHANNEL_ID, channelId).commit();
        }
    }

    public static String getYoutubeChannelId(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getString(PREF_YOUTUBE_CHANNEL_ID, null) : null;
    }

    public static boolean isYoutubeChannelLinked(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_YOUTUBE_CHANNEL_ISLINKED, false) : false;
    }

    public static void setYoutubeChannelLinked(Context context, boolean isLinked) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_YOUTUBE_CHANNEL_ISLINKED, isLinked).commit();
        }
    }

    /**
     * Writes any int under any key in the same file. A key that also has a typed accessor, such as
     * PREF_BACKGROUND_EXPIRE_DIALOG_COUNT, is therefore shared by both paths.
     */
    public static void putInt(Context context, String key, int value){
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putInt(key, value).commit();
        }
    }

    /**
     * Returns defaultValue when context is null as well as when the key is absent.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getInt(key, defaultValue) : defaultValue;
    }

    public static void putBoolean(Context context, String key, boolean value){
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(key, value).commit();
        }
    }

    /**
     * Like getInt, the caller's default covers both a null context and a missing key. Typed
     * getters such as isTestedZoom hard-code their own defaults instead.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(key, defaultValue) : defaultValue;
    }

    public static boolean isTestedZoom(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_TESTED_ZOOM, false) : false;
    }

    public static void setTestedZoom(Context context, boolean isTested) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_TESTED_ZOOM, isTested).commit();
        }
    }

    /**
     * Defaults to true, so on a fresh preferences file this reports true until
     * setForceResetFlotingview(context, false) has been committed.
     */
    public static boolean isForceResetFlotingview(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_FORCE_RESET_FLOTINGVIEW, true) : true;
    }

    public static void setForceResetFlotingview(Context context, boolean reset) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_FORCE_RESET_FLOTINGVIEW, reset).commit();
        }
    }

    /**
     * A missing key yields false, but a null context yields true.
     */
    public static boolean isForceReplaceVideoSize(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_FORCE_REPLACE_VIDEO_SIZE, false) : true;
    }

    public static void setForceReplaceVideoSize(Context context, boolean replace) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_FORCE_REPLACE_VIDEO_SIZE, replace).commit();
        }
    }

    /**
     * A missing key yields false, but a null context yields true.
     */
    public static boolean isForceVisibleRecordingTime(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_FORCE_SHOW_RECORDING_TIME, false) : true;
    }

    public static void setForceVisibleRecordingTime(Context context, boolean show) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_FORCE_SHOW_RECORDING_TIME, show).commit();
        }
    }

    /**
     * A missing key yields false, but a null context yields true.
     */
    public static boolean isRating(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_RATING, false) : true;
    }

    public static void setRating(Context context, boolean ok) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_RATING, ok).commit();
        }
    }

    public static String getBackgroundMultitaskPackageName(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getString(PREF_BACKGROUND_SELECTED_PACKAGE_NAME, null) : null;
    }

    public static void setBackgroundMultitaskPackageName(Context context, String packageName) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putString(PREF_BACKGROUND_SELECTED_PACKAGE_NAME,packageName).commit();
        }
    }

    public static int getSnapshotErrorCount(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getInt(PREF_SNAPSHOT_CAMERA_ERROR_COUNT, 0) : 0;
    }

    public static void setSnapshotErrorCount(Context context,int errorCount) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putInt(PREF_SNAPSHOT_CAMERA_ERROR_COUNT, errorCount).commit();
        }
    }

    public static int getLeftMenuAnimationCount(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getInt(PREF_LEFT_MENU_ANIM_COUNT, 0) : 0;
    }

    public static void setLeftMenuAnimationCount(Context context,int errorCount) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putInt(PREF_LEFT_MENU_ANIM_COUNT,errorCount).commit();
        }
    }

    /**
     * This pair dereferences context directly with no null guard, so both methods require a
     * non-null context.
     */
    public static void setPictureSizes(Context context,String sizes) {
        SharedPreferences sp = context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE);
        sp.edit().putString(PREF_PICTURE_SIZES, sizes).commit();
    }

    public static String getPictureSizes(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE);
        return sp.getString(PREF_PICTURE_SIZES, null);
    }

    public static void setApplyVodPublic(Context context, boolean isApply) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_APPLY_VOD_PUBLIC, isApply).commit();
        }
    }


    public static boolean isApplyVodPublic(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_APPLY_VOD_PUBLIC, false) : false;
    }

    public static boolean isTestedVideoRotation(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_TESTED_VIDEO_ROTATION, false) : false;
    }

    public static void setTestedVideoRotation(Context context, boolean isTested) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_TESTED_VIDEO_ROTATION, isTested).commit();
        }
    }

    /**
     * Both this flag and isTestedVideoRotation default to false, so a false here alone cannot
     * separate "not supported" from "not checked yet"; the tested flag makes that distinction.
     */
    public static boolean isAvailableVideoRotation(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_AVAILABLE_VIDEO_ROTATION, false) : false;
    }

    public static void setAvailableVideoRotation(Context context, boolean isAvailable) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_AVAILABLE_VIDEO_ROTATION, isAvailable).commit();
        }
    }

    /**
     * 0 means no recording window has started. plusTodayRecordingTime and both isEnable checks
     * treat 0 as the cue to start one at the current time.
     */
    public static long getLastRecordingDate(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getLong(PREF_LAST_RECORDING_DATE, 0) : 0;
    }

    public static void setLastRecordingDate(Context context, long timeMillis) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putLong(PREF_LAST_RECORDING_DATE, timeMillis).commit();
        }
    }

    public static long getFullScreenADTime(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getLong(PREF_FULL_SCREEN_AD_TIME, 0) : 0;
    }

    public static void setFullScreenADTime(Context context, long recordingTime) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putLong(PREF_FULL_SCREEN_AD_TIME, recordingTime).commit();
        }
    }

    /**
     * Returns the running average kept by seOneSecondFileAmount, or 0 before the first sample or
     * for a null context.
     */
    public static long getOneSecondFileAmount(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getLong(PREF_ONE_MINUTE_FILE_AMOUNT, 0) : 0;
    }

    public static void seOneSecondFileAmount(Context context, long amount) {
        if (context != null) {
            long oneSecondFileAmount = getOneSecondFileAmount(context);
            long amountValue = amount;
            // A stored value of 0 or less counts as no sample yet, so the new amount replaces it
            // instead of being averaged.
            if (oneSecondFileAmount > 0) {
                // Each new sample is given half the weight, and older samples count for less and
                // less. Example: stored 0 and amount 100 store 100; then 200 gives (100+200)/2 =
                // 150; then 51 gives (150+51)/2 = 100 after integer truncation.
                amountValue = (oneSecondFileAmount + amountValue) / 2;
            }
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putLong(PREF_ONE_MINUTE_FILE_AMOUNT, amountValue).commit();
        }
    }

    public static long getBackgroundRecordingTime(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getLong(PREF_BACKGROUND_RECORDING_TIME, 0) : 0;
    }

    public static void setBackgroundRecordingTime(Context context, long recordingTime) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putLong(PREF_BACKGROUND_RECORDING_TIME, recordingTime).commit();
        }
    }

    /**
     * Reads the stored background total, adds recordingTime and commits the sum. Example: stored
     * 300 plus 60 gives 360. Unlike plusTodayRecordingTime, it never touches the last recording
     * date.
     */
    public static void plusBackgroundRecordingTime(Context context, long recordingTime) {
        if (context != null) {
            long currentRecordingTime = getBackgroundRecordingTime(context);
            setBackgroundRecordingTime(context,currentRecordingTime + recordingTime);
        }
    }

    /**
     * This total belongs to the window that starts at PREF_LAST_RECORDING_DATE and is zeroed
     * whenever resetRecordingTime starts a new window.
     */
    public static long getTodayRecordingTime(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getLong(PREF_RECORDING_TIME, 0) : 0;
    }

    public static void setTodayRecordingTime(Context context, long recordingTime) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putLong(PREF_RECORDING_TIME, recordingTime).commit();
        }
    }

    public static int getBackgroundExpireDialogCount(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getInt(PREF_BACKGROUND_EXPIRE_DIALOG_COUNT, 0) : 0;
    }

    public static void setBackgroundExpireDialogCount(Context context, int count) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putInt(PREF_BACKGROUND_EXPIRE_DIALOG_COUNT, count).commit();
        }
    }

    /**
     * It does not check whether the window has lapsed, so the amount is added to whatever total is
     * stored. Expiry is handled by resetRecordingDate and the isEnable checks.
     */
    public static void plusTodayRecordingTime(Context context, long recordingTime) {
        if (context != null) {
            long lastDate = getLastRecordingDate(context);
            // With no stored date, the window first starts now with a zero total, so the first
            // call yields exactly recordingTime. Example: date 0 and recordingTime 120 give date =
            // now and total 0 + 120 = 120.
            if (lastDate == 0) {
                long current = System.currentTimeMillis();
                resetRecordingTime(context, current, 0);
            }
            long currentRecordingTime = getTodayRecordingTime(context);
            setTodayRecordingTime(context, currentRecordingTime + recordingTime);
        }
    }

    /**
     * Writes the window start and the total as two separate commits, date first. All window
     * restarts in this class go through this method so the two values stay paired.
     */
    public static void resetRecordingTime(Context context,long timeMills, long recordingTime) {
        if (context != null) {
            setLastRecordingDate(context,timeMills);
            setTodayRecordingTime(context,recordingTime);
        }
    }

    /**
     * For an unset date it only records now and leaves the total unchanged. Otherwise a positive
     * DateUtil.getDateDiff between now and the stored date starts a new window with a zero total.
     * This uses the date difference, whereas the isEnable checks use the time difference.
     */
    public static void resetRecordingDate(Context context) {
        if (context != null) {
            long lastDate = getLastRecordingDate(context);
            long current = System.currentTimeMillis();

            if (lastDate == 0) {
                setLastRecordingDate(context,current);
            } else {
                long difference = DateUtil.getDateDiff(current,lastDate);
                if (difference > 0) {
                    resetRecordingTime(context,current,0);
                }
            }
        }
    }

    /**
     * The check has side effects. When no window exists, or when DateUtil.getTimeDiff exceeds
     * BACKGROUND_RECORDING_TIME_LIMIT, it restarts the window at now with a zero total and allows
     * recording. Otherwise the accumulated total decides. A null context always yields false.
     */
    public static boolean isEnableRecordingContinue(Context context) {
        boolean enableRecording = false;
        if (context != null) {
            long lastDate = getLastRecordingDate(context);
            long current = System.currentTimeMillis();

            if (lastDate == 0) {
                resetRecordingTime(context, current, 0);
                enableRecording = true;
            } else {
                if (DateUtil.getTimeDiff(current, lastDate) > BACKGROUND_RECORDING_TIME_LIMIT) {
                    resetRecordingTime(context, current, 0);
                    enableRecording = true;
                } else {
                    // 1시간 제한
                    if (getTodayRecordingTime(context) <= 3600) {
                        // The comparison is inclusive: a total of 3600 still allows continuing,
                        // and 3601 refuses.
                        enableRecording = true;
                    }
                }
            }
        }
        return enableRecording;
    }

    /**
     * Same flow and side effects as isEnableRecordingContinue, but the ceiling is 3540, which is
     * 60 below the continue ceiling. A total from 3541 to 3600 therefore lets a running recording
     * continue but refuses to start a new one. Example: total 3560 gives false here and true for
     * continue.
     */
    public static boolean isEnableStartRecording(Context context) {
        boolean enableRecording = false;
        if (context != null) {
            long lastDate = getLastRecordingDate(context);
            long current = System.currentTimeMillis();

            if (lastDate == 0) {
                resetRecordingTime(context, current, 0);
                enableRecording = true;
            } else {
                if (DateUtil.getTimeDiff(current, lastDate) > BACKGROUND_RECORDING_TIME_LIMIT) {
                    resetRecordingTime(context, current, 0);
                    enableRecording = true;
                } else {
                    // 1시간 세이브라인
                    if (getTodayRecordingTime(context) <= 3540) {
                        enableRecording = true;
                    }
                }
            }
        }
        return enableRecording;
    }

    /**
     * Only reads and never stores the ad time, so it keeps returning true until
     * setFullScreenADTime saves a new timestamp. An unset time (0) always allows the ad, and a
     * null context never does.
     */
    public static boolean isShowTimeFullScreenAD(Context context) {
        boolean ad = false;
        if (context != null) {
            long lastDate = getFullScreenADTime(context);
            long current = System.currentTimeMillis();

            if (lastDate == 0) {
                ad = true;
            } else {
                if (DateUtil.getTimeDiff(current, lastDate) > SHOW_AD_TIME_LIMIT_HOURS) {
                    ad = true;
                }
            }
        }

        return ad;
    }

    public static void setVideoSnapshotAvailable(Context context, boolean isAvailable) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_VIDEO_SNAPShOT_SUPPORT, isAvailable).commit();
        }
    }

    public static boolean isVideoSnapshotAvailable(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_VIDEO_SNAPShOT_SUPPORT, false) : false;
    }

    public static void setVideoStabilizationAvailable(Context context, boolean isAvailable) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putBoolean(PREF_IS_AVAILABLE_VIDEO_STABILIZATION, isAvailable).commit();
        }
    }

    public static boolean isVideoStabilizationAvailable(Context context) {
        return (context != null) ? context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                getBoolean(PREF_IS_AVAILABLE_VIDEO_STABILIZATION, false) : false;
    }

    //////////////////////////////////////////////////////////////
    // rating
    public static int getRecordingCountForRating(Context context) {
        int recordingCount = 0;

        if (context != null) {
            recordingCount = context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).
                    getInt(PREF_RECORDING_COUNT_FOR_RATING, 0);
        }

        return recordingCount;
    }

    public static void setRecordingCountForRating(Context context, int recordingCount) {
        if (context != null) {
            context.getSharedPreferences("CCTUBE_CONFIG", Context.MODE_PRIVATE).edit().
                    putInt(PREF_RECORDING_COUNT_FOR_RATING, recordingCount).commit();
        }
    }

    /**
     * Each call adds exactly one through a read followed by a write. Starting from a fresh file,
     * seven calls make isExpireRatingCount return true.
     */
    public static void plusRecordingCountForRating(Context context) {
        if (context != null) {
            int recordingCount = getRecordingCountForRating(context);
            setRecordingCountForRating(context,recordingCount + 1);
        }
    }

    /**
     * Returns true when context is null. Otherwise the comparison with RECORDING_FOR_RATING_LIMIT
     * is inclusive: counts 0 to 6 give false, and 7 or more give true.
     */
    public static boolean isExpireRatingCount(Context context) {
        boolean expire = true;
        if (context != null) {
            int recordingCount = getRecordingCountForRating(context);
            expire = recordingCount >= RECORDING_FOR_RATING_LIMIT;
        }

        return expire;
    }
}
