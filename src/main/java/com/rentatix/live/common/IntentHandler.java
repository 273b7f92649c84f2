/*
 * Builds and starts the app's intents. Activity starts from any context go through startActivity,
 * which adds FLAG_ACTIVITY_NEW_TASK outside an activity and turns a missing target into a false
 * result. Starts that must work from a widget, service or receiver are wrapped in PendingIntents,
 * and the recorder service is reached with action-tagged intents. ActivityManager queries of
 * running services and tasks decide whether the recorder or the app is already up before notices
 * or kill requests are sent.
 */
package com.rentatix.live.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.rentatix.live.Main;
import com.rentatix.live.player.JJangPlayer;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.preference.SettingActivity;
import com.rentatix.live.recode.service.RecorderService;
import com.rentatix.live.video.youtube.sign.LoginActivity;
import com.rentatix.live.video.youtube.sign.LogoutActivity;

import java.util.Arrays;
import java.util.List;

import wei.mark.standout.StandOutWindow;

/**
 * The intents of the app: login, the recorder service, the widget buttons, the market pages, and
 * the screens of other apps. Starts from a service or receiver context go through a PendingIntent.
 */
public class IntentHandler {

	private static final YWMLog logger = new YWMLog(IntentHandler.class);

	/**
	 * Shared by getStartRecordingIntent and startAutoboyRecordingService, so the widget button and
	 * the background start reach the service with the same action.
	 */
	private static final String ACTION_START_RECORDING = "ACTION_START_RECORDING";

	/**
	 * Without a stored account the login screen opens, with one the sign-out screen. isAlive
	 * (the recorder keeps running) asks them only to authorise again and return.
	 */
	public static void checkLogin(Context context, boolean isAlive) {
		// Only an empty or null account name counts as logged out.
		Class<?> cls = TextUtils.isEmpty(AutoBoyPerferernce.getAccountName(context)) ? LoginActivity.class : LogoutActivity.class;
		Intent intent = new Intent(context, cls);
		if (isAlive) {
			intent.setAction(Constants.ACTION_AUTH_LOGIN);
		}
		// NEW_TASK lets this start from a service or other non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Tells a running recorder service that a screen of the app resumed or stopped.
	 */
	public static void startRecorderService(Context context, String action) {
		// Checked first because startService would otherwise create the service only to deliver
		// this notice.
		if (isServiceRunning(context, RecorderService.class)) {
			Intent intent = new Intent(context, RecorderService.class);
			intent.setAction(action);
			// The simple class name of the calling context, e.g. Main when that activity calls.
			intent.putExtra("ACTIVITY_NAME", context.getClass().getSimpleName());
			context.startService(intent);
		}
	}

	public static void startPendingIntent(Context context, Intent intent) {
		// NEW_TASK is required because the PendingIntent starts the activity outside any activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// A request code of its own, so that the widget's button intents keep their extras.
			PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
		} catch (Exception e) {
			// A failed send, such as one on a cancelled PendingIntent, is only logged; the caller
			// gets no result.
			logger.e("ErrorMsg : " + e.getMessage());
		}
	}

	public static PendingIntent getPendingIntent(Context context, Intent intent, boolean isService) {
		// FLAG_UPDATE_CURRENT reuses one PendingIntent per request code and intent, replacing its
		// extras. FLAG_IMMUTABLE is required when targeting Android 12 or later.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		// All of these use request code 0, so two intents that differ only in extras share one
		// PendingIntent; the widget intents differ by component or action and stay apart.
		return isService ? PendingIntent.getService(context, 0, intent, flags) : PendingIntent.getActivity(context, 0, intent, flags);
	}

