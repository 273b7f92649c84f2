/*
 * Builds and posts the app's status-bar notifications through one NotificationManager, using
 * separate id slots. The ongoing recording notification uses the id given to the constructor,
 * errors use a fixed id, the LED alert has its own id, and picture notifications use another fixed
 * id. The ongoing notification is cached in customNotification and built once through
 * NotificationController; later calls only patch its RemoteViews, and the old* fields let them
 * skip parts that have not changed. When setService has supplied a Service, a freshly built
 * notification is started with startForeground and removed with stopForeground; otherwise plain
 * notify and cancel are used.
 */
package com.rentatix.live.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.rentatix.live.R;
import com.rentatix.live.camera.common.ApiHelper;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.util.DateUtil;

public class NotificationCenter {

	private final YWMLog logger = new YWMLog(NotificationCenter.class);

	/**
	 * Clock pattern shown when no recording time is given; NotificationController reads it too.
	 */
	public static final String notificationDateType = "HH:mm";
	/**
	 * Every error call cancels this id first, so at most one error notification is visible at a
	 * time.
	 */
	private final int errorNotiId = 9876;

	/**
	 * Id slot for the LED alert; playNotificationLed, removeAll and the clear-LED task all use it.
	 */
	private int alarm_count = 9877;
	/**
	 * Fixed id for showBitPictureStyle, so each new picture notification replaces the previous
	 * one.
	 */
	private final int movieNotiId = 9878;

	/**
	 * Stays null until setService is called; chooses between foreground-service calls and plain
	 * notify/cancel.
	 */
	private Service mService;
	private Context mContext;
	
	/**
	 * Id of the ongoing recording notification; showLiveNotification and removeMeAtProgressBar use
	 * the same slot, so they replace or remove it.
	 */
	private int notiId;

	private NotificationManager notificationManager;
	private NotificationController notificationController;
	/**
	 * Cached ongoing notification; while null, the next showRecordingNotification builds a new one
	 * instead of patching.
	 */
	private Notification customNotification;
	
	
	/**
	 * Created with the constructing thread's Looper, so posted tasks run later on that thread.
	 */
	private Handler mCleanLedHandler = new Handler();
	private Runnable mClearAll_Task = new Runnable() {

		@Override
		public void run() {
			synchronized (mContext) {
				if (mService != null) {
					mService.stopForeground(true);
				}
				else {
					notificationManager.cancel(notiId);
				}
				notificationManager.cancel(errorNotiId);
			}

		}
	};
	/**
	 * Posted by stopNotificationLed; cancels only the LED slot.
	 */
	private Runnable mClearLED_Task = new Runnable() {

		@Override
		public void run() {
			synchronized (mContext) {
				notificationManager.cancel(alarm_count);
			}

		}
	};

	/**
	 * Last intent, recording flag and photo flag seen by the newer layout path; each call compares
	 * against them to skip RemoteViews calls whose state is unchanged.
	 */
	private Intent oldIntent;

	private boolean oldRecording;

	private boolean oldCapturePhoto;

	

	/**
	 * Stores the context and the recording-notification id and creates the controller, whose
	 * constructor inflates a toast layout, so the context must be able to inflate views.
	 */
	public NotificationCenter(Context parent, int notiId) {
		
		this.mContext = parent;
		this.notiId = notiId;
		
		notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationController = new NotificationController(mContext);
	}

	/**
	 * Resolves both string resources and delegates to the String overload.
	 */
	public void showErrorNotification(int title, int status, boolean proMode) {
		String titleStr = AndroidUtil.getString(mContext, title);
		String messageStr = AndroidUtil.getString(mContext, status);

		showErrorNotification(titleStr, messageStr, proMode);
	}

