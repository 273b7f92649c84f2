/*
 * Holds the app's shared settings as static fields: storage paths, broadcast action names, handler
 * message codes, request codes, limits and unit values. Most fields are final. SAVE_MOVIE_PATH and
 * the paths built from it are plain static Strings, so they are shared mutable state that
 * setRootPath rewrites. Those paths are first built when the class is initialized, from the
 * external storage root. getRootPath and setRootPath are the two methods, and both work on that
 * root.
 */
package com.rentatix.live.common;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Has no constructor or instance state, so every member is reached statically through the class
 * name.
 */
public class Constants {

	public static final String CONFIG_TAG = "CCTUBE_CONFIG";
	
	public static final String root_path = "cctube";
	public static final String FROM_ADV_VIEW = "FROM_ADV_VIEW";
	
	/**
	 * Read once, when the class is initialized, so a later change to the storage root does not
	 * reach SD_PATH.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Not final: it starts as SD_PATH and is replaced by setRootPath. CACHE_PATH,
	 * PHOTO_LARGE_CACHE_PATH and PHOTO_IMAGE_PATH are built from it.
	 */
	public static String SAVE_MOVIE_PATH = SD_PATH;
	
	public static final String VIDEO_FILE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
	
	/**
	 * Built from SAVE_MOVIE_PATH at class initialization. For example, a root of
	 * /storage/emulated/0 gives /storage/emulated/0/cctube/.cache when the separator is a slash.
	 */
	public static String CACHE_PATH = SAVE_MOVIE_PATH + File.separator + root_path + File.separator + ".cache";
	public static String PHOTO_LARGE_CACHE_PATH = SAVE_MOVIE_PATH + File.separator + root_path + File.separator + ".cache1";
	
	public static String PHOTO_IMAGE_PATH = SAVE_MOVIE_PATH + File.separator + root_path + File.separator + "cctube_photo";
	/**
	 * Only a separator plus a folder name, with no root in front, so callers must join it to a
	 * base path themselves.
	 */
	public static String PHOTO_IMAGE_PATH_DEFAULT = File.separator + "capture";
	/**
	 * setRootPath does not rebuild this value, so it keeps the root that SAVE_MOVIE_PATH had at
	 * class initialization.
	 */
	public static String AUTOBOY_BUCK_NAME = SAVE_MOVIE_PATH + File.separator + root_path;
	
	/**
	 * A relative path that starts and ends with the separator, giving /cctube/cctube_video/ on a
	 * slash-separated system. It can be matched as a fragment inside a full path.
	 */
	public static final String CAMERA_VIDEO_BUCKET_NAME = File.separator + root_path + File.separator +"cctube_video" + File.separator;
	public static final String CAMERA_IMAGE_BUCKET_NAME = File.separator + root_path + File.separator +"cctube_photo" + File.separator;
	
	
	/**
	 * Every digit is optional, and the fraction is capped at six digits, so 37.56654321 formats as
	 * "37.566543" and 127.5 as "127.5", with no padded zeros.
	 */
	public static final DecimalFormat gpsFormat = new DecimalFormat("###.######"); // 좌표소수점 저장
	public static final String appDownloadUrl = "market://details?id=com.rentatix.live";
	
	/**
	 * 1024 * 1024 * 5 = 5,242,880 bytes (5 MiB). It is not final, so it can be changed at run
	 * time.
	 */
	public static long TEMP_FILE_MAX_SIZE = 1024 * 1024 * 5; // 녹화 임시파일 사이즈
	
	public static final String googleMarketUrl = "http://market.android.com/details?id=com.rentatix.live";
	
	
	
	public static final String YOUTUBE_URL = "http://www.youtube.com";
	/**
	 * Ends with "?" so that callers append query parameters straight after it.
	 */
	public static final String YOUTUBE_WATCH_URL_PREFIX = YOUTUBE_URL + "/watch?";			// Watch Url for youtube
	public static final String youtubeMarketUrl = "http://market.android.com/details?id=com.google.android.youtube";
	
	
	
	/**
	 * These result strings are not final, so any code can reassign them, and every reader sees the
	 * new value.
	 */
	public static String UPDATE_UPLOADED_DATA = "UPDATE_UPLOADED_DATA";
	public static String RESULT_SUCCESS = "success";
	public static String RESULT_FAIL = "fail";
	public static String RESULT_LEVEL = "level";
	public static String RESULT_EXIST = "exist";
	public static String RESULT_NODATA = "nodata";
	
	
	
	
	public static boolean SINGLE_ENGINE_MODE = false; // 플로팅버튼 단일엔진 적용여부
	
	
	public static boolean isAvailableChangeLocale = true; // 타임존이 변경되면 녹화자동종료설정
	
