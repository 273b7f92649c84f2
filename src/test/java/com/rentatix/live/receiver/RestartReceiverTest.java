/*
 * Sends each restart broadcast to the app's own package and moves Robolectric's main-looper clock
 * in two steps, the first short of the delay and the second past it. This shows both that nothing
 * starts early and that the right component starts afterwards.
 */
package com.rentatix.live.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rentatix.live.Main;
import com.rentatix.live.common.Constants;
import com.rentatix.live.recode.service.RecorderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The restart broadcasts bring the app back after their delay. */
@RunWith(RobolectricTestRunner.class)
public class RestartReceiverTest {

	/**
	 * Robolectric gives each test a fresh application, so activities and services started in one
	 * test do not carry over to the next.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private void idleFor(long millis) {
		// Moves the main looper's clock forward and runs every task that falls due along the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The camera-error retry and the language change send it just before the app closes. */
	@Test
	public void restartManager_bringsMainBackAfterTwoSeconds() {
		app.sendBroadcast(new Intent(Constants.ACTION_MAIN_RESTART).setPackage(app.getPackageName()));
		// 1900 ms is just short of the 2 s delay; the next 200 ms step ends at 2100 ms, which is
		// past it.
		idleFor(1900);
		assertNull(shadowOf(app).getNextStartedActivity());
		idleFor(200);
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void restartService_startsTheRecorderServiceWithItsIntentAfterTwentySeconds() {
		app.sendBroadcast(new Intent(Constants.ACTION_SERVICE_RESTART).setPackage(app.getPackageName()).putExtra("forceStartRecording", true));
		// The same split for the 20 s delay: no service at 19000 ms, then one by 21000 ms.
		idleFor(19000);
		assertNull(shadowOf(app).getNextStartedService());
		idleFor(2000);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RecorderService.class.getName(), service.getComponent().getClassName());
		// The service is started with the restart action, not with a bare component intent.
		assertEquals(Constants.ACTION_SERVICE_RESTART, service.getAction());
	}
}