	/**
	 * Posts an auto-cancelling error notification. When proMode is true, a tap opens a market
	 * listing through ACTION_VIEW; otherwise it opens the Recorder activity in a new task.
	 */
	public void showErrorNotification(String title, String status, boolean proMode) {
		// Clears the previous error so the new one is posted fresh in the same slot.
		notificationManager.cancel(errorNotiId);
		PendingIntent notification;
		if (proMode) {
			final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.autoboy.live"));
			notification = PendingIntent.getActivity(mContext, 0, marketIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			Intent intent = new Intent(mContext, Recorder.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notification = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}

		int icon_id = R.drawable.logo_38;

		// The same flag switches the small icon in every notification this class builds.
		if (ApiHelper.NOTI_BIG_STYLE) {
			icon_id = R.drawable.logo_noti;
		}

		Notification messageNoti = new NotificationCompat.Builder(mContext).setSmallIcon(icon_id).setTicker(status).setWhen(System.currentTimeMillis())
				.setContentTitle(title).setContentText(status).setContentIntent(notification).setAutoCancel(true).build();

		notificationManager.notify(errorNotiId, messageNoti);
	}

	/**
	 * Same result as the three-argument String overload with proMode false.
	 */
	public void showErrorNotification(String title, String status) {
		notificationManager.cancel(errorNotiId);
		PendingIntent notification;

		Intent intent = new Intent(mContext, Recorder.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		int icon_id = R.drawable.logo_38;

		if (ApiHelper.NOTI_BIG_STYLE) {
			icon_id = R.drawable.logo_noti;
		}

		Notification messageNoti = new NotificationCompat.Builder(mContext).setSmallIcon(icon_id).setTicker(status).setWhen(System.currentTimeMillis())
				.setContentTitle(title).setContentText(status).setContentIntent(notification).setAutoCancel(true).build();

		notificationManager.notify(errorNotiId, messageNoti);
	}

	/**
	 * Creates or updates the ongoing recording notification. On ICE_CREAM_SANDWICH and later it
	 * uses the button layout from getCustomNotification2; older versions use getCustomNotification
	 * with a single content intent. A new notification is built when none is cached, or when mode
	 * is 1 and time is null; otherwise the cached RemoteViews is patched. Only a fresh build goes
	 * through startForeground, and updates are re-posted with notify under the same id.
	 */
	@SuppressWarnings("deprecation")
	public void showRecordingNotification(Intent aIntent,boolean serviceMod , boolean recording, boolean capturePhoto, int titleId, String time, int mode, String recBtnText) {

		PendingIntent pi = null;

		boolean isCreateNotification = false;

		// With a service, the foreground flag is used; without one, no-clear plus ongoing keeps
		// the user from swiping the notification away.
		int flagMode;
		if (mService != null) {
			flagMode = Notification.FLAG_FOREGROUND_SERVICE;
		} else {
			flagMode = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Example: mode 1 with a null time forces a rebuild even if one is cached, while mode
			// 2, or any non-null time, patches the cached views.
			if (customNotification != null && (mode != 1 || time != null)) {
				// The body click is rebound only when the action differs from the last call, so
				// aIntent must carry an action here because getAction() is dereferenced.
				if (oldIntent == null || !aIntent.getAction().equals(oldIntent.getAction()))
					customNotification.contentView.setOnClickPendingIntent(R.id.notifyLinearLayout01,
							notificationController.getHomeButtonClickIntent(aIntent,serviceMod));

				// The progress bars act as on/off indicators, full at 100 of 100 or empty at 0,
				// and are rewritten only when the flag changed since the last call.
				if(oldRecording != recording){
					if(recording){
						customNotification.contentView.setProgressBar(R.id.btn_start_recording_progress,100,100, false);
					}else{
						customNotification.contentView.setProgressBar(R.id.btn_start_recording_progress,100,0, false);
					}
				}
				
				if(oldCapturePhoto != capturePhoto){
					if(capturePhoto){
						customNotification.contentView.setProgressBar(R.id.btn_start_photo_progress,100,100, false);
					}else{
						customNotification.contentView.setProgressBar(R.id.btn_start_photo_progress,100,0, false);
					}
				}
				
				
				// A non-null time shows that time with the wrapper_btn_stop variant; a null time
				// swaps in wrapper_btn_stop2.
				if(time != null) {
					customNotification.contentView.setTextViewText(R.id.recording_time, time);
					customNotification.contentView.setViewVisibility(R.id.wrapper_btn_stop, View.VISIBLE);
					customNotification.contentView.setViewVisibility(R.id.wrapper_btn_stop2, View.GONE);
				}else{
					customNotification.contentView.setViewVisibility(R.id.wrapper_btn_stop, View.GONE);
					customNotification.contentView.setViewVisibility(R.id.wrapper_btn_stop2, View.VISIBLE);
				}
				// A null or empty label falls back to the text_video string.
				if(TextUtils.isEmpty(recBtnText)){
					customNotification.contentView.setTextViewText(R.id.btn_start_recording,AndroidUtil.getString(mContext, R.string.text_video));
				}else{
					customNotification.contentView.setTextViewText(R.id.btn_start_recording,recBtnText);
				}
			} else {
				// Marks a fresh build so the final step can start the foreground service.
				isCreateNotification = true;

				String titleString = AndroidUtil.getString(mContext, R.string.app_name);
				String messageString = AndroidUtil.getString(mContext, titleId);

				
				customNotification = notificationController.getCustomNotification2(aIntent,serviceMod ,recording, capturePhoto, R.layout.custom_notification2,
						R.drawable.logo_simple, titleString, messageString, time, flagMode, recBtnText);
			}

			// Recorded after either branch so the next call compares against this call's state.
			oldIntent = aIntent;
			oldRecording = recording;
			oldCapturePhoto = capturePhoto;

		} else {

			// The three listed actions are delivered to a service; any other action launches an
			// activity.
			if ("VISIBLE".equals(aIntent.getAction()) || "HIDE".equals(aIntent.getAction()) 
					|| "KILL_AUTOBOY".equals(aIntent.getAction())) {
				pi = PendingIntent.getService(mContext, 0, aIntent, PendingIntent.FLAG_IMMUTABLE);
			} else {
				pi = PendingIntent.getActivity(mContext, 0, aIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			}

			String message = AndroidUtil.getString(mContext, titleId);

			if (customNotification == null || (mode == 1 && time == null)) {
				isCreateNotification = true;

				String titleString = AndroidUtil.getString(mContext, R.string.app_name);

				customNotification = notificationController.getCustomNotification(pi, R.layout.custom_notification, R.drawable.logo_simple,
						titleString, message, time, flagMode ,recording,capturePhoto);
			} else {

				if (time != null) {
					customNotification.contentView.setTextViewText(R.id.recording_time, time);
					customNotification.contentView.setViewVisibility(R.id.recording_time, View.VISIBLE);
					customNotification.contentView.setViewVisibility(R.id.stop_notify, View.VISIBLE);
				} else {
					// With no time, the current clock is shown in HH:mm, for example 14:05; if
					// formatting returns null, the field is hidden.
					String temp = DateUtil.mills2StrDate(System.currentTimeMillis(), notificationDateType);
					if (temp != null) {
						customNotification.contentView.setTextViewText(R.id.recording_time, temp);
						customNotification.contentView.setViewVisibility(R.id.recording_time, View.VISIBLE);
					} else {
						customNotification.contentView.setViewVisibility(R.id.recording_time, View.GONE);
					}
					customNotification.contentView.setViewVisibility(R.id.stop_notify, View.GONE);
				}

				customNotification.contentView.setTextViewText(R.id.noti_message, message);
			}

			// Replaced on every call on this path with the PendingIntent built above.
			customNotification.contentIntent = pi;
		}

		// startForeground runs only for a fresh build; otherwise notify refreshes the same id.
		if (mService != null && isCreateNotification) {
			mService.startForeground(notiId, customNotification);
		} else {
			notificationManager.notify(notiId, customNotification);
		}

	}

	/**
	 * Posts a bare notification whose job is the LED blink, on for 300 ms and off for ledOffMs.
	 * The previous alert is cancelled first so the blink restarts. It is cleared by
	 * stopNotificationLed or removeAll.
	 */
	public void playNotificationLed(int ledOffMs) {
		notificationManager.cancel(alarm_count); // cleanup

		final Notification noti = new Notification();
		noti.icon = ApiHelper.NOTI_BIG_STYLE ? R.drawable.logo_noti : R.drawable.logo_38;
		noti.flags |= Notification.FLAG_INSISTENT;
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;
		noti.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		noti.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		noti.ledARGB = 0xffffff00;
		noti.ledOnMS = 300;
		noti.ledOffMS = ledOffMs;

		notificationManager.notify(alarm_count, noti);

	}

	/**
	 * Removes the ongoing notification and the LED alert; error and picture notifications are left
	 * in place.
	 */
	public void removeAll() {
		if (mService != null) {
			mService.stopForeground(true);
		} else {
			notificationManager.cancel(notiId);
		}

		notificationManager.cancel(alarm_count);
	}

	/**
	 * Cancellation is posted to the handler, so it happens later on the handler's thread, not
	 * during this call.
	 */
	public void stopNotificationLed() {
		mCleanLedHandler.post(mClearLED_Task);
	}

	/**
	 * Must be called before the first showRecordingNotification for that notification to be
	 * started in the foreground; passing null switches back to plain notify and cancel.
	 */
	public void setService(Service mService) {
		this.mService = mService;
	}

	/**
	 * Posts an auto-cancelling notification in the picture slot. It expands with BigPictureStyle
	 * when image is non-null and stays plain text otherwise. The given context builds the intent
	 * and notification, but this instance's manager posts it.
	 */
	@SuppressLint("NewApi")
	public void showBitPictureStyle(Context context, String title, String message, String contentTitle, String summary, Bitmap largeIcon, Bitmap image, Intent intent) {

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder mCompatBuilder = new NotificationCompat.Builder(context);

		if (ApiHelper.NOTI_BIG_STYLE) {
			mCompatBuilder.setSmallIcon(R.drawable.noti_icon_file);
		} else {
			mCompatBuilder.setSmallIcon(R.drawable.logo);
		}

		if (largeIcon != null) {
			mCompatBuilder.setLargeIcon(largeIcon);
		}

		mCompatBuilder.setTicker(title);
		mCompatBuilder.setWhen(System.currentTimeMillis());
		mCompatBuilder.setContentTitle(title);
		mCompatBuilder.setContentText(message);
		mCompatBuilder.setContentIntent(pendingIntent);
		mCompatBuilder.setAutoCancel(true);

		if (image != null) {

			NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();

			bigStyle.setBigContentTitle(contentTitle);
			bigStyle.setSummaryText(summary);
			bigStyle.bigPicture(image);

			mCompatBuilder.setStyle(bigStyle);
		}

		notificationManager.notify(movieNotiId, mCompatBuilder.build());

	}

	/**
	 * Replaces whatever occupies the recording slot with an auto-cancelling status notification
	 * whose tap intent comes from the caller. customNotification stays cached, so a later
	 * showRecordingNotification re-posts that cached object under the same id.
	 */
	@SuppressLint("NewApi")
	public void showLiveNotification(String title, String status, String imageUrl, PendingIntent notification) {

		int icon_id = R.drawable.logo_38;

		if (ApiHelper.NOTI_BIG_STYLE) {
			if (imageUrl != null) {
				icon_id = R.drawable.noti_icon_live;
			} else {
				icon_id = R.drawable.noti_icon_video;
			}
		}

		notificationManager.cancel(notiId);

		Notification statusNotification = new NotificationCompat.Builder(mContext).setSmallIcon(icon_id).setTicker(status).setWhen(System.currentTimeMillis())
				.setContentTitle(title).setContentText(status).setContentIntent(notification).setAutoCancel(true).build();

		notificationManager.notify(notiId, statusNotification);

	}

	/**
	 * Cancels only the recording slot; it does not call stopForeground.
	 */
	public void removeMeAtProgressBar() {
		if (notificationManager != null) {
			notificationManager.cancel(notiId);
		}
	}

}
