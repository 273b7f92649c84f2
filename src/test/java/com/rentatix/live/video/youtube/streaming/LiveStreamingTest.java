/*
 * Drives LiveStreaming through a listener that records each callback as a word in events, so a
 * test can compare the whole callback order. setUp enables live, hands Robolectric
 * StreamerService's binder for the bind, creates LiveStreaming, idles the main looper so the bind
 * completes, and opens a camera. goOnAir starts live and runs the looper 5 s so the broadcast is
 * moved to live. The tests cover a full run, a restart while on air, a channel without live, and a
 * missing network.
 */
package com.rentatix.live.video.youtube.streaming;

import static com.rentatix.api.youtube.SignedInYouTube.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.api.services.youtube.model.LiveBroadcast;
import com.rentatix.api.youtube.SignedInYouTube;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.JSurfaceView;
import com.rentatix.live.vo.GpsData;
import com.rentatix.live.vo.LiveEventData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A live broadcast created, started and ended on YouTube through LiveStreaming, and started anew when asked again. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamingTest {
	@Rule
	public SignedInYouTube youtube = new SignedInYouTube();
	private final List<String> events = new ArrayList<String>();
	private LiveEventData created;
	private LiveStreaming live;
	private Camera camera;

	/**
	 * Gives fixed answers (frame rate 30, bitrate 1000, format 720p, no GPS data) and records each
	 * error with its code so a test can match a specific one.
	 */
	private final LiveStreaming.LiveEventListener listener = new LiveStreaming.LiveEventListener() {
		public void onCreating() { events.add("creating"); }
		public void onCreated(LiveEventData liveEventData) { created = liveEventData; events.add("created"); }
		public void onStarting() { events.add("starting"); }
		public void onStarted() { events.add("started"); }
		public void onClosing() { events.add("closing"); }
		public void onClosed() { events.add("closed"); }
		public void onRetry(int retry) { events.add("retry"); }
		public void onError(int errorCode, Exception e, String message) { events.add("error " + errorCode); }
		public void onMessage(String resId) { }
		public int getFrameRate(Camera.Parameters cameraParameters, String strWidthHeight) { return 30; }
		public int getBitRate(String strWidthHeight) { return 1000; }
		public void restartLiveOnly() { }
		public void requestForceRestartLive() { }
		public String getVideoFormat() { return "720p"; }
		public GpsData getGpsData() { return null; }
	};

	@Before
	public void setUp() {
		AutoBoyPerferernce.setEnableYoutubeLive(youtube.app, true);
		StreamerService streamer = Robolectric.setupService(StreamerService.class);
		// The bind to StreamerService is answered with the binder of this service instance.
		shadowOf(youtube.app).setComponentNameAndServiceForBindService(
				new ComponentName(youtube.app, StreamerService.class), streamer.onBind(new Intent()));
		live = new LiveStreaming(youtube.app, listener);
		// Idling the main looper delivers the service connection before any test starts live.
		shadowOf(Looper.getMainLooper()).idle();
		camera = Camera.open();
	}

	private boolean startLive() {
		return live.startLive(camera, new JSurfaceView(youtube.app, null), camera.getParameters());
	}

	/** Starts live and waits until the broadcast is started. */
	private void goOnAir() throws InterruptedException {
		assertTrue(startLive());
		waitFor(() -> events.contains("created"));
		// the broadcast is moved to live 5 s after the stream was opened (onRetry announces each attempt)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> events.contains("started"));
	}

	@Test
	public void liveEvent_isCreatedStartedAndEnded() throws Exception {
		goOnAir();
		assertEquals(LiveStreaming.LIVE_ONGOING, live.getLiveStatus());
		// The ingestion address handed back in onCreated must be local.
		assertTrue(created.getRtmpUrl().startsWith("rtmp://127.0.0.1"));

		String id = created.getBoradcastId();
		live.stopLive();
		waitFor(() -> events.contains("closed"));
		// The full list pins down the order and that each callback fires exactly once, with one
		// retry before starting.
		assertEquals(Arrays.asList("creating", "created", "retry", "starting", "started", "closing", "closed"), events);
		LiveBroadcast broadcast = youtube.client().liveBroadcasts().list("status").setId(id).execute().getItems().get(0);
		// Stopping must move the broadcast on the server to the complete lifecycle status. The
		// video with the broadcast's id must carry the CCTube-Live tag.
		assertEquals("complete", broadcast.getStatus().getLifeCycleStatus());
		assertTrue(youtube.client().videos().list("snippet").setId(id).execute().getItems().get(0).getSnippet().getTags().contains("CCTube-Live"));
	}

	@Test
	public void startAgainWhileOnAir_endsTheBroadcastAndStartsANewOne() throws Exception {
		goOnAir();
		String first = created.getBoradcastId();
		// Clearing events lets the second list show only what the restart does.
		events.clear();

		goOnAir();
		// A start while on air first closes the running broadcast, then runs the full creation
		// sequence again with a new broadcast id.
		assertEquals(Arrays.asList("closing", "closed", "creating", "created", "retry", "starting", "started"), events);
		assertFalse(first.equals(created.getBoradcastId()));
		assertEquals("complete", youtube.client().liveBroadcasts().list("status").setId(first).execute().getItems().get(0).getStatus().getLifeCycleStatus());
	}

	@Test
	public void liveNotEnabledOnTheChannel_failsAsAuthErrorAndClearsTheLiveFlag() throws Exception {
		youtube.server.setLiveEnabled(false);
		// startLive still returns true here, because the auth failure arrives later,
		// asynchronously, as ERROR_LIVE_AUTH. After it the live preference is cleared and no
		// broadcast is created.
		assertTrue(startLive());
		waitFor(() -> events.contains("error " + LiveStreaming.ERROR_LIVE_AUTH));
		assertFalse(AutoBoyPerferernce.isEnableYoutubeLive(youtube.app));
		assertFalse(events.contains("created"));
	}

	@Test
	public void withoutNetwork_reportsANetworkErrorAndStartsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) youtube.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With no active network, startLive returns false at once. ERROR_LIVE_NETWORK is then
		// already the only event, so no wait is needed.
		assertFalse(startLive());
		assertEquals(Arrays.asList("error " + LiveStreaming.ERROR_LIVE_NETWORK), events);
	}
}
