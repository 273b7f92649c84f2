/*
 * Drives the upload receivers through real broadcasts and checks which service, if any, each one
 * starts. The connectivity intent is sent three times: with no account, then with an account, a
 * linked channel and auto-upload on, and then with a task whose base activity is Main. The alarm
 * receiver is tried last, while Main is still reported running.
 */
package com.rentatix.live.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.rentatix.live.Main;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.RecordPreferences;
import com.rentatix.live.recode.service.UploadAlarmReceiver;
import com.rentatix.live.video.youtube.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The network coming back and the retry alarm start the upload service. */
@RunWith(RobolectricTestRunner.class)
public class UploadReceiversTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent broadcast(Intent intent) {
		// Afterwards the main looper is idled so the receiver's onReceive has run before the
		// started services are read.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Reading the next started service removes it, so each call sees only what its own
		// broadcast started; null means nothing was started.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void networkBack_startsUploadsWhenTheyAreOnAndTheAppIsAway_theRetryAlarmAlways() {
		Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Fresh preferences hold no account, so even a connectivity change starts nothing.
		assertNull(broadcast(connected));

		AutoBoyPerferernce.setAccountName(app, "driver@example.com");
		AutoBoyPerferernce.setYoutubeChannelLinked(app, true);
		RecordPreferences.setYoutubeAutoUpload(app, true);
		Intent upload = broadcast(connected);
		assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
		// The default passed here is true, so this passes only if the extra is present and false.
		assertFalse(upload.getBooleanExtra("CHANGE_ACCOUNT", true));

		// While the app is open it uploads by itself.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, Main.class);
		// Robolectric's ActivityManager now reports Main at the base of the running task, which is
		// the case the test's comment calls the app being open.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		assertNull(broadcast(connected));

		// The intent names the receiver class, so it reaches the alarm receiver directly; that
		// receiver starts the upload even with Main running.
		Intent alarm = new Intent(app, UploadAlarmReceiver.class).setAction("com.rentatix.live.UPLOAD_SERVICE");
		assertEquals(UploadService.class.getName(), broadcast(alarm).getComponent().getClassName());
	}
}
