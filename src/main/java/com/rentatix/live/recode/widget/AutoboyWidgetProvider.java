/*
 * Receives home-screen widget events and starts AutoboyWidgetService to draw the widgets; deletion
 * and disabling are only logged. onEnabled, onUpdate and onReceive each start the service, which
 * redraws every widget of this provider.
 */
package com.rentatix.live.recode.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.rentatix.live.common.YWMLog;

public class AutoboyWidgetProvider extends AppWidgetProvider {
	private final YWMLog logger = new YWMLog(AutoboyWidgetProvider.class);

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		for (int i = 0; i < appWidgetIds.length; i++) {
			logger.e("AutoboyWidgetService.onDeleted(), appWidgetId: " + appWidgetIds[i]);
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		logger.e("AutoboyWidgetService.onDisabled()");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		logger.e("AutoboyWidgetService.onEnabled()");
		context.startService(new Intent(context, AutoboyWidgetService.class));
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int i = 0; i < appWidgetIds.length; i++) {
			logger.e("AutoboyWidgetService.onUpdate(), appWidgetId: " + appWidgetIds[i]);
		}
		context.startService(new Intent(context, AutoboyWidgetService.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// A null intent or null action does nothing. Any other action except ACTION_USER_PRESENT
		// starts the service. super.onReceive has already sent the standard widget actions to the
		// callbacks above, so for those actions the service is started from both places.
		if (intent != null && intent.getAction() != null) {
			if (!Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				context.startService(new Intent(context, AutoboyWidgetService.class));
			}
		}
	}

}
