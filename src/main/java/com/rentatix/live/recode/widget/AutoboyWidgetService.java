/*
 * Builds the widget's RemoteViews from recording state passed in intent extras and applies them to
 * all widgets of AutoboyWidgetProvider. As an IntentService it handles one intent at a time on a
 * worker thread. getView chooses the record button's click action and image and whether the
 * elapsed time shows. A stored account name decides where play and settings lead.
 */
package com.rentatix.live.recode.widget;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.rentatix.live.R;
import com.rentatix.live.common.IntentHandler;
import com.rentatix.live.preference.AutoBoyPerferernce;

public class AutoboyWidgetService extends IntentService {

	public AutoboyWidgetService() {
		super("AutoboyWidgetService");
	}

	/**
	 * Returns null only when no application context is available, so callers must check the
	 * result.
	 */
	public RemoteViews getView(boolean isRecording, boolean isLive, String recordingTime) {
		RemoteViews updateViews = null;
		Context context = getApplicationContext();
		if (context != null) {
			updateViews = new RemoteViews(context.getPackageName(), R.layout.custom_widget);
			String accoutName = AutoBoyPerferernce.getAccountName(context);
			// While recording, tapping the button sends the close intent, and the time text shows
			// only if recordingTime was supplied. Otherwise tapping starts recording, and the time
			// text is cleared and hidden.
			if (isRecording) {
				updateViews.setOnClickPendingIntent(R.id.layout_btn_recording, IntentHandler.getCloseIntent(context));
				updateViews.setImageViewResource(R.id.btn_recording, R.drawable.selector_btn_background_stop);
				if (recordingTime != null) {
					updateViews.setTextViewText(R.id.recording_time, recordingTime);
					updateViews.setViewVisibility(R.id.recording_time, View.VISIBLE);
				} else {
					updateViews.setViewVisibility(R.id.recording_time, View.GONE);
				}
			} else {
				updateViews.setOnClickPendingIntent(R.id.layout_btn_recording, IntentHandler.getStartRecordingIntent(context));
				updateViews.setImageViewResource(R.id.btn_recording, R.drawable.selector_btn_background);
				updateViews.setTextViewText(R.id.recording_time, "");
				updateViews.setViewVisibility(R.id.recording_time, View.GONE);
			}
			// With no stored account name, play and settings both use the main intent instead of
			// their own.
			if (accoutName == null) {
				updateViews.setOnClickPendingIntent(R.id.btn_play, IntentHandler.getMainIntent(context));
				updateViews.setOnClickPendingIntent(R.id.btn_settings, IntentHandler.getMainIntent(context));
			} else {
				updateViews.setOnClickPendingIntent(R.id.btn_play, IntentHandler.getPlayIntent(context));
				updateViews.setOnClickPendingIntent(R.id.btn_settings, IntentHandler.getSettingIntent(context));
			}
			updateViews.setOnClickPendingIntent(R.id.btn_home, IntentHandler.getMainIntent(context));
		}
		return updateViews;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			Context context = getApplicationContext();
			if (context != null) {
				// Missing extras default to false and null, so a start without extras, as the
				// provider sends, draws the idle, not-recording state.
				boolean isRecording = intent.getBooleanExtra("isRecording", false);
				boolean isLive = intent.getBooleanExtra("isLive", false);
				String recordingTime = intent.getStringExtra("recordingTime");
				RemoteViews updateViews = getView(isRecording, isLive, recordingTime);
				if (updateViews != null) {
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					ComponentName thisWidget = new ComponentName(getApplicationContext(), AutoboyWidgetProvider.class);
					// Ids of every placed widget of this provider; when there are none, nothing is
					// updated.
					int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
					for (int widgetId = 0; widgetId < allWidgetIds.length; widgetId++) {
						AppWidgetManager.getInstance(context).updateAppWidget(allWidgetIds, updateViews);
					}
				}
			}
		}
	}
}