	// 녹화 시작, 정지 서비스
	public static String ACTION_RECORDER_SERVICE = "com.rentatix.live.RECORDER_SERVICE";
	
	// Notification Command
	public static final int MAIN_ONGOING_CMD = 2001;
	/**
	 * The four notification command ids are spaced 1000 apart, so they stay distinct from each
	 * other.
	 */
	public static final int SERVICE_ONGOING_CMD = 3001;
	public static final int SERVICE_BACKGROUND_ONGOING_CMD = 4001;
	public static final int SERVICE_LIVE_CMD = 5001;
	
	public static final int RECORD_UPDATE_ADDRESS_TEXT = 2;
	
	public static final int RECORD_ACCUR_ACCIDENT = 3; //접촉에의한 센서로 인한 이벤트케이스
	public static final int RECORD_STOP_ACCIDENT = 4;
	public static final int RECORD_STATUS_START = 6;
	public static final int RECORD_STATUS_STOP = 7;
	public static final int RECORD_GEOADDRESS_FAIL = 8;
	public static final int RECORD_ACTIVITY_WAKEUP = 11;
	
	
	public static final int RECORD_STATUS_SURFACE_DESTORY = 22;
	
	
	/**
	 * The values 101 to 104 are the same as TAKE_ALBUM, TAKE_GALLERY, TAKE_CAMERA and TAKE_CROP.
	 * The two groups cannot be told apart by value alone, so each must stay in its own channel.
	 */
	public static final int RECORD_PREVIEW_FAIL = 101;
	public static final int RECORD_STOP_FAIL = 102;
	public static final int RECORD_MEDIARECORD_FAIL = 103;
	public static final int RECORD_START_FAIL = 104;
	public static final int RECORD_OPEN_CAMERA_FAIL = 105;
	
	public static final int RECORD_SHOW_THUMBNAIL = 106;
	public static final int RECORD_EXIT = 107;
	
	public static final int CONTACT_CHANGED = 108;
	public static final int HIDE_NEONSIGN = 110;
	
	

	/**
	 * MEMORY_AVAILABLE_ERROR is 0, which keeps it distinct from these two states.
	 */
	public static final int MEMORY_AVAILABLE = 1;
	public static final int MEMORY_NOT_AVAILABLE = 2;
	
	public static final int RECORD_MENU_MAP_MODE = 1001;
	public static final int RECORD_MENU_CAPTURE_SCREEN = 1002;
	public static final int RECORD_MENU_TAKE_PICTURE = 1003;
	
	
	public static final int ACTIVITY_RESULT_TTS = 9001;
	
	// 이미지 선택 요청 코드
	public static final int TAKE_ALBUM = 101;
	public static final int TAKE_GALLERY = 102;
	public static final int TAKE_CAMERA = 103;
	public static final int TAKE_CROP = 104;
	
	// Image Strings
	public static final String IMAGES = "com.rentatix.live.IMAGES";
	public static final String IMAGE_POSITION = "com.rentatix.live.IMAGE_POSITION";
	
	public static final String SNAPSHOT_TITLE = "CCTube Capture Image";
	
	public static final String EXTRA_RECORDING_MODE = "EXTRA_RECORDING_MODE";
	public static final String EXTRA_FROM_SERVICE = "EXTRA_FROM_SERVICE";
	
	public static final String ACTION_KILL_PROCESS = "ACTION_KILL_PROCESS";
	public static final String ACTION_TOGGLE_RECORDING = "ACTION_TOGGLE_RECORDING";
	public static final String ACTION_SNAPSHOT = "ACTION_EMERGENCY_RECORDING";
	public static final String ACTION_SDCARD_MOUNTED = "ACTION_SDCARD_MOUNTED";
	public static final String ACTION_SDCARD_UNMOUNTED = "ACTION_SDCARD_UNMOUNTED";
	public static final String ACTION_MAIN_RESTART = "com.rentatix.live.recode.restart.manager";
	
