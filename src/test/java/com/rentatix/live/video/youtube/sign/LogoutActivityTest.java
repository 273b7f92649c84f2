/*
 * Sets the channel-linked and live flags, builds LogoutActivity and waits for it to start
 * LoginActivity. It then checks that the account name is null and that both flags are false.
 */
package com.rentatix.live.video.youtube.sign;

import static com.rentatix.api.youtube.SignedInYouTube.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentatix.api.youtube.SignedInYouTube;
import com.rentatix.live.preference.AutoBoyPerferernce;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing out clears the account, channel and live settings and opens the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {
	@Rule
	public SignedInYouTube youtube = new SignedInYouTube();

	@Test
	public void signOut_clearsTheAccountAndOpensLogin() throws Exception {
		AutoBoyPerferernce.setYoutubeChannelLinked(youtube.app, true);
		AutoBoyPerferernce.setEnableYoutubeLive(youtube.app, true);
		Robolectric.buildActivity(LogoutActivity.class).setup();
		Intent[] next = new Intent[1];
		// Signing out completes asynchronously, so the test waits. The one-element array lets the
		// lambda keep the intent that ended the wait, since a lambda cannot assign a local
		// variable.
		waitFor(() -> (next[0] = shadowOf(youtube.app).getNextStartedActivity()) != null);

		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		assertNull(AutoBoyPerferernce.getAccountName(youtube.app));
		assertFalse(AutoBoyPerferernce.isYoutubeChannelLinked(youtube.app));
		assertFalse(AutoBoyPerferernce.isEnableYoutubeLive(youtube.app));
	}
}
