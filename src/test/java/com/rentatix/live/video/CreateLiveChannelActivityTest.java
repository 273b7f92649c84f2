/*
 * Tests CreateLiveChannelActivity under the SignedInYouTube rule. The activity is built and
 * started, waitFor holds until it is finishing, and then the result code and the stored YouTube
 * preferences are checked.
 */
package com.rentatix.live.video;

import static com.rentatix.api.youtube.SignedInYouTube.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.rentatix.api.youtube.SignedInYouTube;
import com.rentatix.live.preference.AutoBoyPerferernce;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live set-up screen rechecks the channel and closes with OK once live is enabled. */
@RunWith(RobolectricTestRunner.class)
public class CreateLiveChannelActivityTest {
	@Rule
	public SignedInYouTube youtube = new SignedInYouTube();

	@Test
	public void liveEnabled_storesTheChannelAndReturnsOk() throws Exception {
		CreateLiveChannelActivity activity = Robolectric.buildActivity(CreateLiveChannelActivity.class).setup().get();
		// Channel checks run off the main thread, so the test waits on isFinishing instead of
		// asserting at once.
		waitFor(activity::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(AutoBoyPerferernce.isEnableYoutubeLive(youtube.app));
		assertTrue(AutoBoyPerferernce.isYoutubeChannelLinked(youtube.app));
		String channelId = AutoBoyPerferernce.getYoutubeChannelId(youtube.app);
		// The playlist id is the channel id with its first two characters replaced by UU, e.g.
		// XY123 gives UU123.
		assertEquals("UU" + channelId.substring(2), AutoBoyPerferernce.getYoutubePlaylistId(youtube.app));
	}
}