	public static final String ACTION_MEMORY_CHANGED = "ACTION_MEMORY_CHANGED";
	public static final String ACTION_ACTIVITY_STOP = "ACTION_ACTIVITY_STOP";
	public static final String ACTION_ACTIVITY_RESUME = "ACTION_ACTIVITY_RESUME";
	public static final String ACTION_VIDEO_ITEM_CHANGED = "ACTION_VIDEO_ITEM_CHANGED";
	public static final String ACTION_PHOTO_ITEM_CHANGED = "ACTION_PHOTO_ITEM_CHANGED";
	public static final String ACTION_FULLSCREEN_CHANGED = "ACTION_FULLSCREEN_CHANGED";
	
	
	// 녹화 시작, 중지를 한곳에서 관리기 위함
	public static final String ACTION_RECORDER_STOP_DESTORY = "ACTION_RECORDER_STOP_DESTORY";
	public static final String ACTION_RECORDER_START = "ACTION_RECORDER_START";
	
	
	// 유튜브 Live 지원 여부시 정지
	public static final String ACTION_YOUTUBE_LIVE_ENABLE_CHANGED = "ACTION_YOUTUBE_LIVE_ENABLE_CHANGED";
	// 로그인 상태 변화시 아이디 체크
	public static final String ACTION_AUTH_LOGIN = "ACTION_AUTH_LOGIN";
	
	// 방향전환시 어뎁터 다시 그리기
	public static final String ACTION_ORIENTATION_CHANGED = "ACTION_ORIENTATION_CHANGED";
	// 녹화 정지
	public static final String ACTION_STOP_RECORDING = "ACTION_STOP_RECORDING";
	
	// 녹화중 타이머액션
	public static final String ACTION_RECORDING_TIME_CHANGED = "ACTION_RECORDING_TIME_CHANGED";
	
	// 녹화 재시작
	public static final String ACTION_RESTART_RECORDING = "ACTION_RESTART_RECORDING";
	
	// 녹화중 사이즈 변화
	public static final String ACTION_CAMCORDER_MODE_CHANGED = "ACTION_CAMCORDER_MODE_CHANGED";
	public static final String ACTION_CHANGED_LOCALE = "ACTION_CHANGED_LOCALE"; // 타임존이 변경되면
	
	public static final String ACTION_NONE_1 = "ACTION_NONE_1";
	public static final String ACTION_RECORD_EMERGENCY = "ACTION_RECORD_EMERGENCY";
	public static final String ACTION_RECORD_NORMAL = "ACTION_RECORD_NORMAL";
	public static final String ACTION_TOGGLE_PHOTO = "ACTION_TOGGLE_PHOTO";
	
	// 녹화중 플로팅버튼 변화시
	public static final String ACTION_FLOATING_CHANGED = "ACTION_FLOATING_CHANGED";
	
	// 녹화중 프로전용 메시지 출력
	public static final String ACTION_SHOW_PRO_ALERT = "ACTION_SHOW_PRO_ALERT";
	
	// 녹화 강제종료
	public static final String ACTION_RECORD_FORCE_STOP = "ACTION_RECORD_FORCE_STOP";
	
	// 서비스 자동인증용 부여
	public static final String ACTION_SERVICE_AUTH = "com.rentatix.live.recode.service.certification";
	
	// 재시작 액션
	public static final String ACTION_SERVICE_RESTART = "com.rentatix.live.recode.restart.service";
	// 서비스 웨이크업 액션
	public static final String ACTION_SERVICE_WAKEUP = "com.rentatix.live.recode.service.alarm";
	
	
	// AutoBoy Product ID
	public static final int AUTOBOY_CCID = 100001;
	
	// 수동업데이트 패키지명
	public static final String AUTOBOY_UNLOCK_PACKAGENAME = "com.autoboy.live";
	
	// AutoBoy Pro 다운로드 링크
	public static final String proMarketUrl = "market://details?id=com.autoboy.live";
	
	/**
	 * Both speed types are plain ints, 0 and 1, for use as a unit switch.
	 */
	public static final int SPEED_TYPE_MPH = 0;
	public static final int SPEED_TYPE_KPH = 1;	
	

	/**
	 * 0.6214 is the number of miles in one kilometre, so multiplying a km value by it gives miles.
	 * For example, 100 km/h × 0.6214 ≈ 62.14 mph.
	 */
	public static final float KM_PER_MILE = 0.6214f;
	
	/**
	 * The three thresholds, in gigabytes, rise in order: LIMIT_ALERT_MIN_MEMORY 0.1 <
	 * LIMIT_MIN_MEMORY 0.3 < LIMIT_MEMORY 0.5.
	 */
	public static final double LIMIT_ALERT_MIN_MEMORY = 0.1d; // GB
	public static final double LIMIT_MEMORY = 0.5d; // GB
	public static final double LIMIT_MIN_MEMORY = 0.3d; // GB
	
