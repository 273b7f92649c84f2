/*
 * Checks that YoutubeHelper.addLog posts one JSON log to the backend YWM points at, carrying the
 * type, the video id and the stored account name. It also checks that a call made with no active
 * network adds nothing. The BackendServer is stopped in the finally block so it is released even
 * when an assertion fails.
 */
package com.rentatix.live.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentatix.live.common.YWM;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The YouTube usage log (sign-in, a video played) reaches the app's backend. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the main looper while the request answers on its background thread. */
	private void settle() throws InterruptedException {
		// The request answers on another thread, so each of the 20 rounds sleeps 25 ms of real
		// time and then runs 100 ms of main-looper time. That gives about half a second of wall
		// time for the callback to be posted and run.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void addLog_reachesTheBackend_butNothingIsSentOffline() throws Exception {
		BackendServer backend = new BackendServer();
		try {
			YWM.setServerUrl(backend.getUrl());
			AutoBoyPerferernce.setAccountName(app, "driver@example.com");
			YoutubeHelper.addLog(app, 3, "vid123");
			settle();
			List<String> logs = backend.getReceived("addytubeLog");
			assertEquals(1, logs.size());
			JsonObject log = JsonParser.parseString(logs.get(0)).getAsJsonObject();
			assertEquals(3, log.get("type").getAsInt());
			assertEquals("vid123", log.get("videoId").getAsString());
			assertEquals("driver@example.com", log.get("account").getAsString());

			// After the active network is set to null, the count must stay at the 1 from the first
			// call.
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			YoutubeHelper.addLog(app, 1, null);
			settle();
			assertEquals(1, backend.getReceived("addytubeLog").size());
		} finally {
			backend.stop();
		}
	}
}
