/*
 * Builds the RemoteViews notifications that NotificationCenter posts, and owns a reusable custom
 * toast. getCustomNotification2 creates the button layout and wires each button through
 * getHomeButtonClickIntent, which targets RecorderService through PendingIntent.getService when
 * serviceMod is true and the Recorder activity otherwise. getCustomNotification builds the simpler
 * layout and tints its text with a color read once from the platform's default notification
 * template, falling back to black. The toast view is inflated once in the constructor, and
 * showCustomToast refills its fields on each call.
 */
package com.rentatix.live.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.rentatix.live.R;
import com.rentatix.live.camera.common.ApiHelper;
import com.rentatix.live.common.AndroidUtil;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.recode.service.RecorderService;
import com.rentatix.live.util.DateUtil;

import wei.mark.standout.StandOutWindow;

public class NotificationController {

	private YWMLog logger = new YWMLog(NotificationController.class);

	private Context mContext;
	/**
	 * Holds an ARGB color value, not a resource id; null means detection failed and black is used
	 * instead.
	 */
	private Integer notification_text_color_id = null;

	private View toast_save_info;
	private Toast toast;
	/**
	 * Text views inside the toast layout, looked up once by makeNotificationToast.
	 */
	private TextView start_time, end_time, address ,record_kind,file_path,file_size;
	
	/**
	 * Builds the toast first, then probes the theme color; both steps inflate views from the given
	 * context.
	 */
	public NotificationController(Context mContext) {
		this.mContext = mContext;
		makeNotificationToast();
		setNotificationThemeDefaultColor();
	}