	/**
	 * The step between byte units. For example, 536,870,912 bytes divided by it three times gives
	 * 0.5, which equals LIMIT_MEMORY in GB.
	 */
	public static final double MEMORY_UNIT = 1024d;
	
	public static final int MEMORY_AVAILABLE_ERROR = 0;
	
	// 카메라 샷
	public static final int PHOTO_CAPTURE_SUCCESS = 1090;
	public static final int PHOTO_CAPTURE_FAIL = 1091;
	
	// FileManager
	public static final int MEMORY_CHECK_INTERVAL = 30;
	
	
	public static final int SATELLITE_ZOOM_LEVEL = 16;
	public static final int DEFAULT_ZOOM_LEVEL = 19;
	
	// Map Gallery Image Width
	public static final int MAP_GALLERY_DEFAULT_WIDTH = 120;
	public static final int MAP_GALLERY_DEFAULT_HEIGHT = 90;
	
	public static final String MAP_LATITUDE = "lat";
	public static final String MAP_LONGTITUDE = "lon";
	public static final String MAP_AREA_NAME = "area_name";
	
	public static final boolean DEFAULT_MAPMODE = false;
	public static final boolean MAP_MODE_ISSATELLITE = false; // 위성 선택 여부 ( FALSE : 지도 )
	public static final int DEFAULT_ZOOM = 13;
	public static final int DEFAULT_RADIUS = 10;
	
	public static final int NEW_FEATURE_VERSION = 1;
	public static final int THUMBNAIL_NAMECARD_LEGULAR = 512;
	public static final int LIST_NORMAL_MODE = 1;
	public static final int LIST_EDIT_MODE = 2;
	
	/**
	 * THUMBNAIL_MODE and THUMBNAIL_LARGE_MODE share the value 1, so a comparison cannot tell them
	 * apart.
	 */
	public static final int THUMBNAIL_MODE = 1;
	public static final int THUMBNAIL_LARGE_MODE = 1;
	public static final int THUMBNAIL_SMALL_MODE = 2;
	
	// 동영상 화질지정
	public static final int VIDEO_QUALITY_USER = 1000;
	
	// Orientation : 디바이스 방향 전환 기본 값
	public static final int TABLET_DEFAULT_ORIENTATION_VALUE = 270;
	/**
	 * The tablet and phone defaults are both 270.
	 */
	public static final int PHONE_DEFAULT_ORIENTATION_VALUE = 270;
	
	
	public static final int AUDIO_NONE = 0;
	public static final int AUDIO_QUALITY_HIGH = 1;	// 오디오 높음
	public static final int AUDIO_QUALITY_LOW = 2;	// 오디오 낮음
	
	// CCTube Video Quality
	
	public static final int LIVE_QUALITY_AUTO = 0;
	public static final int LIVE_QUALITY_MENUAL = 1;

	/**
	 * The quality labels are strings, not numbers, so they are compared by text.
	 */
	public static final String LIVE_QUALITY_240P = "240p";
	public static final String LIVE_QUALITY_360P = "360p";
	public static final String LIVE_QUALITY_480P = "480p";
	public static final String LIVE_QUALITY_720P = "720p";
	public static final String LIVE_QUALITY_1080P = "1080p";
	
	/**
	 * Three exclusive modes numbered 0 to 2. LIVE_VOD_LIVE covers both kinds.
	 */
	public static final int LIVE_VOD_ONLY = 0;
	public static final int LIVE_LIVE_ONLY = 1;
	public static final int LIVE_VOD_LIVE = 2;
	
	// 사진 임시 파일 갯수
	public static final int MAX_PHOTO_COUNT = 20;
	
	// 최대 제목표시 메뉴갯수
	public static final int MAX_SHOW_MAIN_MENU_COUNT = 20;
	
	// 자동녹화 1시간 제한
	public static final int LIMIT_RECORDING_TIME = 60 * 60; // 60초 * 1시간
	/**
	 * Must agree with LIMIT_RECORDING_TIME, which is this hour count as 3600 seconds. Change both
	 * together.
	 */
	public static final int LIMIT_RECORDING_HOUR = 1;
	
