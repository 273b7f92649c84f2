/*
 * Robolectric tests of a free user's ads, driven through RecorderRig, which opens Recorder with
 * its RecorderService and exposes the app, views, service and a settle step. One test checks that
 * the house banner stays up when no network ad loads and opens the store page on click. The other
 * steps launchAdActivity through the full-screen ad time kept in AutoBoyPerferernce, then opens
 * the started AdEverFullScreen and checks that it closes without updating that time.
 */
package com.rentatix.live.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rentatix.live.R;
import com.rentatix.live.preference.AutoBoyPerferernce;
import com.rentatix.live.recode.service.RecorderRig;
import com.rentatix.live.recode.service.RecorderService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import wei.mark.standout.StandOutWindow;

/** A free user sees the house "get pro" banner in the recorder and a full-screen ad after recording. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private static final long HOUR = 60 * 60 * 1000L;

	@Rule
	public RecorderRig rig = new RecorderRig();

	/** The full-screen ad the app opened since the last look, or null. */
	private Intent startedAd() {
		// Drains the whole started-activity queue, keeping the last AdEverFullScreen intent, so
		// later calls see only activities started afterwards.
		Intent intent, ad = null;
		while ((intent = shadowOf(rig.app).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && AdEverFullScreen.class.getName().equals(intent.getComponent().getClassName())) {
				ad = intent;
			}
		}
		return ad;
	}

	@Test
	public void recorderShowsTheHouseBanner_whichStaysAsNoAdLoads_andLeadsToTheProApp() throws Exception {
		rig.openRecorder();
		View banner = rig.find(R.id.adever_layout_root);
		assertTrue(banner.isShown());
		assertEquals(rig.app.getString(R.string.get_pro), ((TextView) banner.findViewById(R.id.adever_txt_name)).getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25)); // the banner ad is asked for after 20 s, and fails
		assertTrue(banner.isShown());

		banner.performClick();
		// The click opens the store page of the pro package.
		assertEquals("market://details?id=com.autoboy.live", shadowOf(rig.app).getNextStartedActivity().getDataString());
	}

	@Test
	public void fullScreenAdFollowsTheRecorderWhenItRecorded_atMostEveryThreeHours_andClosesWhenNoAdLoads() throws Exception {
		rig.openRecorder();
		RecorderService service = rig.service();
		// Four hours back is past the three-hour gap, so only the missing recording can hold the
		// ad back here.
		AutoBoyPerferernce.setFullScreenADTime(rig.app, System.currentTimeMillis() - 4 * HOUR);
		service.launchAdActivity(false);
		assertNull(startedAd()); // nothing recorded yet

		for (int i = 0; i < 2; i++) {
			// Two toggles start and then stop one recording, so a clip exists afterwards.
			rig.app.startService(StandOutWindow.getToggleRecordingIntent(rig.app, RecorderService.class, 0));
			rig.settle();
		}
		// One hour back is inside the three-hour gap, so the ad is held back even though a clip
		// now exists.
		AutoBoyPerferernce.setFullScreenADTime(rig.app, System.currentTimeMillis() - HOUR);
		service.launchAdActivity(false);
		assertNull(startedAd());

		long shown = System.currentTimeMillis() - 4 * HOUR;
		AutoBoyPerferernce.setFullScreenADTime(rig.app, shown);
		rig.recorder.pause().stop().destroy(); // unbound and idle, the service stops
		rig.settle();
		Intent ad = startedAd();

		AdEverFullScreen screen = Robolectric.buildActivity(AdEverFullScreen.class, ad).setup().get();
		// Idling lets the ad screen's failed load run, which finishes the activity.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		// The time is unchanged: a screen that showed no ad does not count as a shown ad.
		assertEquals(shown, AutoBoyPerferernce.getFullScreenADTime(rig.app));
	}
}