	/**
	 * Returns an unposted notification for the button layout, with progress indicators, time text,
	 * stop-button variant, labels and click intents filled in. The caller posts it and may later
	 * patch the same contentView.
	 */
	@SuppressLint("NewApi")
	public Notification getCustomNotification2(Intent intent, boolean serviceMod, boolean recording, boolean capturePhoto, int layout, int icon_id, String title, String message, String time, int mode, String recBtnText) {


		int notiIcon = R.drawable.logo_38;

		if (ApiHelper.NOTI_BIG_STYLE) {
			notiIcon = R.drawable.logo_noti;
		}

		Notification customNotification = new Notification(notiIcon, message, System.currentTimeMillis());
		// The caller's flag bitmask overwrites any flags set by the constructor.
		customNotification.flags = mode    ;

		RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), layout);
		
		if(recording){
			remoteView.setProgressBar(R.id.btn_start_recording_progress,100,100, false);
		}else{
			remoteView.setProgressBar(R.id.btn_start_recording_progress,100,0, false);
		}
		
		if(capturePhoto){
			remoteView.setProgressBar(R.id.btn_start_photo_progress,100,100, false);
		}else{
			remoteView.setProgressBar(R.id.btn_start_photo_progress,100,0, false);
		}
		
		//버튼 바인딩 pendingIntent 에 할당할 intent 는 서비스 혹은 메인액티비
		if (time != null) {
			remoteView.setTextViewText(R.id.recording_time, time);
			remoteView.setViewVisibility(R.id.wrapper_btn_stop, View.VISIBLE);
			remoteView.setViewVisibility(R.id.wrapper_btn_stop2, View.GONE);

		} else {
			// Without a time, the default_time string is shown together with the wrapper_btn_stop2
			// variant.
			remoteView.setTextViewText(R.id.recording_time, AndroidUtil.getString(mContext, R.string.default_time));
			remoteView.setViewVisibility(R.id.wrapper_btn_stop, View.GONE);
			remoteView.setViewVisibility(R.id.wrapper_btn_stop2, View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(recBtnText)){
			remoteView.setTextViewText(R.id.btn_start_recording, AndroidUtil.getString(mContext, R.string.text_video));
		}else{
			remoteView.setTextViewText(R.id.btn_start_recording, recBtnText);
		}

		remoteView.setTextViewText(R.id.btn_start_photo, AndroidUtil.getString(mContext, R.string.text_photo));
		
		remoteView.setTextViewText(R.id.btn_exit, AndroidUtil.getString(mContext, R.string.text_exit));
		remoteView.setTextViewText(R.id.btn_exit2, AndroidUtil.getString(mContext, R.string.text_exit));

		// The RemoteViews object is attached before the click intents are set; because it is the
		// same object, those later calls still apply.
		customNotification.contentView = remoteView;

		//화면을 보여 지게 하는 PendingIntent 를 세팅
		
		remoteView.setOnClickPendingIntent(R.id.notifyLinearLayout01,getHomeButtonClickIntent(intent, serviceMod));
		
		remoteView.setOnClickPendingIntent(R.id.wrapper_btn_start_recording,
				getRecordingButtonClickIntent(serviceMod));
		
		remoteView.setOnClickPendingIntent(R.id.wrapper_btn_start_photo,
				getPhotoButtonClickIntent(serviceMod));
		
		remoteView.setOnClickPendingIntent(R.id.wrapper_btn_stop, 
				getStopButtonClickIntent(serviceMod));
		remoteView.setOnClickPendingIntent(R.id.wrapper_btn_stop2, 
				getStopButtonClickIntent(serviceMod));
		return customNotification;
	}

	/**
	 * In service mode, uses StandOutWindow's toggle-recording intent for RecorderService window 0;
	 * otherwise uses a Recorder activity intent with the ACTION_TOGGLE_RECORDING action.
	 */
	private PendingIntent getRecordingButtonClickIntent(boolean ServiceMod) {
		Intent intent;
		
		if(ServiceMod){
			intent = StandOutWindow.getToggleRecordingIntent(mContext, RecorderService.class, 0);
		}else{
			
			intent = new Intent(mContext, Recorder.class);
			intent.setAction("ACTION_TOGGLE_RECORDING");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		// Every button uses request code 0, so the different actions are what keep these
		// PendingIntents from matching and replacing each other.
		return getHomeButtonClickIntent(intent, ServiceMod);
	}
	
	private PendingIntent getPhotoButtonClickIntent(boolean ServiceMod) {
		Intent intent;
		
		if(ServiceMod){
			intent = StandOutWindow.getTogglePhotoIntent(mContext, RecorderService.class, 0);
		}else{
			
			intent = new Intent(mContext, Recorder.class);
			intent.setAction("ACTION_TOGGLE_PHOTO");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		return getHomeButtonClickIntent(intent, ServiceMod);
	}

	/**
	 * The stop action uses StandOutWindow's kill intent in service mode, and the Recorder activity
	 * with the stop action otherwise.
	 */
	private PendingIntent getStopButtonClickIntent(boolean serviceMod) {
		Intent intent;
		
		if(serviceMod){
			
			intent = StandOutWindow.getKillAutoboyIntent(mContext, RecorderService.class);
			
		}else{
			intent = new Intent(mContext, Recorder.class);
			intent.setAction("ACTION_RECORDER_STOP_DESTORY");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		return getHomeButtonClickIntent(intent, serviceMod);
	}

	/**
	 * The service path omits FLAG_UPDATE_CURRENT. The activity path includes it, so a matching
	 * existing PendingIntent has its extras replaced by this intent's.
	 */
	public PendingIntent getHomeButtonClickIntent(Intent intent, boolean serviceMod) {
		PendingIntent pendingIntent;
		if(serviceMod){
			pendingIntent = PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		}else{
			pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}
		return pendingIntent;
	}

	/**
	 * Builds the simple layout with name, message and time, uses the caller's PendingIntent as the
	 * content intent, and wires stop_notify to the Recorder activity's force-stop action.
	 */
	public Notification getCustomNotification(PendingIntent pi, int layout, int icon_id, String title, String message, String time, int mode, boolean recording, boolean capturePhoto) {

		int notiIcon = R.drawable.logo_38;

		if (ApiHelper.NOTI_BIG_STYLE) {
			notiIcon = R.drawable.logo_noti;
		}

		Notification customNotification = new Notification(notiIcon, message, System.currentTimeMillis());
		customNotification.flags = mode;

		RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), layout);
		remoteView.setTextViewText(R.id.noti_name, title);
		remoteView.setTextViewText(R.id.noti_message, message);

		if (time != null) {
			remoteView.setTextViewText(R.id.recording_time, time);
			remoteView.setViewVisibility(R.id.recording_time, View.VISIBLE);
			remoteView.setViewVisibility(R.id.stop_notify, View.VISIBLE);
		} else {
			// Uses the same HH:mm clock fallback as NotificationCenter when no recording time is
			// given.
			String temp = DateUtil.mills2StrDate(System.currentTimeMillis(), NotificationCenter.notificationDateType);
			if (temp != null) {
				remoteView.setTextViewText(R.id.recording_time, temp);
				remoteView.setViewVisibility(R.id.recording_time, View.VISIBLE);
			} else {
				remoteView.setViewVisibility(R.id.recording_time, View.GONE);
			}
			remoteView.setViewVisibility(R.id.stop_notify, View.GONE);
		}

		// Uses the theme color detected at construction; if none was found, black.
		if (notification_text_color_id != null) {
			remoteView.setTextColor(R.id.noti_name, notification_text_color_id);
			remoteView.setTextColor(R.id.noti_message, notification_text_color_id);
			remoteView.setTextColor(R.id.recording_time, notification_text_color_id);
		} else {
			remoteView.setTextColor(R.id.noti_name, Color.BLACK);
			remoteView.setTextColor(R.id.noti_message, Color.BLACK);
			remoteView.setTextColor(R.id.recording_time, Color.BLACK);
		}

		Intent an = new Intent(mContext, Recorder.class);
		
		an.setAction("ACTION_RECORD_FORCE_STOP");
		an.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		PendingIntent stopPendingIntent = PendingIntent.getActivity(mContext, 0, an, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		remoteView.setOnClickPendingIntent(R.id.stop_notify, stopPendingIntent);

		customNotification.contentView = remoteView;
		customNotification.contentIntent = pi;

		return customNotification;
	}

	/**
	 * Builds an empty platform notification, inflates the layout of its standard content view, and
	 * reads the default color of its android.R.id.title text. Any exception is logged and leaves
	 * the color null. Once a color is set, this does nothing.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setNotificationThemeDefaultColor() {
		if (notification_text_color_id == null) {

			try {
				RemoteViews rv = new Notification.Builder(mContext).setContentTitle("").setContentText("").createContentView();

				int rvId = rv.getLayoutId();

				ViewGroup vg = (ViewGroup) LayoutInflater.from(mContext).inflate(rvId, null, false);
				TextView tv = (TextView) vg.findViewById(android.R.id.title);
				if (tv != null) {
					ColorStateList csl = tv.getTextColors();
					if (csl != null) {
						notification_text_color_id = csl.getDefaultColor();
					}
				}
			} catch (Exception e) {
				logger.w(e.getMessage() + "..");
			}
		}
	}
	

	/**
	 * Inflates the toast layout once, caches its text views, and pins the toast to the top of the
	 * screen, 150 pixels down.
	 */
	private void makeNotificationToast() {
		toast_save_info =   ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_save_info, null, false);
		
		toast = new Toast(mContext);
		toast.setView(toast_save_info);
		
		start_time = (TextView) toast_save_info.findViewById(R.id.start_time);
		end_time = (TextView) toast_save_info.findViewById(R.id.end_time);
		address = (TextView) toast_save_info.findViewById(R.id.address);
		record_kind = (TextView) toast_save_info.findViewById(R.id.record_kind);
		file_path = (TextView) toast_save_info.findViewById(R.id.file_path);
		file_size = (TextView) toast_save_info.findViewById(R.id.file_size);
		
		toast.setGravity(Gravity.TOP, 0, 150);
	}
	
	/**
	 * Refills and shows the cached toast. If its view is already on screen, the toast is cancelled
	 * and the calling thread sleeps 100 ms first. view_time is passed straight to
	 * Toast.setDuration. An interrupted sleep is printed, and the toast is then not shown.
	 */
	public void showCustomToast(String start ,String end , String addr ,String kind ,String path,String size , int view_time){
		try {
			if(toast.getView().isShown()){
				toast.cancel();
				Thread.sleep(100);
			}
			
			if(start_time != null) 		start_time.setText(start);
			else {
				start_time.setVisibility(View.INVISIBLE);
				start_time.setHeight(0);
			}
			
			if(end_time != null)end_time.setText(end);
			else {
				end_time.setVisibility(View.INVISIBLE);
				end_time.setHeight(0);
			}
			
			if(address != null) address.setText(addr);
			else{
				address.setVisibility(View.INVISIBLE);
				address.setHeight(0);
			}
			
			if(record_kind != null) record_kind.setText(kind);
			else{
				record_kind.setVisibility(View.INVISIBLE);
				record_kind.setHeight(0);
			}
			
			if(file_path != null) file_path.setText(path);
			else{
				file_path.setVisibility(View.INVISIBLE);
				file_path.setHeight(0);
			}
			
			if(file_size != null) file_size.setText(size);
			else{
				file_size.setVisibility(View.INVISIBLE);
				file_size.setHeight(0);
			}
			
			
			toast.setDuration(view_time); 
			toast.show();
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
