/*
 * Robolectric tests for LoginActivity against the stub YouTube API and a BackendServer that YWM is
 * pointed at. setUp clears the stored account name so every test starts signed out. signIn opens
 * the activity, taps the sign-in button and waits until both the channel id is stored and the
 * backend has received an addytubeLog request. The tests then check the stored preferences and
 * what screen follows: Recorder when live streaming is enabled, and a dialog when it is not. One
 * test checks that the YouTube screen without an account starts sign-in exactly once.
 */
package com.rentatix.live.video.youtube.sign;

import static com.rentatix.api.youtube.SignedInYouTube.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.rentatix.api.youtube.SignedInYouTube;
import com.rentatix.live.R;
import com.rentatix.live.common.YWM;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.Recorder;
import com.rentatix.live.video.YoutubeSettingActivity;
import com.rentatix.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signing in with Google stores the account, its channel and live flags, then opens Recorder. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public SignedInYouTube youtube = new SignedInYouTube();
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		AutoBoyPerferernce.setAccountName(youtube.app, null);
		backend = new BackendServer();
		YWM.setServerUrl(backend.getUrl());
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private LoginActivity signIn() throws InterruptedException {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.sign_in_button).performClick();
		// Both conditions are awaited because the stored channel id and the log request arrive on
		// separate asynchronous steps, and asserting after only one could miss the other.
		waitFor(() -> AutoBoyPerferernce.getYoutubeChannelId(youtube.app) != null && !backend.getReceived("addytubeLog").isEmpty());
		return activity;
	}

	@Test
	public void signIn_storesTheChannelAndOpensRecorder() throws Exception {
		LoginActivity activity = signIn();

		assertEquals(SignedInYouTube.ACCOUNT, AutoBoyPerferernce.getAccountName(youtube.app));
		assertEquals(youtube.client().channels().list("id").setMine(true).execute().getItems().get(0).getId(),
				AutoBoyPerferernce.getYoutubeChannelId(youtube.app));
		assertTrue(AutoBoyPerferernce.isYoutubeChannelLinked(youtube.app));
		assertTrue(AutoBoyPerferernce.isEnableYoutubeLive(youtube.app));
		// The first log request's JSON body has to contain type 1.
		assertTrue(backend.getReceived("addytubeLog").get(0).contains("\"type\":1"));
		Intent next = shadowOf(youtube.app).getNextStartedActivity();
		assertEquals(Recorder.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void youtubeScreenWithoutAccount_opensOneSignIn() {
		Robolectric.buildActivity(YoutubeSettingActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), shadowOf(youtube.app).getNextStartedActivity().getComponent().getClassName());
		// A second pending start must be null, so only one LoginActivity was launched.
		assertNull(shadowOf(youtube.app).getNextStartedActivity());
	}

	@Test
	public void channelWithoutLive_offersToEnableLiveInsteadOfGoingOn() throws Exception {
		// Sign-in still stores the channel id and sends the log, so signIn returns, but the live
		// flag stays false.
		youtube.server.setLiveEnabled(false);
		LoginActivity activity = signIn();

		assertFalse(AutoBoyPerferernce.isEnableYoutubeLive(youtube.app));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No activity is started and the login screen stays open behind the dialog.
		assertNull(shadowOf(youtube.app).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