	public static final boolean isUseMainAd = true;
	public static final boolean isUseBackgroundTimeLimit = false;
	/**
	 * The l suffixes make the product long arithmetic: 1000 × 60 × 60 × 12 = 43,200,000 ms.
	 */
	public static final long ADV_CLICK_PRICE_MILLIS = 1000l * 60l * 60l * 12l; // 12H
	
	// 사용자 임의 저장소
	public static final boolean isUseLocalMediaStore = false;
	
	// 240P, 360P 설정에 따라 대략적인 지정용량(임의)의 부여
	public static final long ONE_SECOND_FILE_SIZE = 1024l * 1024l; // 1MBbyte
	
	/**
	 * Counted in minutes, by its own comment, unlike LIMIT_RECORDING_TIME, which is in seconds.
	 */
	public static final int RECORDINGTIME_LIMIT = 10; // 10분 강제 녹화소스 변경
	
	public static final int JPEG_HIGH_QUALITY = 90;
	
	
	// 자동녹화 전용 변수선언
	public static final String EXTRA_PAID_BACKGROUND_RECORDING = "isPaidBackgroundRecording";
	
	// Snapshot 값 변경
	public static final int SNAPSHOT_MAX_COUNT = 3;
	/**
	 * Plain ints with no unit stated in the code.
	 */
	public static final int SNAPSHOT_INTERVAL = 5;
	
	public static final String RECORDER_KILL_FROM_DISCONNECT_POWER = "RECORDER_KILL_FROM_DISCONNECT_POWER";
	public static final String RECORDER_CANCEL_FROM_DISCONNECT_POWER = "RECORDER_CANCEL_FROM_DISCONNECT_POWER";
	
	// 녹화 저장폴더 50개 제한
	public static final int MIN_FOLDER_AMOUNT_FOR_RECORDING = 50;
	
	
	/**
	 * Plain mutable Strings that name another app's package and entry activity, for building an
	 * explicit component reference.
	 */
	public static String kimGisaIntroName = "com.locnall.KimGiSa.UI.Intro.IntroActivity";					//KimGiSa Application Interior name
	public static String kimGisaPackageName = "com.locnall.KimGiSa";					//KimGiSa Application PackageName
	
	
	/**
	 * Returns whatever root setRootPath last stored. Before any call, that is SD_PATH.
	 */
	public static String getRootPath(){
		return Constants.SAVE_MOVIE_PATH;
	}
	
	/**
	 * Sets the root first, then rebuilds the three cache and photo paths from the new value.
	 * Swapping these steps would rebuild them from the old root. AUTOBOY_BUCK_NAME is left as it
	 * was. A null path gives "null/cctube/..." through string concatenation.
	 */
	public static  void setRootPath(String path){
		Constants.SAVE_MOVIE_PATH = path;
		Constants.PHOTO_IMAGE_PATH = SAVE_MOVIE_PATH + File.separator + root_path + File.separator + "cctube_photo";
		Constants.PHOTO_LARGE_CACHE_PATH = SAVE_MOVIE_PATH + File.separator + root_path + File.separator + ".cache1";
		Constants.CACHE_PATH = SAVE_MOVIE_PATH + File.separator + root_path + File.separator + ".cache";
	}
	
	/**
	 * All recordings share this single file extension.
	 */
	public static final String FILE_EXT = ".3gp";
	
	/**
	 * MOVIE_TYPE_NONE = 0 is the value for no type. The type values are 0, 1 and 3.
	 */
	public static final int MOVIE_TYPE_NONE = 0;
	public static final int MOVIE_TYPE_GERNERAL = 1;
	public static final int MOVIE_TYPE_ARCHIVE = 3;
	
	public static final int PHOTO_TYPE_NORMAL = 1;
	public static final int PHOTO_TYPE_CAPTURE = 2;
	
	public static final int REQUEST_CODE_AUTH_LOGIN = 2015;
	
	

	// 애드블록 설정
	public static final int ADV_TYPE_BANNER = 1; // 배너
	public static final int ADV_TYPE_TEXT = 2; // 텍스트
	public static final int ADV_TYPE_FULL_SCREEN = 3; // 전면광고
	public static final int ADV_TYPE_FUND = 4; // 광고없을시 대체이미지기반

	public static final int ADVERTIZE_INVISIBLE_DELAY_TIME_DEFAULT = 30; // 기본광고노출시간
	/**
	 * The delay during recording is twice ADVERTIZE_INVISIBLE_DELAY_TIME_DEFAULT.
	 */
	public static final int ADVERTIZE_INVISIBLE_DELAY_TIME_RECORD = 60; // 녹화중 광고노출시간
}
