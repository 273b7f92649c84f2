package com.rentatix.live.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.R;
import com.rentatix.live.camera.CameraHolder;
import com.rentatix.live.gps.geocoord.GoogleGeoCodeResponse;
import com.rentatix.live.gps.geocoord.Results;
import com.rentatix.live.player.JJangPlayer;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.util.FilenameUtils;
import com.rentatix.live.util.MemoryStatus;
import com.rentatix.live.util.Util;
import com.rentatix.live.video.youtube.UploadService;
import com.rentatix.live.vo.MovieData;
import com.rentatix.live.vo.Size;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {

	private final static YWMLog logger = new YWMLog(Common.class);

	public static String LocalString(String val) {
		String retString = null;

		if (val != null) {
			try {
				byte[] b = val.getBytes("8859_1");
				Charset cs = Charset.forName("UTF-8");
				CharsetDecoder decoder = cs.newDecoder();
				CharBuffer cb;

				try {
					cb = decoder.decode(ByteBuffer.wrap(b));
					retString = cb.toString();
				} catch (CharacterCodingException e) {
					retString = new String(b, "EUC-KR");
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		return retString;
	}

	public static String LocalString_UTF8(String val) {
		String retString = null;

		if (val != null) {
			try {
				byte[] b = val.getBytes("EUC-KR");
				Charset cs = Charset.forName("UTF-8");
				CharsetDecoder decoder = cs.newDecoder();
				CharBuffer cb;

				try {
					cb = decoder.decode(ByteBuffer.wrap(b));
					retString = cb.toString();
				} catch (CharacterCodingException e) {
					retString = new String(b, "UTF-8");
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		return retString;
	}

	public static final String[] firstTel = { "010", "011", "016", "017", "018",
			"019", "0130", "02", "031", "032", "033", "041", "042", "043",
			"051", "052", "053", "054", "055", "061", "062", "063", "064",
			"070", "080", "0502", "0505", "0506", "0303" };

	public static Map getParameterMap(String paramString) {

		Map map = new HashMap();

		if (paramString == null || "".equals(paramString)) {
			return null;
		}

		String[] queryString = paramString.split("\\?"); // ?를 기준으로 나눔
		String[] param = null;
		if (queryString.length < 2) {
			return null;
		} else {
			param = queryString[1].split("&");
			for (int i = 0; i < param.length; i++) {
				String[] keyValue = param[i].split("=");
				String value = "";
				if (keyValue.length > 1) {
					if (keyValue[1] != null) {
						value = keyValue[1];
					}
					map.put(keyValue[0], value);
				}
			}
			return map;
		}

	}

	/**
	 * 사용문자 체크.
	 * 
	 * `~!@#$%^&*()-+=_{}|[]\.,<>?/:;"' 특수문자와 공백문자는 허용하지 않겠다.
	 * 
	 * 
	 * @param content
	 * @return 허용되지 않은 글자가 없으면 false
	 */
	public static boolean isExistMatch(String content) {
		Pattern pat = Pattern
				.compile("[^`~!@#$%^&*()\\-+=_{}\\|\\[\\]\\\\.,<>?/:;\"' ]+");
		Matcher mat = pat.matcher(content);
		return !mat.matches();
	}

	public static int getMaxConnectTimeout(Context context) {

		int maxTimeout;

		int networkType = Util.getConnectedNetworkType(context);

		if (networkType == 1) {
			maxTimeout = 20 * 1000;
		} else if (networkType == 2) {
			maxTimeout = 10 * 1000;
		} else {
			maxTimeout = 1 * 1000;
		}

		return maxTimeout;
	}

	public static void openMediaPlayer(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setDataAndType(uri, "video/mp4");
		context.startActivity(intent);
	}

	/**
	 * unit is MB
	 * 
	 * @param VOD_FILENAME_PATH
	 * @return
	 */
	public static boolean availUploadVodSize(String VOD_FILENAME_PATH) {
		File f = new File(VOD_FILENAME_PATH);

		long length = f.length();

		return (Math.floor(new Double(length)
				/ new Double(1024.0 * 1024.0)) >= 1.0) ? true : false;
	}

	public static Bitmap bitmapDecoder(String imgPath, int reqWidth,
			int reqHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imgPath, options);
		options.inJustDecodeBounds = false;

		int scale = 2;
		while (options.outWidth / scale >= reqWidth
				&& options.outHeight / scale >= reqHeight) {
			scale++;
		}
		scale--;

		Bitmap bitmap1 = null;

		options.inSampleSize = scale;

		bitmap1 = BitmapFactory.decodeFile(imgPath, options);

		if (bitmap1 != null) {

			Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap1, reqWidth,
					reqHeight, true);

			recycleBitmap(bitmap1);

			bitmap1 = resizeBitmap;
		}

		return bitmap1;
	}

	public static Bitmap bitmapDecoder(Bitmap bitmap, int reqWidth, int reqHeight) {
		if (bitmap == null) {
			return null;
		}

		int scale = 2;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inJustDecodeBounds = false;

		while (bitmap.getWidth() / scale >= reqWidth
				&& bitmap.getHeight() / scale >= reqHeight) {
			scale++;
		}
		scale--;

		Bitmap bitmap1 = null;

		options.inSampleSize = scale;

		bitmap1 = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);

		return bitmap1;
	}

	public static Bitmap bitmapDecoderFix(String imgPath) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imgPath, options);
		options.inJustDecodeBounds = false;

		int scale = 1;

		Bitmap bitmap1 = null;

		options.inSampleSize = scale;

		bitmap1 = BitmapFactory.decodeFile(imgPath, options);

		return bitmap1;
	}

	public static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {

		if (bitmap != null) {

			Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth,
					reqHeight, true);

			recycleBitmap(bitmap);

			bitmap = resizeBitmap;
		}

		return bitmap;
	}

	/**
	 * return options with inSampleSize
	 * 
	 * @param imgPath
	 * @return
	 */
	public static BitmapFactory.Options getSamppleSize(String imgPath,
			int reqWidth, int reqHeight) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(imgPath, options);
		options.inJustDecodeBounds = false;

		int scale = 2;
		while (options.outWidth / scale >= reqWidth
				&& options.outHeight / scale >= reqHeight) {
			scale++;
		}
		scale--;

		options.inSampleSize = scale;

		return options;
	}

	public static CustomAlertDialog showMessageDialog(Context context,
			String message, String Result) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, message,
				Result, AndroidUtil.getString(context, R.string.confirm));

		alert.createDialog();
		alert.show();

		return alert;

	}

	public static CustomAlertDialog showMessageDialog(Context context,
			int message, int Result) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, message,
				Result, R.string.confirm);

		alert.createDialog();
		alert.show();

		return alert;

	}

	public static CustomAlertDialog showMessageDialogAndFinish(
			final Activity activity, Context context, String message,
			String Result) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, message,
				Result, AndroidUtil.getString(context, R.string.confirm));

		alert.setPositiveListener_(new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();

			}
		});

		alert.createDialog();
		alert.show();

		return alert;

	}

	public static CustomAlertDialog showMessageDialog(Context context,
			String message, String Result, String pString,
			OnClickListener positiveclickListener, boolean cancelable) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, message,
				Result, pString);

		alert.setPositiveListener_(positiveclickListener);

		alert.createDialog();

		alert.setCancelable(cancelable);
		alert.show();

		return alert;

	}

	public static CustomAlertDialog showMessageDialog(Context context,
			String message, String Result, String pString,
			OnClickListener positiveclickListener) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, message,
				Result, pString);

		alert.setPositiveListener_(positiveclickListener);

		alert.createDialog();
		alert.show();

		return alert;

	}

	public static CustomAlertDialog showMessageDialog(Context context,
			String title, String message, String pString, String nString,
			OnClickListener positiveclickListener,
			OnClickListener negativeclickListener,
			OnCancelListener cancelListener) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, title,
				message, pString, nString);

		alert.setPositiveListener_(positiveclickListener);
		alert.setNegativeListener_(negativeclickListener);
		alert.setOnCancelListener(cancelListener);

		alert.createDialog();
		alert.show();

		return alert;

	}

	public static CustomAlertDialog showMessageDialog(Context context,
			String title, String message, String pString, String nString,
			OnClickListener positiveclickListener,
			OnClickListener negativeclickListener) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, title,
				message, pString, nString);

		alert.setPositiveListener_(positiveclickListener);
		alert.setNegativeListener_(negativeclickListener);

		alert.createDialog();
		alert.show();

		return alert;

	}

	public static CustomAlertDialog showMessageDialogAndFinish(
			final Activity activity, Context context, String message,
			String Result, final int ResultCode) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, message,
				Result, AndroidUtil.getString(context, R.string.confirm));

		alert.setPositiveListener_(new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.setResult(ResultCode);
				activity.finish();

			}
		});

		alert.createDialog();
		alert.show();

		return alert;

	}

	public static CustomAlertDialog showMessageDialogAndFinish(
			final Activity activity, Context context, String message,
			String Result, final int ResultCode, final Intent intent) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, message,
				Result, AndroidUtil.getString(context, R.string.confirm));

		alert.setPositiveListener_(new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.setResult(ResultCode, intent);
				activity.finish();

			}
		});

		alert.createDialog();
		alert.show();

		return alert;

	}

	public static CustomAlertDialog showMessageDialogAndMove(
			final Activity activity, Context context, String message,
			String Result, final Intent intent) {

		final CustomAlertDialog alert = new CustomAlertDialog(context, message,
				Result, AndroidUtil.getString(context, R.string.confirm),
				AndroidUtil.getString(context, R.string.cancel));

		alert.setPositiveListener_(new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(intent);
				activity.finish();

			}
		});

		alert.setNegativeListener_(new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();

			}
		});

		alert.createDialog();
		alert.show();

		return alert;

	}

	public static void toast(Context context, String msgStr) {

		if (!TextUtils.isEmpty(msgStr)) {
			Toast.makeText(context, msgStr, Toast.LENGTH_SHORT).show();
		}
	}

	public static void toast(Context context, String msgStr, int toastTupe) {

		if (!TextUtils.isEmpty(msgStr)) {
			Toast.makeText(context, msgStr, toastTupe).show();
		}
	}

	public static void toastGolbal(Context context, String msgStr,
			int toastTupe) {

		getGlobalApplicationContext(context).showToast(msgStr, toastTupe);

	}

	public static void removeGlobalToast(Context context) {

		getGlobalApplicationContext(context).dismissToast();

	}

	public static String getPlayTimeStr(int playTime) {

		int minutes = 0;
		int hours = 0;

		if (playTime >= 60) {
			minutes = playTime / 60;
			playTime = playTime - (minutes * 60);
			if (minutes >= 60) {
				hours = minutes / 60;
				minutes = minutes - (hours * 60);
			}
		}

		String time = null;

		if (hours > 0) {
			time = hours + ":" + minutes + ":" + playTime;
		} else if (minutes > 0) {
			time = minutes + ":" + playTime;
		} else {
			time = minutes + ":" + playTime;
		}

		return time;

	}

	public static View getView(Context context,
			LocalActivityManager manager, String id, Bundle manifest) {
		manager.removeAllActivities();
		Intent in = null;
		try {
			in = new Intent(context, Class.forName(id));

			if (manifest != null)
				in.putExtras(manifest);

			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		} catch (ClassNotFoundException e) {
			logger.d(e.getMessage());
			return null;
		}

		Window w = manager.startActivity(id, in);
		return w.getDecorView();
	}

	public static String getThumbA_128(String url) {

		String thumbnailUrl = null;

		if (url.indexOf(".") > -1) {
			String thumbnailUrlFront = url.substring(0, url.lastIndexOf("."));
			String thumbnailUrlRear = url.substring(url.lastIndexOf("."),
					url.length());
			thumbnailUrl = thumbnailUrlFront + "_" + "167" + thumbnailUrlRear;
		}

		return thumbnailUrl;
	}

	public static String nullCheck(String val) {

		if ("null".equals(val) || val == null) {
			val = "";
		}

		return val;
	}

	public static boolean checkEmail(String email) {

		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");

		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	public static String getSecondName(String name) {

		String secondName = "";

		if (name == null || "".equals(name)) {
			return secondName;
		}

		if (name.indexOf(",") > -1) {
			String[] nameArr = name.split(",");
			if (nameArr != null && nameArr.length > 0) {
				secondName = nameArr[0];
			}
		} else {
			secondName = name.substring(0, 1);
		}

		return secondName;
	}

	public static String getFirstName(String name) {

		String firstName = "";

		if (name == null || "".equals(name)) {
			return firstName;
		}

		if (name.indexOf(",") > -1) {
			String[] nameArr = name.split(",");
			if (nameArr.length > 1) {
				firstName = nameArr[1];
			}
		} else {
			firstName = name.substring(1, name.length());
		}

		return firstName;
	}

	public static void phoneCall(final Context aContext, String aNum) {

		aContext.startActivity(new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + aNum)));

	}

	public static void sendEmail(final Context aContext, String aEmailAddr) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { aEmailAddr });
		aContext.startActivity(Intent.createChooser(emailIntent, "Send mail"));

	}

	public static String n2Pn(String aNum) {

		String phoneNumber = "";
		if (aNum.indexOf("-") > -1) {
			return aNum;
		}

		if (aNum.length() >= 9) {
			for (int i = 0; i < firstTel.length; i++) {
				String temp1 = firstTel[i];
				if (aNum.substring(0, temp1.length()).equals(temp1)) {
					int telLen = aNum.length();
					phoneNumber = temp1 + "-"
							+ aNum.substring(temp1.length(), telLen - 4) + "-"
							+ aNum.substring(telLen - 4, telLen);
				}
			}
		}

		return phoneNumber;

	}

	public static String getPhoneNumber(Context context) {

		TelephonyManager telephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String tel = telephonyMgr.getLine1Number();
		String telPrefix = "+82";

		if (tel != null && tel.indexOf(telPrefix) > -1) {
			tel = "0" + tel.substring(telPrefix.length(), tel.length());

		}

		return tel;

	}

	public static boolean isNumericAndAlpa(String content) { // 알파벳과 숫자만.
		Pattern pat = Pattern.compile("[0-9a-zA-Z]*");
		Matcher mat = pat.matcher(content);
		return mat.matches();
	}

	public static String getDeviceId(Context context) {

		TelephonyManager telephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		return telephonyMgr.getDeviceId();

	}

	/**
	 * device uniquie id 가져옴.
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceUUID(Context context) {

		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice;
		final String androidId;

		tmDevice = tm.getDeviceId(); // 유심 있을때
		androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID); // 유심 없을때

		if (tmDevice == null || !isNumericAndAlpa(tmDevice)) {
			if (androidId != null && isNumericAndAlpa(androidId)) {
				tmDevice = androidId;
			} else {
				tmDevice = getPhoneNumber(context);
			}
		}

		return tmDevice;
	}

	public static boolean createUploadPath() {

		boolean createUploadPath = true;
		File uploadFileDir = new File(Constants.getRootPath());
		if (!uploadFileDir.exists()) {
			createUploadPath = uploadFileDir.mkdirs();
			try {
				new File(uploadFileDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				logger.d(e.getMessage());
				return false;
			}
		}
		return createUploadPath;
	}

	/**
	 * return false if fail
	 * 
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {

		boolean isAvailable = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager
					.getActiveNetworkInfo();

			if (activeNetwork != null) {
				isAvailable = activeNetwork.isConnected();
			}
		}
		return isAvailable;

	}

	public static String getVideoPath(Context context) {

		String savepath = getMovieFolderPath(context);

		File file = new File(savepath);
		if (!file.exists()) {
			file.mkdirs();
		}

		Calendar cal = Calendar.getInstance(Locale.getDefault());
		long currentTime = cal.getTimeInMillis();
		Date date = new Date(currentTime);
		String strTime = DateUtil.getDate2(date);

		savepath = savepath + File.separator + strTime + ".mp4";

		return savepath;

	}

	public static String getVideoTestPath(Context context) {

		String savepath = getMovieFolderPath(context);
		savepath = savepath + "_test";
		File file = new File(savepath);
		if (!file.exists()) {
			if (file.mkdirs()) {
				try {
					new File(savepath, ".nomedia").createNewFile();
				} catch (IOException e) {
					logger.d("Can't create \".nomedia\" file in application external cache directory");
				}
			} else {
				savepath = null;
			}
		}
		return savepath;

	}

	public static String getVideoTempPath(Context context) {

		String savepath = getMovieFolderPath(context);

		savepath = savepath + "_temp";
		File file = new File(savepath);
		if (!file.exists()) {
			if (file.mkdirs()) {
				try {
					new File(savepath, ".nomedia").createNewFile();
				} catch (IOException e) {
					logger.d("Can't create \".nomedia\" file in application external cache directory");
				}
			} else {
				savepath = null;
			}
		}
		return savepath;

	}

	public static String getPhotoFilePathAndName(String userKey, String ext) {

		String path = null;

		try {

			String rootPath = Constants.PHOTO_IMAGE_PATH;

			if (userKey != null) {
				rootPath += "/" + userKey;
			} else {
				rootPath += Constants.PHOTO_IMAGE_PATH_DEFAULT;
			}

			File file = new File(rootPath);

			Calendar cal = Calendar.getInstance(Locale.getDefault());
			long currentTime = cal.getTimeInMillis();
			Date date = new Date(currentTime);
			String strTime = DateUtil.getDate2(date);

			path = rootPath + "/" + strTime + ext;

			logger.d("photo save path-->" + path);

			if (!file.exists()) { // 폴더 없으면 생성
				if (file.mkdirs()) {

					new File(rootPath, ".nomedia").createNewFile();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;

	}

	public static String getPhotoFilePath(String userKey) {

		String path = null;

		try {

			String rootPath = Constants.PHOTO_IMAGE_PATH;

			if (userKey != null) {
				rootPath += "/" + userKey;
			} else {
				rootPath += Constants.PHOTO_IMAGE_PATH_DEFAULT;
			}

			File file = new File(rootPath);

			Calendar.getInstance(Locale.getDefault());
			path = rootPath;

			if (!file.exists()) { // 폴더 없으면 생성
				if (file.mkdirs()) {

					new File(rootPath, ".nomedia").createNewFile();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return path;

	}

	public static String getMovieFolderPath(Context context) {

		String default_save_path = AndroidUtil.getString(context,
				R.string.default_save_path);
		String savepath = Constants.SAVE_MOVIE_PATH + File.separator
				+ default_save_path;
		return savepath;
	}

	public static String getMovieTempFileName(Context context) {

		String savepath = System.currentTimeMillis() + ".mp4";

		return savepath;

	}

	public static String getDateType(int dateType) {

		String type = null;

		switch (dateType) {
		case 0:
			type = "yyyy-MM-dd HH:mm:ss";
			break;
		case 1:
			type = "yyyy.MM.dd HH:mm:ss";
			break;
		case 2:
			type = "yyyy/MM/dd HH:mm:ss";
			break;
		case 3:
			type = "MM-dd-yyyy HH:mm:ss";
			break;
		case 4:
			type = "MM.dd.yyyy HH:mm:ss";
			break;
		case 5:
			type = "MM/dd/yyyy HH:mm:ss";
			break;
		case 6:
			type = "dd-MM-yyyy HH:mm:ss";
			break;
		case 7:
			type = "dd.MM.yyyy HH:mm:ss";
			break;
		case 8:
			type = "dd/MM/yyyy HH:mm:ss";
			break;
		default:
			type = "yyyy-MM-dd HH:mm:ss";

		}

		return type;

	}

	public static String getYearDateType(int dateType) {

		String type = null;

		switch (dateType) {
		case 0:
			type = "yyyy-MM-dd";
			break;
		case 1:
			type = "yyyy.MM.dd";
			break;
		case 2:
			type = "yyyy/MM/dd";
			break;
		case 3:
			type = "MM-dd-yyyy";
			break;
		case 4:
			type = "MM.dd.yyyy";
			break;
		case 5:
			type = "MM/dd/yyyy";
			break;
		case 6:
			type = "dd-MM-yyyy";
			break;
		case 7:
			type = "dd.MM.yyyy";
			break;
		case 8:
			type = "dd/MM/yyyy";
			break;
		default:
			type = "yyyy-MM-dd";

		}

		return type;

	}

	public static String getMonthDateType(int dateType) {

		String type = null;

		switch (dateType) {
		case 0:
			type = "MM-dd";
			break;
		case 1:
			type = "MM.dd";
			break;
		case 2:
			type = "MM/dd";
			break;
		case 3:
			type = "MM-dd";
			break;
		case 4:
			type = "MM.dd";
			break;
		case 5:
			type = "MM/dd";
			break;
		case 6:
			type = "dd-MM";
			break;
		case 7:
			type = "dd.MM";
			break;
		case 8:
			type = "dd/MM";
			break;
		default:
			type = "MM-dd";

		}

		return type;

	}

	public static String makeSmsText(Context context, MovieData movieData,
			String strTime) {

		String smsText = "";

		if (TextUtils.isEmpty(movieData.getWatchUrl())) {
			smsText = AndroidUtil.getString(context,
					R.string.save_info_start_time)
					+ " "
					+ DateUtil.mills2StrDate(movieData.getStarttime(), strTime)
					+ "\n"
					+ AndroidUtil.getString(context,
							R.string.save_info_end_time)
					+ " "
					+ DateUtil.mills2StrDate(movieData.getEndtime(), strTime)
					+ "\n"
					+ AndroidUtil.getString(context,
							R.string.pref_title_video_resolution)
					+ " : "
					+ movieData.getVideoSize()
					+ "\n"
					+ AndroidUtil.getString(context,
							R.string.save_info_movie_path)
					+ " "
					+ movieData.getFilename()
					+ "\n"
					+ AndroidUtil
							.getString(context, R.string.save_info_movie_size)
					+ " " + Util.calFileSize(movieData.getFilesize());
		} else {
			smsText = AndroidUtil.getString(context,
					R.string.save_info_start_time)
					+ " "
					+ DateUtil.mills2StrDate(movieData.getStarttime(), strTime)
					+ "\n"
					+ AndroidUtil.getString(context,
							R.string.save_info_end_time)
					+ " "
					+ DateUtil.mills2StrDate(movieData.getEndtime(), strTime)
					+ "\n"
					+ AndroidUtil.getString(context,
							R.string.pref_title_video_resolution)
					+ " : "
					+ movieData.getVideoSize()
					+ "\n"
					+ AndroidUtil
							.getString(context, R.string.youtube_live_event)
					+ " : "
					+ movieData.getWatchUrl()
					+ "\n"
					+ AndroidUtil.getString(context,
							R.string.save_info_movie_path)
					+ " "
					+ movieData.getFilename()
					+ "\n"
					+ AndroidUtil
							.getString(context, R.string.save_info_movie_size)
					+ " " + Util.calFileSize(movieData.getFilesize());
		}

		return smsText;

	}

	public static String getTypeStr(Context context, int type) {

		String typeStr = AndroidUtil.getString(context, R.string.general_movie);

		return typeStr;

	}

	public static Bitmap rotateBitmap(Bitmap bitmapOrg, int centerDregree,
			int reqWidth, int reqHeight) {

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		float scaleWidht = (float) reqWidth / width;
		float scaleHeight = (float) reqHeight / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidht, scaleHeight); // resize
		matrix.postRotate(centerDregree); // rotate

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
				height, matrix, true);
		recycleBitmap(bitmapOrg);
		return resizedBitmap;

	}

	/**
	 * Image Rotate..
	 * 
	 * @param bitmap
	 * @param orientation
	 * @return
	 */
	public static Bitmap rotateImage(Bitmap bitmap, int orientation) {

		if (orientation != 0) {
			// Matrix 객체 생성
			Matrix matrix = new Matrix();
			// 회전 각도 셋팅
			matrix.setRotate(orientation, ((float) bitmap.getWidth())
					* (float) 0.5, ((float) bitmap.getHeight()) * (float) 0.5);
			// 이미지 회전
			try {
				Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0,
						bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				if (resultBitmap != bitmap) {
					recycleBitmap(bitmap);
				}
				return resultBitmap;
			} catch (Throwable t) {
				logger.e("Failed to rotate thumbnail", t);
			}
		}

		return bitmap;

	}

	public static Drawable rotateBitmap(Resources res, int resId,
			int centerDregree, int reqWidth, int reqHeight) {

		Bitmap bitmap = BitmapFactory.decodeResource(res, resId);

		Matrix matrix = new Matrix();

		matrix.postScale((float) reqWidth / bitmap.getWidth(),
				(float) reqHeight / bitmap.getHeight()); // resize
		matrix.postRotate(centerDregree); // rotate

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		recycleBitmap(bitmap);

		return new BitmapDrawable(resizedBitmap);

	}

	public static Bitmap drawable2bitmap(Context con, int res) {

		BitmapDrawable bd = (BitmapDrawable) con.getResources().getDrawable(res);

		return bd.getBitmap();

	}

	static public void clearApplicationCache(java.io.File dir) {
		java.io.File[] children = dir.listFiles();
		try {
			for (int i = 0; i < children.length; i++)
				if (children[i].isDirectory()) {
					clearApplicationCache(children[i]);
				} else {
					children[i].delete();
				}
		} catch (Exception e) {
		}
	}

	public static boolean isAvailableSDCard() {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			return true;

		} else {
			return false;
		}

	}

	public static boolean recycleBitmap(Bitmap bitmap) {

		boolean recycle = false;

		if (bitmap != null && Build.VERSION.SDK_INT < 11
				&& bitmap.isRecycled() == false) {
			try {
				bitmap.recycle();
				recycle = true;
			} catch (Exception e) {
			}
		}

		return recycle;

	}

	public static boolean isLandscapeMode(Context context) {

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		int getWidth = display.getWidth();
		int getHeight = display.getHeight();

		if (getWidth >= getHeight) {

			return true;

		} else {

			return false;

		}

	}

	/*
	 * 화면 회전이 0도 또는 180도인지 확인.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isPortraitMode(Context context) {

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getRotation();
		if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			return true;
		} else {
			return false;
		}
		
	}

	public static int getStatusBarHeight(Context context) {

		// The status bar's height is the system's own dimension, not the display metrics' height.
		int statusHeight = context.getResources().getDimensionPixelSize(
				context.getResources().getIdentifier("status_bar_height", "dimen", "android"));

		return statusHeight;

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static Size getLcdSize(Context con) {

		WindowManager windowManager = (WindowManager) con
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();

		Point point = new Point();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(point);
		} else {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}

		float density = con.getResources().getDisplayMetrics().density;

		return new Size(point.x, point.y, density);

	}

	/************************************************************
	 * API 16 미만에서는 setBackgroundDrawable 사용.
	 * 
	 * @param v
	 * @param drawable
	 *************************************************************/
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public static void setBackground(View v, Drawable drawable) {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(drawable);
		} else {
			v.setBackground(drawable);
		}

	}

	public static boolean isFourground(Context context) {

		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		final List<ActivityManager.RunningTaskInfo> procInfos = activityManager
				.getRunningTasks(10);

		if (!procInfos.isEmpty()) {

			final ComponentName topActivity = procInfos.get(0).topActivity;

			if (topActivity != null && topActivity.getPackageName() != null) {

				if (topActivity.getPackageName().equals(context.getPackageName())) { // 제 
																						// 앱인경우
				
					return true;
					
				} else if(topActivity.getPackageName().equals("com.google.android.gms")) {
				
					return true;
					
				}
				
			}

		}

		return false;

	}

	public static String[] getHomeScreens(Context context) {

		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> homeApps = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);

		String[] homes = new String[homeApps.size()];
		
		for(int i = 0; i < homeApps.size(); i++) {
			ResolveInfo resolveInfo = homeApps.get(i);
			homes[i] = resolveInfo.activityInfo.packageName;
		}
		
		return homes;
		
	}

	public static int foregroundActivityCount(final Context context) {

		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		final List<ActivityManager.RunningTaskInfo> procInfos = activityManager
				.getRunningTasks(1);

		return procInfos.size();

	}

	public static String getCurrentActivityClassName(final Context context) {

		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		final ComponentName componentInfo = activityManager.getRunningTasks(1)
				.get(0).topActivity;

		return componentInfo.getClassName();

	}

	public static String getCurrentActivityInfo(Context context) {

		final ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String className = null;
		try {
			List<ActivityManager.RunningTaskInfo> taskList = mActivityManager
					.getRunningTasks(1);
			final ComponentName componentInfo = taskList.get(0).topActivity;

			if (componentInfo != null) {
				className = componentInfo.getClassName();
			}

		} catch (Exception e) {

		}

		return className;

	}

	public static List<String> getCurrentActivityInfoForL(Context context) {

		final ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<String> packageIds = null;
		try {
			packageIds = new ArrayList<String>();
			List<ActivityManager.RunningAppProcessInfo> taskList = mActivityManager
					.getRunningAppProcesses();

			if (taskList != null) {

				Iterator<ActivityManager.RunningAppProcessInfo> iter = taskList.iterator();

				while (iter.hasNext()) {
					ActivityManager.RunningAppProcessInfo processInfo = iter.next();
					if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
							|| processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE) {
						continue;
					}
					packageIds.addAll(Arrays.asList(processInfo.pkgList));
				}
			}
		} catch (Exception e) {
			packageIds = null;
		}

		return packageIds;

	}

	public static String createThumbnailPath(String path, int size) {
		String fileName = FilenameUtils.getName(path);
		String baseFileName = FilenameUtils.getBaseName(fileName);
		String ext = FilenameUtils.getExtension(fileName);

		String rootPath = FilenameUtils.getFullPath(path);

		String newFile = rootPath + baseFileName + "_" + size + FilenameUtils.EXTENSION_SEPARATOR_STR + ext;

		return newFile;
	}

	public static String[] unpackBlutooth(String bluetooth) {

		if (bluetooth == null || "".equals(bluetooth)) {
			return null;
		}

		// 구분자: SOH, BEL, GS, BEL, SOH 제어문자
		String[] unpacked = bluetooth.split("\u0001\u0007\u001d\u0007\u0001");

		return unpacked;
	}

	public static boolean isExistBluetooth(String outerBluetooth, String deviceName) {

		boolean result = false;

		if (outerBluetooth == null || outerBluetooth.length() == 0) {
			return result;
		}

		String[] bluetoothList = unpackBlutooth(outerBluetooth);

		for (String bluetooth : bluetoothList) {
			if (deviceName == null) {
				continue;
			} else if (deviceName.equals(bluetooth)) {
				return true;
			}
		}

		return result;

	}

	public static boolean isServerUrl(String url) {

		if (UaTools.isNull(url)) {
			return false;
		} else if (url.indexOf("http://") > -1) {
			return true;
		}

		return false;
	}

	public static int getVideoOrientationHint(Context context, int orientation) {

		int cameraFacingBack = RecordPreferences.getCameraFrontFacing(context);

		int result = 0;

		switch (orientation) {
		case 0:
			result = 0;
			break;
		case 90:
			if (cameraFacingBack == Camera.CameraInfo.CAMERA_FACING_BACK) {
				result = 90;
			} else {
				result = 270;
			}
			break;
		case 180:
			result = 180;
			break;
		case 270:
			if (cameraFacingBack == Camera.CameraInfo.CAMERA_FACING_BACK) {
				result = 270;
			} else {
				result = 90;
			}
			break;
		}

		return result;

	}

	/***********
	 * 
	 * media recoder 회전 사용 위해.
	 * 
	 * 
	 * @param context
	 * @param orientation
	 * @return
	 */
	public static int getCameraOrientationHint(Context context, int orientation) {

		return orientation;

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static int getRotationValue(int rotation) {

		logger.d("-->" + rotation);

		int result = 0;

		// 화면 방향값(0, 1, 8, 9)을 회전 인덱스(0~3)로 변환
		switch (rotation) {
		case 0:
			result = 0;
			break;
		case 1:
			result = 1;
			break;

		case 8:
			result = 2;
			break;

		case 9:
			result = 3;
			break;
		}

		return result;

	}

	/**********************
	 * start JJangPlayer
	 * 
	 * @param context
	 * @param startTime
	 *            : start time
	 * @param movieType
	 * @param saveTime
	 */
	public static void startPlayer(Context context, long startTime,
			int movieType, long saveTime) {

		Intent intent = new Intent(context, JJangPlayer.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("startTime", startTime);
		intent.putExtra("movieType", movieType);
		intent.putExtra("saveTime", saveTime);
		context.startActivity(intent);
	}

	/**********************
	 * start JJangPlayer
	 * 
	 * @param context
	 * @param startTime
	 *            : start time
	 */
	public static void startPlayer(Context context, long startTime) {

		Intent intent = new Intent(context, JJangPlayer.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("startTime", startTime);
		context.startActivity(intent);
	}

	public static void startUploadService(Context context,
			boolean isChangeAccount) {

		Intent uploadIntent = new Intent(context, UploadService.class);

		uploadIntent.putExtra("CHANGE_ACCOUNT",
				isChangeAccount);
		context.startService(uploadIntent);

	}

	/**
	 * video rotation 지원 여부와 테스트 완료 여부를 함께 확인.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAvailableRotate(Context context) {

		boolean availableVideoRotation = AutoBoyPerferernce
				.isAvailableVideoRotation(context);

		boolean isTestedVideoRotation = AutoBoyPerferernce
				.isTestedVideoRotation(context);

		if (availableVideoRotation && isTestedVideoRotation) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 동영상 촬영 시 rotate 가능 여부.
	 * 
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isAvailableVideoRotation() {

		boolean available = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

			try {
				MediaRecorder recorder = new MediaRecorder();
				recorder.setOrientationHint(0);
				available = true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

		}

		return available;

	}

	/**
	 * 동영상 업로드 서비스가 활성화 되어야하는지 여부.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isForceUploadAvaliable(Context context) {

		if (isNetworkAvailable(context) == false) {
			return false;
		}

		String accountName = AutoBoyPerferernce.getAccountName(context);

		boolean isYoutubeChannelLinked = AutoBoyPerferernce
				.isYoutubeChannelLinked(context);

		if (accountName != null && isYoutubeChannelLinked) {

			return true;

		} else {

			return false;

		}

	}

	/**
	 * check too short video.
	 * 
	 * @param movieVo
	 * @return
	 */
	public static boolean isTooShortVideo(MovieData movieVo, int degree) {

		long endtime = movieVo.getEndtime() / 1000;
		long startime = movieVo.getStarttime() / 1000;

		long degreeValue = endtime - startime;

		if (degreeValue < degree) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 저장공간 체크. 0: 확인 불가, 1: 0.5GB 이상, 2: 0.5GB 미만.
	 * 
	 * @return
	 */
	public static int isAvailableRecording(Context context) {

		long availableSpace = MemoryStatus.getAvailableExternalMemorySize(Constants.getRootPath());

		if (availableSpace == -1) {
			return 0;
		}

		double availableSize = new Double(availableSpace).doubleValue() / 1024.0 / 1024.0 / 1024.0;

		if (availableSize >= 0.5) {
			return 1;
		} else {
			return 2;
		}

	}

	/**
	 * 녹화 최소 필요 용량 + 512MB 이상의 여유 공간이 있어야 함.
	 * 
	 * @return
	 */

	public static boolean isAvailableRestartRecording(Context context) {

		long availableSpace = MemoryStatus
				.getAvailableExternalMemorySize(Constants.getRootPath());

		if (availableSpace == -1) {
			return false;
		}

		long requestMinMemory = getRequestMinMemoryForRecording(context);

		if (availableSpace >= requestMinMemory
				+ 536870912L) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 저장공간 체크. 0: 확인 불가, 1: 0.3GB 이상, 2: 0.3GB 미만.
	 * 
	 * @return
	 */
	public static int isAvailableStartRecording(Context context) {

		long availableSpace = MemoryStatus.getAvailableExternalMemorySize(Constants.getRootPath());

		if (availableSpace == -1) {
			return 0;
		}

		double availableSize = new Double(availableSpace).doubleValue() / 1024.0 / 1024.0 / 1024.0;

		if (availableSize >= 0.3) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * 현재 설정된 저장시간 x 초당 파일크기를 최소 필요 용량으로 잡는다.
	 * 
	 * @return
	 */
	public static long getRequestMinMemoryForRecording(Context context) {

		int recodingInterval = RecordPreferences.getRecordInterval(context);
		long fileAverageForSecond = AutoBoyPerferernce.getOneSecondFileAmount(context);

		long requestMinMemory = 0;
		if (fileAverageForSecond > 0) {
			requestMinMemory = recodingInterval * fileAverageForSecond;
		} else {
			requestMinMemory = recodingInterval * 1048576L;
		}

		return requestMinMemory;

	}

	public static File getCacheDir(Context context) {

		File cacheDir = null;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					Constants.CACHE_PATH);
		} else {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			try {
				new File(cacheDir, ".nomedia").createNewFile();
			} catch (IOException e) {
				logger.d(e.getMessage());
			}
		}

		return cacheDir;

	}

	public static boolean isAdmin(Context context) {
		
		boolean admin = false;
		final String ADMIN_ACCOUNT = "admin.one@mail.example";
		final String CCTUBE_ACCOUNT = "admin.two@mail.example";
		final String ADMIN_SERVER = "http://server-one.example";
		final String CCTUBE_SERVER = "http://server-two.example";
		String accountName = AutoBoyPerferernce.getAccountName(context);
		
		if(ADMIN_ACCOUNT.equals(accountName)) {
			admin = true;
			YWM.setServerUrl(ADMIN_SERVER);
		} else if(CCTUBE_ACCOUNT.equals(accountName)) {
			admin = true;
			YWM.setServerUrl(CCTUBE_SERVER);
		}
		
		return admin;
		
	}
	
	/**********************************************************************
	 * 네트워크와 업로드 가능 상태.
	 * 
	 * @param context
	 * @return
	 **********************************************************************/
	public static boolean isAvaliableYoutubeUploadAndNetwork(Context context) {

		if (isNetworkAvailable(context) == false) {
			return false;
		}

		if (Common.isAvaliableYoutubeUpload(context) == false) {
			return false;
		}

		boolean WIFIConnected = Util.isWIFIConnected(context);

		if (WIFIConnected == false) {
			boolean uploadOver3G = RecordPreferences.isYoutubeIsUse3G(context);
			if (uploadOver3G == false) {
				return false;
			}
		}

		return true;

	}

	/**********************************************************************
	 * 채널 연결 유무와 업로드 옵션 설정.
	 * 
	 * @param context
	 * @return
	 **********************************************************************/
	public static boolean isAvaliableYoutubeUpload(Context context) {

		if (isNetworkAvailable(context) == false) {
			return false;
		}

		String accountName = AutoBoyPerferernce.getAccountName(context);
		boolean isYoutubeAutoUpload = RecordPreferences
				.isYoutubeAutoUpload(context);

		boolean isYoutubeChannelLinked = AutoBoyPerferernce
				.isYoutubeChannelLinked(context);

		if (accountName != null && isYoutubeAutoUpload
				&& isYoutubeChannelLinked) {

			return true;

		} else {

			return false;

		}
	}

	public static String getDateTypeStr(Context context) {

		int dateType = RecordPreferences.getDateType(context);

		return Common.getDateType(dateType);

	}

	public static GlobalApplication getGlobalApplicationContext(Context context) {

		if (context == null || context.getApplicationContext() == null) {
			return null;
		} else {
			return ((GlobalApplication) context.getApplicationContext());
		}

	}

	public static int deleteVideoFile(Context context, File video) {

		final String[] projection = new String[] { MediaStore.Video.Media._ID };

		final String selection = MediaStore.Video.VideoColumns.DATA + " = ?";
		final Uri queryUri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		final String[] selectionArgs = new String[] { video.getAbsolutePath() };
		final ContentResolver contentResolver = context.getContentResolver();

		Cursor c = null;
		int deletedCount = 0;
		try {

			c = contentResolver.query(queryUri, projection, selection,
					selectionArgs, null);
			if (c.moveToFirst()) {
				final long id = c.getLong(c
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				final Uri deleteUri = ContentUris.withAppendedId(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
				deletedCount = contentResolver.delete(deleteUri, null, null);

			}
		} catch (final Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return deletedCount;
	}

	public static int deletePhotoFile(Context context, File audio) {

		final String[] projection = new String[] { MediaStore.Video.Media._ID };

		final String selection = MediaStore.Video.VideoColumns.DATA + " = ?";
		final Uri queryUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		final String[] selectionArgs = new String[] { audio.getAbsolutePath() };
		final ContentResolver contentResolver = context.getContentResolver();

		Cursor c = null;
		int deletedCount = 0;
		try {

			c = contentResolver.query(queryUri, projection, selection,
					selectionArgs, null);
			if (c.moveToFirst()) {
				final long id = c.getLong(c
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				final Uri deleteUri = ContentUris.withAppendedId(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
				deletedCount = contentResolver.delete(deleteUri, null, null);

			}
		} catch (final Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}

		return deletedCount;

	}

	public static void scanPhotoFile(Context context, File audio) {
		scanFile(context, audio, true);

	}

	public static void scanMovieFile(Context context, File audio) {
		scanFile(context, audio, false);
	}

	public static void scanFile(Context context, File audio, boolean isPhoto) {

		if (audio != null) {

			int deletedCount = -1;
			if (isPhoto) {
				deletedCount = deletePhotoFile(context, audio);
			} else {
				deletedCount = deleteVideoFile(context, audio);
			}

			if (deletedCount > 0) {

				context.getContentResolver().notifyChange(Uri.fromFile(audio),
						null);
			}

		}

	}

	public static int getVideoOrientationHint(int cameraId, int orientation) {

		int result = 0;

		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			result = 0;
		} else {

			int deviceOrientation;

			Camera.CameraInfo[] cameraInfo = CameraHolder.instance()
					.getCameraInfo();

			deviceOrientation = orientation;

			Camera.CameraInfo info = cameraInfo[cameraId];

			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				result = (info.orientation - deviceOrientation + 360) % 360;
			} else {
				result = (info.orientation + deviceOrientation) % 360;
			}

		}

		return result;

	}

	/**
	 * get short orientation name
	 * 
	 * @param orientation
	 * @return
	 */
	public static String getOrientationText(int orientation) {

		String result = null;

		switch (orientation / 90) {
		case 0:
			result = "L";
			break;
		case 1:
			result = "P";
			break;
		case 2:
			result = "RL";
			break;
		case 3:
			result = "RP";
			break;
		}

		return result;

	}

	/**
	 * get full name orientation name
	 * 
	 * @param orientation
	 * @return
	 */
	public static String getOrientationTextFullName(Context context,
			int orientation) {

		String result = null;

		switch (orientation / 90) {
		case 0:
			result = AndroidUtil.getString(context, R.string.landscape);
			break;
		case 1:
			result = AndroidUtil.getString(context, R.string.portrait);
			break;
		case 2:
			result = AndroidUtil
					.getString(context, R.string.reverse_landscape);
			break;
		case 3:
			result = AndroidUtil.getString(context, R.string.reverse_portrait);
			break;
		}

		return result;

	}
	
	/************************************************************
	 * 저장된 화면 방향 설정값(0~3)을 requestedOrientation 값으로 변환.
	 * @param context
	 * @return
	 ************************************************************/
	public static int getScreenOrientationValue(Context context) {

		int orientation = RecordPreferences.getScreenOrientation(context);
		
		if(orientation > 1) {
			orientation = orientation + 6;
		}
		
		return orientation;

	}
	
	/************************************************************
	 * requestedOrientation 값을 화면 방향 설정값(0~3)으로 변환.
	 * @param context
	 * @param orientation
	 ************************************************************/
	public static int getScreenOrientationValue(Context context, int orientation) {

		if(orientation > 1) {
			orientation = orientation - 6;
		}
		
		return orientation;

	}

	/**
	 * use getVideoOrientationHint
	 * 
	 * @param context
	 * @return
	 */
	public static int getVideoOrientationHint(Context context) {

		int rotation = RecordPreferences.getScreenOrientation(context);

		int cameraFacingBack = RecordPreferences.getCameraFrontFacing(context);

		logger.e("-->" + rotation);

		int result = 0;

		switch (rotation) {
		case 0:
			result = 0;
			break;
		case 1:
			if (cameraFacingBack == Camera.CameraInfo.CAMERA_FACING_BACK) {
				result = 90;
			} else {
				result = 270;
			}
			break;

		case 2:
			result = 180;
			break;
		case 3:
			if (cameraFacingBack == Camera.CameraInfo.CAMERA_FACING_BACK) {
				result = 270;
			} else {
				result = 90;
			}
			break;
		}

		return result;

	}

	/**
	 * 동영상 촬영시 세로, 가로 동영상 기록을 위해 사용함.
	 * 
	 * @param context
	 * @return
	 */
	public static int getCameraOrientationHint(Context context) {

		int rotation = RecordPreferences.getScreenOrientation(context);

		logger.e("-->" + rotation);

		int result = 0;

		switch (rotation) {
		case 0:
			result = 0;
			break;
		case 1:
			result = 90;
			break;

		case 2:
			result = 180;
			break;
		case 3:
			result = 270;
			break;
		}

		return result;

	}

	@TargetApi(11)
	/**
	 * toastMessage null일땐 토스트 메시지 보여주지 않습니다.
	 * 
	 * @param context
	 * @param clipText
	 * @param toastMessage
	 */
	public static void copyToClipboard(Context context, String clipText,
			String toastMessage) {
		if (Build.VERSION.SDK_INT < 11) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);

			clipboard.setText(clipText);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);

			ClipData clip = ClipData
					.newPlainText("SocioStation Cliped Data", clipText);
			clipboard.setPrimaryClip(clip);
		}

		if (toastMessage != null) {
			Common.toast(context, toastMessage, Toast.LENGTH_SHORT);
		}
	}

	public static String location2Address(Location currentBestAddress) {

		String currentAdressStr = null;

		try {
			String str = String.format("%s,%s",
					currentBestAddress.getLatitude(),
					currentBestAddress.getLongitude());
			LocationHelper lh = new LocationHelper();
			GoogleGeoCodeResponse res = lh.translate(str);

			if (res != null && "OK".equals(res.getStatus())) {
				if (res.getResults().length > 0) {
					currentAdressStr = res.getResults()[0]
							.getFormatted_address();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentAdressStr;
	}

	public static Results location2AddressResult(Location currentBestAddress) {

		Results results = null;

		try {
			String str = String.format("%s,%s",
					currentBestAddress.getLatitude(),
					currentBestAddress.getLongitude());
			LocationHelper lh = new LocationHelper();
			GoogleGeoCodeResponse res = lh.translate(str);

			if (res != null && "OK".equals(res.getStatus())) {
				if (res.getResults().length > 0) {
					results = res.getResults()[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	public static String getYoutubeTitle(String format) {
		
		
		return String.format(format, AndroidUtil.getBrand(), AndroidUtil.getModel(),"CCTube-App");
		
	}
	
	/*****************************************************************
	 * 업로드 될 영상 유투브 타이틀에 CCTUBE 워터마크 넣기.
	 * @param title
	 * @return
	 *****************************************************************/
	public static String setWaterMarkToTitle(Context context, String title) {

		if (title.indexOf("CCTube-App") < 0) {
			String watermark = AndroidUtil.getString(context, R.string.cctube_water_mark);
			return String.format(watermark, title, "CCTube-App");

		}
		return title;
	}
	
	/*****************************************************************
	 * show keyboard
	 * @param context
	 *****************************************************************/
	public static void showKeyboard(Context context){

         InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);           
         imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.SHOW_IMPLICIT);

	}

	/*****************************************************************
	 * show keyboard
	 * @param context
	 *****************************************************************/
	public static void showKeyboard(Context context, View view){

		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

	}

	/*****************************************************************
	 * hide keyboard
	 * @param context
	 *****************************************************************/
	public static void hideKeyboard(Context context, TextView view){

		InputMethodManager imm = (InputMethodManager)context.getSystemService( Context.INPUT_METHOD_SERVICE );
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	public static void hideKeyboard(Context context){

		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

	}
	
}