	private static PendingIntent getActivityIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opens the activity in a new task from a widget button.
		return getPendingIntent(context, intent, false);
	}

	private static Intent getRecorderIntent(Context context, String action) {
		Intent intent = new Intent(context, RecorderService.class);
		intent.setAction(action);
		return intent;
	}

	// ===== widget buttons

	public static PendingIntent getCloseIntent(Context context) {
		return getPendingIntent(context, getRecorderIntent(context, "ACTION_STOP_RECORDING"), true);
	}

	/**
	 * A running recorder starts recording; otherwise the service opens the app, which starts
	 * recording once the camera is open.
	 */
	public static PendingIntent getStartRecordingIntent(Context context) {
		Intent intent = getRecorderIntent(context, ACTION_START_RECORDING);
		intent.putExtra("forceStartRecording", true);
		return getPendingIntent(context, intent, true);
	}

	public static PendingIntent getMainIntent(Context context) {
		return getActivityIntent(context, Main.class);
	}

	public static PendingIntent getPlayIntent(Context context) {
		return getActivityIntent(context, JJangPlayer.class);
	}

	public static PendingIntent getSettingIntent(Context context) {
		return getActivityIntent(context, SettingActivity.class);
	}

	// ===== market

	public static Intent getProMarketIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.proMarketUrl));
	}

	public static Intent getFreeMarketIntent(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.appDownloadUrl));
	}

	/**
	 * The market page of this app, for its updates.
	 */
	public static void goMarket(Context context) {
		goFreeMarket(context);
	}

	public static void goProMarket(Context context) {
		launchIntent(context, getProMarketIntent(context));
	}

	public static void goFreeMarket(Context context) {
		launchIntent(context, getFreeMarketIntent(context));
	}

	// ===== tasks

	private static boolean isServiceRunning(Context context, Class<?> cls) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Since Android 8, getRunningServices lists only the caller's own services, which is
		// enough here; both the class name and the package must match.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (cls.getName().equals(info.service.getClassName()) && context.getPackageName().equals(info.service.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	private static List<ActivityManager.RunningTaskInfo> getRunningTasks(Context context, int max) {
		// getRunningTasks lists tasks most recent first, up to max.
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(max);
	}

	public static boolean isAppInTask(Context context) {
		for (ActivityManager.RunningTaskInfo task : getRunningTasks(context, Integer.MAX_VALUE)) {
			// Only the task's base activity counts, so a task started by another app does not
			// match even if this app's screen is on top of it.
			if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isExistTask(Context context, String activityClassName) {
		for (ActivityManager.RunningTaskInfo task : getRunningTasks(context, Integer.MAX_VALUE)) {
			// Matches on the full class name, at either the bottom or the top of a task.
			if ((task.baseActivity != null && activityClassName.equals(task.baseActivity.getClassName()))
					|| (task.topActivity != null && activityClassName.equals(task.topActivity.getClassName()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the front task is a launcher's.
	 */
	public static boolean isHomeScreenInTopTask(Context context) {
		// A max of 1 fetches just the most recent task.
		List<ActivityManager.RunningTaskInfo> tasks = getRunningTasks(context, 1);
		if (tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return false;
		}
		// Compares the top activity's package with the package names from Common.getHomeScreens.
		return Arrays.asList(Common.getHomeScreens(context)).contains(tasks.get(0).topActivity.getPackageName());
	}

	public static boolean isIntentAvailable(Context context, String action) {
		// MATCH_DEFAULT_ONLY keeps only activities that startActivity could pick for a plain
		// intent, those in CATEGORY_DEFAULT.
		return !context.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * Shows the home screen over the app; true when it was started.
	 */
	public static boolean setCategoryHome(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return startActivity(activity, intent);
	}

	// ===== other apps

	private static boolean startActivity(Context context, Intent intent) {
		// Without NEW_TASK, a non-activity context throws on startActivity; an activity keeps the
		// new screen in its own task unless the intent asks otherwise.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			logger.w("no activity for " + intent);
			return false;
		}
	}

	public static boolean startApplication(Context context, String packageName) {
		// The launch intent is null when the package is not installed or has no launcher activity,
		// which gives false.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		return intent != null && startActivity(context, intent);
	}

	public static void launchIntent(Context context, Intent intent) {
		startActivity(context, intent);
	}

	/**
	 * The YouTube app, or the watch page when it is not installed.
	 */
	public static void launchYoutubeApp(Context context, String videoId) {
		// The vnd.youtube scheme is answered by the YouTube app; a false result sends the same id
		// to the web watch page.
		if (!startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)))) {
			openURL(context, "http://www.youtube.com/watch?v=" + videoId);
		}
	}

	public static void openURL(Context context, String url) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean openInGallery(Context context, String mediaId) {
		// The id becomes the last path segment of the external images URI, e.g. "42" gives
		// .../images/media/42.
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "image/*");
		return startActivity(context, intent);
	}

	/**
	 * The item in the gallery app.
	 */
	public static boolean viewLastImage(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The selector makes the gallery app resolve the intent, while the data stays uri.
		intent.setSelector(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY));
		return startActivity(context, intent);
	}

	public static boolean viewThumbnail(Context context, Uri uri) {
		return startActivity(context, new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void pendingShareIntent(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser goes through startPendingIntent, so sharing also works from a service or
		// receiver context.
		startPendingIntent(context, Intent.createChooser(intent, subject));
	}

	// ===== receivers (dock, bluetooth, location)

	/**
	 * Recording in the background: the service starts it, or opens the app to start it and send
	 * it home.
	 */
	public static void startAutoboyRecordingService(Context context) {
		Intent intent = getRecorderIntent(context, ACTION_START_RECORDING);
		intent.putExtra("forceStartRecording", true);
		// isPaidBackgroundRecording sets this start apart from the widget button's, which carries
		// only forceStartRecording.
		intent.putExtra("isPaidBackgroundRecording", true);
		// A receiver runs in the background, where only a foreground service may be started.
		if (Build.VERSION.SDK_INT >= 26) {
			// Android then expects the service to call startForeground within a few seconds.
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	public static void startAutoboyActivity(Context context) {
		Intent intent = new Intent(context, Main.class);
		intent.putExtra("forceStartRecording", true);
		// A PendingIntent is used so that a receiver context can bring Main to the front.
		startPendingIntent(context, intent);
	}

	public static void stopAutoboyRecordingService(Context context) {
		// Stops the service whether or not it is running; a stopped service is left as it is.
		context.stopService(new Intent(context, RecorderService.class));
	}

	public static void killAutoboy(Context context) {
		// Checked first so the kill intent does not start a stopped service.
		if (isServiceRunning(context, RecorderService.class)) {
			context.startService(StandOutWindow.getKillAutoboyIntent(context, RecorderService.class));
		}
	}
}
